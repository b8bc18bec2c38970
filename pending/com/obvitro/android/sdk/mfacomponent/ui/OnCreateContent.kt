/*
 * Composable content that always draws the OTP request view and, while the dialog model asks for
 * it, also draws the session dialog.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import androidx.compose.runtime.Composable

internal class OnCreateContent(private val activity: MFAComponentActivity) {

    @Composable
    operator fun invoke() {
        activity.OtpRequestView()
        if (activity.dialogModel.value.showDialog) {
            // A null destination or route still yields a value here, the string "null", because
            // toString is called on the nullable result.
            activity.screenName = activity.navController.currentDestination?.route.toString()

            activity.SessionDialog()
        }
    }
}
