/*
 * Posts a JSON request naming one content spot to a URL built from a string resource and a stored
 * experience id. On a successful reply it stores the returned element values under
 * HELPCENTER_CONTENT and reports true to the caller's ResponseCallback. loadContent builds the URL
 * and body, wraps the two companion handlers as Volley listeners, and queues a ComposerRequest
 * that keeps a reference back to this service. When Volley asks that request for headers, it fills
 * the fixed and device headers and then calls populateAuthHeaders to choose between the access
 * token and the guest token. Parse failures end in onResponse(false), and transport failures end
 * in onErrorResponse, both after a Crashlytics report.
 */
package app.helpcenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.v2.utils.AppInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import requestqueue.RequestQueueManager
import network.ApiRequest
import app.listener.ResponseCallback
import org.json.JSONObject

class ComposerService(private val context: Context) {

    /**
     * Holds the request most recently queued by loadContent so that cancelRequest can remove it;
     * each call replaces it, so only the newest request can be cancelled.
     */
    private lateinit var volleyRequest: ApiRequest

    /**
     * imgName becomes the spot name in the body. The method returns once the request is queued,
     * and the result arrives later through callback: true once content is stored, false for an
     * empty, non-success or unparsable reply, and onErrorResponse for a Volley error.
     */
    suspend fun loadContent(userId: String, imgUrl: String, imgName: String, callback: ResponseCallback<Boolean>) {
        val composerUrl = getComposerUrl()
        val requestBody = buildComposerBody(imgName)

        val responseListener = Response.Listener<String> { response ->
            handleComposerResponse(callback, response)
        }
        val errorListener = Response.ErrorListener { error ->
            handleComposerError(callback, error)
        }

        // The request keeps this service so that getHeaders can reach its context and
        // populateAuthHeaders when Volley sends it, which happens after this method has returned.
        volleyRequest = ComposerRequest(composerUrl, requestBody, this, responseListener, errorListener)
        RequestQueueManager.getInstance(context.applicationContext).addToRequestQueue(volleyRequest, "composerService")
    }

    /**
     * Must follow loadContent, because until the first request is queued volleyRequest is
     * uninitialized and reading it throws UninitializedPropertyAccessException.
     */
    fun cancelRequest() {
        RequestQueueManager.getInstance(context.applicationContext).removeRequest(volleyRequest)
    }

    private fun getComposerUrl(): String {
        val url = context.getString(R.string.composer_base_url)
        val expId = PreferencesHelper.getInstance().getAppInfoValue("pznExpID")
        // No separator is added, so the resource must end with a slash; for example, base "B/" and
        // id "X" give "B/api/client/experience/v1/load/X".
        return "${url}api/client/experience/v1/load/$expId"
    }

    private fun buildComposerBody(spotName: String): String {
        // spotName is inserted as is and must hold no quote or backslash; for spot "faq" the body
        // is {"data": { "cmsContentInput": {"spots": [{"spotName":"faq"}]}}}.
        return "{\"data\": { \"cmsContentInput\": {\"spots\": [{\"spotName\":\"$spotName\"}]}}}"
    }

    class ComposerRequest(
        url: String,
        private val requestBody: String,
        private val service: ComposerService,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : ApiRequest(Method.POST, url, listener, errorListener) {

        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String>? = super.getParams()

        override fun getBodyContentType(): String = "application/json"

        /**
         * Kotlin's toByteArray encodes as UTF-8 by default.
         */
        override fun getBody(): ByteArray = requestBody.toByteArray()

        /**
         * Token and session values are read when Volley asks for headers, not when the request is
         * built. The !! reads throw NullPointerException if the api key is not stored.
         * populateAuthHeaders runs last, after the fixed entries have been put.
         */
        override fun getHeaders(): MutableMap<String, String> {
            return HashMap<String, String>().apply {
                put("Accept", "application/json")
                put("x-api-key", PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey")!!)
                put("x-appname", AppInfo.getAppId())
                put("x-clientid", "client_engagement")
                put("x-client-fingerprint-id", AppInfo.getDeviceId(service.context))
                put("X-acf-sensor-data", AppConfig.getAppConfig())
                service.populateAuthHeaders(this)
            }
        }

        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
            return super.parseNetworkResponse(response)
        }
    }

    // Signed-in users send their access token, guests the help center guest token
    private fun populateAuthHeaders(headers: HashMap<String, String>) {
        // This cast requires the application object to be a DorteviaApp. Any other type throws
        // ClassCastException.
        val sessionManager = (context.applicationContext as DorteviaApp).sessionManager
        // Both branches set the same three keys, and the same x-route value. Only the token source
        // and the preference key for x-experienceid differ.
        if (sessionManager.isSessionValid) {
            headers["Authorization"] = "Bearer ${PreferencesHelper.getInstance().getAccessToken()}"
            headers["x-experienceid"] = PreferencesHelper.getInstance().getAppInfoValue("helpCenterAuth")!!
            headers["x-route"] = "account-rke-gke"
        } else {
            headers["Authorization"] = "Bearer ${PreferencesHelper.getInstance().getHelpCenterGuestToken()}"
            headers["x-experienceid"] = PreferencesHelper.getInstance().getAppInfoValue("helpCenterUnAuth")!!
            headers["x-route"] = "account-rke-gke"
        }
    }

    companion object {
        private val TAG = ComposerService::class.java.simpleName

        private fun handleComposerResponse(callback: ResponseCallback<Boolean>, response: String?) {
            "callComposerService Response: $response"
            try {
                // A null or empty body counts as failure and leaves the stored content untouched.
                if (response == null || TextUtils.isEmpty(response)) {
                    callback.onResponse(false)
                    return
                }

                val jsonObject = JSONObject(response)
                // A missing statusCode throws JSONException, and the catch turns it into
                // onResponse(false).
                val statusCode = jsonObject.getString("statusCode")
                if (statusCode.equals("0000", ignoreCase = true)) {
                    val data = jsonObject.getJSONObject("data")
                    // A missing data or cmsContent throws here, before HELPCENTER_CONTENT is
                    // cleared, so the previous content stays stored.
                    val cmsArray = data.getJSONArray("cmsContent")
                    // Every elementValue is written to the same key, so the last one is what
                    // remains stored, and onResponse(true) fires once after them. Empty content
                    // arrays leave the key empty, so an earlier reply's content is not read back.
                    PreferencesHelper.getInstance().setValue(PreferenceKey.HELPCENTER_CONTENT, "")
                    for (i in 0 until cmsArray.length()) {
                        // An element without content or elementValue throws partway through the
                        // loop, leaving whatever the loop stored last and ending in
                        // onResponse(false).
                        val content = cmsArray.getJSONObject(i).getJSONArray("content")
                        for (j in 0 until content.length()) {
                            PreferencesHelper.getInstance()
                                .setValue(PreferenceKey.HELPCENTER_CONTENT, content.getJSONObject(j).getString("elementValue"))
                        }
                    }
                    callback.onResponse(true)
                } else {
                    callback.onResponse(false)
                }
            } catch (e: Exception) {
                callback.onResponse(false)
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callComposerService")
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response")
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(TAG, "error occurred at " + e.message)
            }
        }

        /**
         * Transport errors reach onErrorResponse rather than onResponse(false), so callers see two
         * distinct failure paths.
         */
        private fun handleComposerError(callback: ResponseCallback<Boolean>, error: VolleyError) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG)
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callComposerService")
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "Response.ErrorListener")
            FirebaseCrashlytics.getInstance().recordException(error)
            callback.onErrorResponse(error)
        }
    }
}
