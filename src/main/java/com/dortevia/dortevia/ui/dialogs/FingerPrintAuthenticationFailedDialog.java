/*
 * Builds a one-button alert whose message depends on the enrolment flag in the fragment arguments:
 * one text when fingerprint setup fails and another when fingerprint sign-in fails. The OK button
 * only closes the dialog, and any further navigation is left to the caller.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.login.fingerprint.FingerprintAuthenticationDialogFragment;

/**
 * Shown when the fingerprint was not recognized too many times: during enrolment
 * ({@link FingerprintAuthenticationDialogFragment#IS_ENROLL}) fingerprint sign-in stays off, at
 * sign-in the member goes on with user name and password. The message is the one the error is
 * tracked with.
 */
public class FingerPrintAuthenticationFailedDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Enrolment is the default: a null arguments bundle and a bundle without the IS_ENROLL key
        // both pick the enrolment message, so only an explicit false picks the sign-in message.
        boolean enroll = args == null || args.getBoolean(FingerprintAuthenticationDialogFragment.IS_ENROLL, true);
        return new AlertDialog.Builder(getActivity())
                .setMessage(enroll ? R.string.fp_cancel_to_dashboard : R.string.fp_cancel_to_login)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
