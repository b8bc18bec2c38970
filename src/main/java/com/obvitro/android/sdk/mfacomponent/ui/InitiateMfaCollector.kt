/*
 * Reacts to states of the MFA initiation request: a success whose status code is "0000" starts OTP
 * generation with the stored phone flag, and an error calls initiateMfaError with the stored
 * MFAUser. Loading and any other state are ignored.
 */
package com.obvitro.android.sdk.mfacomponent.ui

import com.obvitro.android.sdk.mfacomponent.model.MFAUser
import com.obvitro.android.sdk.mfacomponent.model.i90Migration.initiateMfa.InitiateMfaResponse
import com.obvitro.android.sdk.mfacomponent.utils.DataState
import kotlinx.coroutines.flow.FlowCollector

internal class InitiateMfaCollector(private val activity: MFAComponentActivity, private val isPhoneSelected: Boolean, private val mfa: MFAUser) : FlowCollector<DataState<*>> {
    override suspend fun emit(value: DataState<*>) {
        when (value) {
            is DataState.Success<*> -> {
                // A success carrying any other status code does nothing; the cast throws if data
                // is not an InitiateMfaResponse.
                if ((value.data as InitiateMfaResponse).statusCode.contentEquals("0000")) {
                    activity.startOtpGenRequest(isPhoneSelected)
                }
            }
            is DataState.Error -> {
                activity.initiateMfaError(mfa)
            }
            is DataState.Loading -> {
            }
            else ->{
            }
        }
    }

}
