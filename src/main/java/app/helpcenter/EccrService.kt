/*
 * Sends one interaction record built from an EccrData's category, question, answer, feedback and
 * note, and reports through ResponseCallback whether the reply carried success data.
 * sendEccrRequest keeps the EccrData in a field, then builds the URL and a hand-assembled JSON
 * body. The body's nested parts come from buildInteraction, buildAdditionalData and buildEccrData,
 * and the last of these reads that field. The request is queued with two companion handlers. A
 * "0000" status stores the reply's data object under HELPCENTER_CONTENT and answers true, other
 * replies and parse errors answer false, and Volley errors go to onErrorResponse.
 */
package app.helpcenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import analytics2.MemberEventTracker
import app.belrivia.EccrValue
import app.faq.EccrData
import requestqueue.RequestQueueManager
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.R
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.PreferenceKey
import com.dortevia.dortevia.core.PreferencesHelper
import com.dortevia.dortevia.core.UserProfileStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import network.ApiRequest
import app.listener.ResponseCallback
import exceptions.NetworkException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EccrService(private val context: Context) {

    // Set by sendEccrRequest before the request body is built
    private lateinit var eccrData: EccrData
    // Read as each body is built: this service is one for the whole app, made at its first use,
    // so a value taken then would miss a later sign-in or expiry.
    private val authenticated: Boolean
        get() = !PreferencesHelper.getInstance().isSessionExpired()

    fun sendEccrRequest(eccrData: EccrData, aTokenId: String, callback: ResponseCallback<Boolean>) {
        // Must come before buildRequestBody, which reaches the field through buildInteraction and
        // buildEccrData; reversing the two steps throws UninitializedPropertyAccessException on
        // the first call. Each call overwrites the data of the previous one.
        this.eccrData = eccrData
        val eccrUrl = buildCorporateChannelId()
        val requestBody = buildRequestBody(aTokenId, context)

        val responseListener = Response.Listener<String> { response ->
            handleEccrResponse(callback, response)
        }
        val errorListener = Response.ErrorListener { error ->
            handleEccrError(callback, error)
        }

        // Unlike ComposerRequest, this request keeps no reference to the service, since its
        // headers need only fixed text and AppConfig.
        val eccrRequest = EccrRequest(eccrUrl, requestBody, responseListener, errorListener)
        RequestQueueManager.getInstance(context.applicationContext).addToRequestQueue(eccrRequest, "EccrService")
    }

    private fun buildRequestBody(aToken: String, context: Context?): String {
        val deviceId = DorteviaApp.getTokenServiceDeviceIdProd()
        // The body is assembled by string concatenation and header and session values are not escaped.
        // Any such field containing a quote or backslash changes the JSON structure. A null sessionId is written
        // as the text "null".
        return "{\"logEccrInteractionRequest\":{ " +
                "\"header\":{ \"serviceContext\":{ " +
                "\"bkAppName\":\"pbmcmscomposer\"," +
                "\"deviceToken\":\"" + MemberEventTracker.getDeviceId(context) + "\"," +
                "\"deviceType\":\"AND_MOBILE\"," +
                "\"appName\":\"PORTAL\"," +
                "\"channelName\":\"MOBILE\"," +
                "\"lineOfBusiness\":\"PBM\"," +
                "\"deviceID\":\"" + deviceId + "\"," +
                "\"responseFormat\":\"JSON\"," +
                "\"tokenType\":\"PBMMEM\"," +
                "\"bkRequestFormat\":\"XML\"," +
                "\"type\":\"PBMSBMS\"" +
                "},\"securityContext\":{ \"securityType\":\"apiKey\"," +
                "\"apiKey\":\"" + eccrApiKey2 + "\"" +
                "}" +
                "},\"details\":{ \"contentType\":\"JSON\"," +
                "\"serviceCORS\":\"true\"," +
                "\"interaction\":{ " + buildInteraction() + "},\"sessionInitStatus\":\"" + sessionInitStatus + "\"," +
                "\"channelType\":\"Web_MobAnd\"," +
                "\"interactionResult\":\"Completed\"," +
                "\"memberInteraction\":\"\"," +
                "\"sessionID\":\"" + sessionId + "\"," +
                "\"systemID\":\"Por_AndAP\"," +
                "\"memberPartyIdLevel_01\":\"NA\"" +
                "}" +
                "}" +
                "}}"
    }

    private val eccrApiKey2: String
        get() = DorteviaApp.getEccrApiKey()

    private fun buildAdditionalData(): String {
        return "\"additional_data\":[ " + buildEccrData() + "]"
    }

    /**
     * Returns an unclosed fragment that ends inside the interactionData object. The "}," that
     * follows it in buildRequestBody closes that object, so sessionInitStatus and every field
     * after it up to memberPartyIdLevel_01 land inside interaction, not directly in details.
     */
    private fun buildInteraction(): String {
        return "\"corporateChannelID\":\"" + buildCorporateChannelId() + "\"," +
                "\"memberPartySourceID\":\"QL\"," +
                "\"interactionType\":\"3285\"," +
                "\"sessionInitiatior\":\"Consumer\"," +
                "\"interactionEndTimestamp\":\"" + interactionEndTimestamp + "\"," +
                "\"transInteraction\":\"\"," +
                "\"interactionData\":{" + buildAdditionalData()
    }

    /**
     * Computed anew on each read, from the current time in the device's default time zone, with
     * the pattern taken from EccrValue.
     */
    private val interactionEndTimestamp: String
        get() {
            val dateFormat = SimpleDateFormat(EccrValue.INTERACTION_END_TIMESTAMP_FORMAT.value, Locale.US)
            val date = Calendar.getInstance().time
            val reportDate = dateFormat.format(date)
            "Report Date: $reportDate"
            return reportDate
        }

    private fun buildEccrData(): String {
        // Yields five comma-separated objects with the array brackets left to buildAdditionalData;
        // for example, category "Billing" yields { "value":"Billing","key":"CATEGORY"} first.
        return "{ \"value\":\"" + escapeJson(eccrData.category) + "\"," +
                "\"key\":\"CATEGORY\"},{ " +
                "\"value\":\"" + escapeJson(eccrData.question) + "\"," +
                "\"key\":\"QUESTION\"},{ " +
                "\"value\":\"" + escapeJson(eccrData.answer) + "\"," +
                "\"key\":\"ANSWER\"},{ " +
                "\"value\":\"" + escapeJson(eccrData.feedback) + "\"," +
                "\"key\":\"DISP_HELPFUL\"},{ " +
                "\"value\":\"" + escapeJson(eccrData.note) + "\"," +
                "\"key\":\"REASON\"}"
    }

    private fun escapeJson(value: Any?): String {
        // JSONObject.quote escapes the text and wraps it in quotes, and the substring strips those
        // two outer quotes so that the caller's own quotes surround it. For example, say"hi"
        // becomes say\"hi\". A null field goes through toString and is sent as the text null.
        val quoted = JSONObject.quote(value.toString())
        return quoted.substring(1, quoted.length - 1)
    }

    private val sessionId: String?
        get() = if (UserProfileStore.getInstance() != null && UserProfileStore.getInstance().getMemberId() != "") {
            UserProfileStore.getInstance().getMemberId()
        } else {
            null
        }

    private val sessionInitStatus: String
        get() = if (authenticated) {
            "Auth"
        } else {
            "unAuth"
        }

    private val eccrBaseUrl: String
        get() = DorteviaApp.getEccrUrl()

    // Serves both as the request URL and as the corporate channel id in the body
    private fun buildCorporateChannelId(): String {
        return eccrBaseUrl + context.resources.getString(R.string.eccr_url_format)
    }

    class EccrRequest(
        url: String,
        private val requestBody: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : ApiRequest(Method.POST, url, listener, errorListener) {
        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String>? {
            return super.getParams()
        }

        override fun getBodyContentType(): String {
            return "application/json"
        }

        override fun getBody(): ByteArray {
            return requestBody.toByteArray()
        }

        /**
         * Only these two headers are sent, with no Authorization entry. Content-Type is also
         * declared through getBodyContentType.
         */
        override fun getHeaders(): MutableMap<String?, String?> {
            val headers = HashMap<String?, String?>()
            headers["Content-Type"] = "application/json"
            headers["X-acf-sensor-data"] = AppConfig.getAppConfig()
            return headers
        }

        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
            return super.parseNetworkResponse(response)
        }
    }

    companion object {
        private val TAG: String = EccrService::class.java.getSimpleName()

        private fun handleEccrResponse(callback: ResponseCallback<Boolean>, response: String?) {
            tag
            "callECCRResponse Response: $response"
            try {
                if (response == null && TextUtils.isEmpty(response)) {
                    callback.onResponse(false)
                    throw NetworkException("Network problem")
                }
                // Expects getECCRContentResponse.header.statusCode and, on success,
                // getECCRContentResponse.detail.data; any missing key throws JSONException, which
                // the catch turns into onResponse(false).
                val eccrResponse = JSONObject(response).getJSONObject("getECCRContentResponse")
                val statusCode = eccrResponse.getJSONObject("header").getString("statusCode")
                if (statusCode.equals("0000", ignoreCase = true)) {
                    val data = eccrResponse.getJSONObject("detail").getJSONObject("data")
                    // The whole data object is stored as JSON text, replacing anything
                    // HELPCENTER_CONTENT held, including element values written there by
                    // ComposerService.
                    PreferencesHelper.getInstance().setValue(PreferenceKey.HELPCENTER_CONTENT, data.toString())
                    callback.onResponse(true)
                } else {
                    callback.onResponse(false)
                }
            } catch (e: Exception) {
                callback.onResponse(false)
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", tag)
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callECCRService")
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                Log.e(tag, "Error Occurred... parsing.. ServerResponseException")
            }
        }

        /**
         * Unlike a parse failure, a Volley error is only logged here and is not reported to
         * Crashlytics.
         */
        private fun handleEccrError(callback: ResponseCallback<Boolean>, error: VolleyError) {
            Log.e(tag, "Error Occurred... Volley error:" + error.message)
            callback.onErrorResponse(error)
        }

        /**
         * Both handlers log through this accessor, which returns the private TAG.
         */
        val tag: String
            get() = TAG
    }
}
