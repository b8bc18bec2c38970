/*
 * Runs as a timer task that renews the session token by requesting a guest token with a device
 * fingerprint. Each run builds the fingerprint from the device ID and the stored MFA bypass token
 * and sends it to the guest-token endpoint as Base64-encoded JSON. On a reply it stores the access
 * token as the refresh token, the effective date and the guest auth token, and it records status
 * and traces through the performance helper and Crashlytics. The task keeps no state between runs;
 * every value is read from and written to the shared preference and profile singletons.
 */
package com.dortevia.dortevia.util

import android.content.Context
import android.text.TextUtils
import analytics2.MemberEventTracker
import app.login.LoginApiClient
import com.android.volley.VolleyError
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.model.i90Login.I90GuestTokenResponse
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.v2.model.BrowserFingerPrintModel
import com.dortevia.dortevia.v2.model.ClientCharacteristics
import com.dortevia.dortevia.v2.utils.JsonUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import app.listener.ResponseCallback
import java.util.TimerTask

class TokenRefreshTimerTask(val context: Context) : TimerTask() {
    /**
     * Looks up the environment name at the stored position in the env_list string array and
     * compares it with prod, ignoring case. The stored position must lie within the array's
     * bounds, or the lookup throws.
     */
    val isProd: Boolean
        get() {
            val envArray = context.resources.getStringArray(R.array.env_list)
            val env = envArray[PreferencesHelper.getInstance().getEnvPosition()]
            return env.equals("prod", ignoreCase = true)
        }

    override fun run() {
        val TAG = "TokenRefreshTimerTask"
        val loginApiClient = LoginApiClient(context)
        // The fingerprint pairs the device ID with the stored MFA bypass token, and both are read
        // fresh on every run.
        val clt = ClientCharacteristics(MemberEventTracker.getDeviceId(context))
        val browserFinger = BrowserFingerPrintModel(
            clt,
            PreferencesHelper.getInstance().getValue(PreferenceKey.MFA_BYPASS_TOKEN)
        )
        var guestTokenEndPoint =
            PreferencesHelper.getInstance().getAppInfoValue("guestTokenEndPoint")
        val x_api_key = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")
        // When the stored endpoint is empty, the code falls back to the built-in guest-token
        // address.
        if (guestTokenEndPoint.isEmpty()) {
            guestTokenEndPoint = "https://www.rx-portal.example/"+"api/guest/v1/token"
        }
        // The fingerprint is serialized to JSON and then Base64-encoded before it is sent as the
        // request body.
        val postData = Gson().toJson(browserFinger)
        val encodedData = JsonUtils.encodeBase64(postData)
        loginApiClient.fetchGuestToken(
            x_api_key,
            guestTokenEndPoint,
            encodedData,
            true,
            object : ResponseCallback<I90GuestTokenResponse?> {
                override fun onResponse(response: I90GuestTokenResponse?) {
                    // Runs before any status check; the stored refresh token and effective date
                    // are only overwritten when the response carries an access_token.
                    if (!response?.access_token.isNullOrEmpty()) {
                        PreferencesHelper.getInstance().setI90RefreshToken(response?.access_token)
                        UserProfileStore.getInstance()
                            .setEffectiveDate(response?.access_token)
                    }
                    // In the MFA flow the status code and description are logged only for a
                    // non-null response. The guest auth token is saved either way, so it may be
                    // saved as null.
                    if (PreferencesHelper.getInstance().isMfaFlow()) {
                        if (response != null) {
                            CvsPerformanceImpUtil.onResponseFirebaseImp(
                                "and_refreshToken_service",
                                response.statusCode + " - " + response.statusDescription
                            )
                        }
                        UserProfileStore.getInstance().saveGuestAuthToken(response?.access_token)
                    } else {
                        if (!TextUtils.isEmpty(response.toString())) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(
                                "and_refreshToken_service"
                            )
                            CvsPerformanceImpUtil.onResponseFirebaseImp(
                                "and_refreshToken_service",
                                response?.statusCode
                            )
                            UserProfileStore.getInstance()
                                .saveGuestAuthToken(response?.access_token)
                        } else {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(
                                "and_refreshToken_service"
                            )
                        }
                    }
                    // The trace is stopped after either branch, so every delivered response ends
                    // it.
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_refreshToken_service")
                }

                override fun onErrorResponse(error: VolleyError?) {
                    if (error != null) {
                        // The custom keys are set before recordException, so the recorded error
                        // carries the class, function and flow names.
                        FirebaseCrashlytics.getInstance()
                            .setCustomKey("class_name", TAG)
                        FirebaseCrashlytics.getInstance()
                            .setCustomKey("fun_name", "run")
                        FirebaseCrashlytics.getInstance()
                            .setCustomKey("flow_name", "onErrorResponse")
                        FirebaseCrashlytics.getInstance().recordException(error)
                    }
                    // The failure is reported even when error is null.
                    CvsPerformanceImpUtil.onFailureFirebaseImp(
                        "and_refreshSession_service",
                        error
                    )
                }
            }
        )
    }
}
