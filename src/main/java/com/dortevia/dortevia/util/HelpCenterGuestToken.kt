/*
 * Fetches a help-center guest token and reports the outcome through a two-method callback. The
 * endpoint and API key come from stored app info, with a built-in default endpoint when none is
 * stored. On a matching status the token is saved in preferences before onSuccess runs, so callers
 * can read it from there.
 */
package com.dortevia.dortevia.util

import android.content.Context
import app.login.LoginApiClient
import com.android.volley.VolleyError
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.model.i90Login.I90GuestTokenResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.listener.ResponseCallback

object HelpCenterGuestToken {

    interface HelpCenterCallBack {
        fun onSuccess()
        fun onFailures()
    }

    const val GUEST_TOKEN_END_POINT = "api/guest/v1/token"

    fun makeServiceCall(context: Context, callBack: HelpCenterCallBack) {
        var guestTokenEndPoint =
            PreferencesHelper.getInstance().getAppInfoValue("guestTokenEndPoint")

        // When the stored value is empty, the code falls back to the built-in host plus
        // GUEST_TOKEN_END_POINT.
        if (guestTokenEndPoint.isEmpty()) {
            guestTokenEndPoint =
                "https://www.rx-portal.example/" + GUEST_TOKEN_END_POINT
        }
        val xApiKey = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")

        val loginApi = LoginApiClient(context)
        loginApi.fetchGuestToken(
            xApiKey,
            guestTokenEndPoint,
            "",
            false,
            object : ResponseCallback<I90GuestTokenResponse?> {
                override fun onResponse(response: I90GuestTokenResponse?) {
                    // Only a status of exactly "0000" counts as success. A null response makes the
                    // safe call yield null, so it goes to onFailures.
                    if (response?.statusCode == "0000") {
                        PreferencesHelper.getInstance()
                            .setHelpCenterGuestToken(response.access_token)
                        callBack.onSuccess()
                    } else {
                        callBack.onFailures()
                    }
                }

                override fun onErrorResponse(error: VolleyError?) {
                    // With a null error neither callback runs, so the caller gets no outcome.
                    if (null != error) {
                        FirebaseCrashlytics.getInstance().recordException(error)
                        callBack.onFailures()
                    }
                }
            }
        )
    }
}
