/*
 * Handles the result of a Volley device-authentication request for the login fragment. Both
 * outcomes first dismiss the progress dialog, but only while the fragment's activity exists and is
 * not finishing. On success, the user name is copied into the current-user-name preference and the
 * result goes to the fragment's post-service login flow. On failure, the status and body are
 * reported and the no-service dialog is shown.
 */
package com.dortevia.dortevia.login

import android.app.ProgressDialog

import com.android.volley.VolleyError
import com.dortevia.dortevia.R

import p6.PrefKey
import p6.PreferencesHelper

import zc.ResponseListener

class DeviceAuthCallback(
    private val dialog: ProgressDialog,
    private val fragment: LoginFragment
) : ResponseListener<Boolean> {
    override fun onResponse(response: Boolean?) {
        if (dialog != null && dialog.isShowing && fragment.activity != null && !fragment.requireActivity().isFinishing) {
            dialog.dismiss()
        }
        PreferencesHelper.instance()
            .putString(PrefKey.CURRENT_USERNAME, PreferencesHelper.instance().userName)
        // A null result still dismisses the dialog and stores the user name, but the login flow
        // does not continue.
        if (response != null) {
            fragment.loginFlowAfterServiceCall(response)
        }
    }

    override fun onErrorResponse(error: VolleyError) {
        if (dialog.isShowing && fragment.activity != null && !fragment.requireActivity().isFinishing) {
            dialog.dismiss()
        }
        val networkResponse = error.networkResponse
        if (networkResponse != null) {
            // The body bytes are decoded as UTF-8, and a missing body becomes "NA": status 500
            // with no body is reported as "500-authenticateDevice-NA".
            val errorResponse = networkResponse.data?.toString(Charsets.UTF_8) ?: "NA"
            fragment.sendAdobeEventTrackStateFingerprintAuthenticateServiceError(
                networkResponse.statusCode.toString() + "-authenticateDevice-" + errorResponse
            )
        }
        if (fragment.activity != null) {
            fragment.requireActivity().showDialog(R.id.am_no_service_dialog)
        }
    }
}
