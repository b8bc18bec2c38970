/*
 * Handles the result of a device authentication request for the login screen. Both paths dismiss
 * the progress dialog when it is showing and the activity is still alive. The error path then logs
 * the failure and shows a prompt, while the success path stores the username and login method and
 * passes a non-null result on to the MFA check.
 */
package app.login

import android.app.ProgressDialog
import com.android.volley.VolleyError
import com.dortevia.dortevia.MainActivity
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import app.listener.ResponseCallback

class DeviceAuthCallback(
    private val dialog: ProgressDialog,
    private val fragment: LoginFragment
) : ResponseCallback<Any?> {

    override fun onResponse(response: Any?) {
        val result = response as Boolean?
        handleAuthResult(result)
    }

    override fun onErrorResponse(error: VolleyError) {
        if (dialog.isShowing && fragment.activity != null && !fragment.requireActivity().isFinishing) {
            dialog.dismiss()
        }
        fragment.trackSignInErrorAction("callAuthenticateDevice callFPAuthenticateService ${error.message}")
        val networkResponse = error.networkResponse
        if (networkResponse != null) {
            val data = networkResponse.data
            // A response without a body is logged as NA, e.g. status 500 with no data gives
            // 500-authenticateDevice-NA.
            val body = if (data != null) String(data, Charsets.UTF_8) else "NA"
            fragment.trackSignInError("${networkResponse.statusCode}-authenticateDevice-$body")
        }
        if (fragment.activity != null) {
            fragment.requireActivity().showDialog(R.id.BEHAVIOURAL_ANALYTIC_PROMPT_ACCEPTED_BUTTON)
        }
    }

    fun handleAuthResult(success: Boolean?) {
        if (dialog.isShowing && fragment.activity != null && !fragment.requireActivity().isFinishing) {
            dialog.dismiss()
        }
        PreferencesHelper.getInstance().setValue(
            PreferenceKey.CURRENT_USERNAME,
            PreferencesHelper.getInstance().getFPUserName()
        )
        if (fragment.activity != null) {
            (fragment.activity as MainActivity).setLoginMethod(1)
        }
        // A null result, including a null response cast in onResponse, skips the MFA check, while
        // the username and login method are still saved.
        if (success != null) {
            fragment.handleMfaCheck(success, fragment.lastMessage ?: "")
        }
    }
}
