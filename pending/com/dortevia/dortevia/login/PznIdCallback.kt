/*
 * Continues login after the PZN id request, whichever way it ends. Only a successful response
 * stores the id in preferences.
 */
package com.dortevia.dortevia.login

import com.android.volley.VolleyError
import com.dortevia.dortevia.api.LinkContainer

import p6.PrefKey
import p6.PreferencesHelper

import zc.ResponseListener

/**
 * Handles PZN ID invocation callbacks
 */
class PznIdCallback(
    private val pznId: String?,
    private val fragment: LoginFragment,
    private val links: ArrayList<LinkContainer>,
    private val loginFragment: LoginFragment
) : ResponseListener<Boolean> {

    override fun onResponse(response: Boolean?) {
        PreferencesHelper.instance()
            .putString(PrefKey.PREF_PZN_ID, pznId)
        // Failure still calls lastLoginStep with the same arguments, so a failed request never
        // stops the login.
        fragment.lastLoginStep(links, pznId, loginFragment)
    }

    override fun onErrorResponse(error: VolleyError) {
        fragment.lastLoginStep(links, pznId, loginFragment)

    }
}
