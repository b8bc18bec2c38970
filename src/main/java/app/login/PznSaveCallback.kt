package app.login

import com.android.volley.VolleyError
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import app.listener.ResponseCallback

/**
 * Finishes sign-in after a pzn save request. Any response stores the pzn id in preferences before
 * continuing, while an error continues without storing it.
 */
class PznSaveCallback(
    private val pznId: String,
    private val fragment: LoginFragment,
    private val links: ArrayList<*>,
    private val otherFragment: LoginFragment,
    private val clientId: String
) : ResponseCallback<Any?> {

    override fun onResponse(response: Any?) {
        // A null or false response still stores the id, since the value is never checked.
        val success = response as Boolean?
        storePznAndProceed(success)
    }

    override fun onErrorResponse(error: VolleyError) {
        fragment.onSignInSuccess(links, pznId, otherFragment, clientId)
    }

    fun storePznAndProceed(success: Boolean?) {
        PreferencesHelper.getInstance().setValue(PreferenceKey.PREF_PZN_ID, pznId)
        fragment.onSignInSuccess(links, pznId, otherFragment, clientId)
    }
}
