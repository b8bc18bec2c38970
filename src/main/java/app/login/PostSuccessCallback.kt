package app.login

import com.android.volley.VolleyError
import app.listener.ResponseCallback

class PostSuccessCallback(
    private val fragment: LoginFragment,
    private val message: String
) : ResponseCallback<Any?> {

    override fun onResponse(response: Any?) {
        val success = response as Boolean?
        continueAfterResult(success)
    }

    /**
     * Login proceeds on error just as on success. Only the error path also calls hideLoader.
     */
    override fun onErrorResponse(error: VolleyError) {
        fragment.handleLoginResponse(fragment.buttonId, message)
        fragment.hideLoader()
    }

    fun continueAfterResult(success: Boolean?) {
        fragment.handleLoginResponse(fragment.buttonId, message)
    }
}
