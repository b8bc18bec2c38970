package app.login

import com.android.volley.VolleyError
import app.listener.ResponseCallback

class PostSuccessCallback(
    private val fragment: LoginFragment,
    private val message: String
) : ResponseCallback {

    override fun onResponse(response: Any?) {
        val success = response as Boolean?
        continueAfterResult(success)
    }

    /**
     * Login proceeds on error just as on success. Only the error path also calls forwardLoader.
     */
    override fun onErrorResponse(error: VolleyError) {
        fragment.proceedWithLogin(fragment.getButtonId(), message)
        fragment.forwardLoader()
    }

    fun continueAfterResult(success: Boolean?) {
        fragment.proceedWithLogin(fragment.getButtonId(), message)
    }
}
