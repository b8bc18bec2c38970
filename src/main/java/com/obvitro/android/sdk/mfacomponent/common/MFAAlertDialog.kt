/*
 * Shows a modal alert with a title, a body text and a single confirm action drawn by MFAButton.
 * Confirm clicks pass through unchanged to the caller's onConfirmButtonClick.
 */
package com.obvitro.android.sdk.mfacomponent.common

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties

@Composable
fun MFAAlertDialog(
    title: String,
    text: String,
    buttonText: String,
    onConfirmButtonClick: (Int) -> Unit,
) {
    // onDismissRequest does nothing, so a back press or an outside tap leaves the dialog open. It
    // closes only when the caller stops composing it.
    AlertDialog(onDismissRequest = {},
        confirmButton = {
            MFAButton(buttonText, onConfirmButtonClick)
        }, dismissButton = {
        }, title = {
            MFAHeaderText(title = title)
        }, text = {
            Text(text = text)
        }, properties = DialogProperties(usePlatformDefaultWidth = true))
}
