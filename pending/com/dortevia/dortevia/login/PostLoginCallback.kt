/*
 * Both outcomes of the post-login request finish through onPostLogin with the fragment's dialog
 * id. An error also calls clearJpmcState first.
 */
package com.dortevia.dortevia.login

import com.android.volley.VolleyError

import zc.ResponseListener

class PostLoginCallback(
    private val fragment: LoginFragment
) : ResponseListener<Boolean> {
    override fun onErrorResponse(error: VolleyError) {
        fragment.onPostLogin(fragment.dialogId)
        fragment.clearJpmcState()
    }

    override fun onResponse(response: Boolean?) {
        fragment.onPostLogin(fragment.dialogId)
    }

}
