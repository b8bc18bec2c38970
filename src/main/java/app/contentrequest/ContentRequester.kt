/*
 * Sends a JSON POST asking the content service for one fixed spot and delivers the outcome through
 * LiveData holders. fetchContent starts a performance trace, posts a loading resource, then queues
 * a Request whose listeners send a response body to handleSuccess and a Volley error to
 * handleFailure. Response bodies are parsed with Gson into GetContentResponsePayload and posted to
 * successResource as a success or an error resource. Transport failures instead go to postError
 * with the separate data holder. The private Request subclass supplies the body, JSON content type
 * and headers that Volley reads when it sends the call.
 */
package app.contentrequest

import android.content.Context
import analytics2.MemberEventTracker
import androidx.lifecycle.MutableLiveData
import app.idcard.EnvironmentRepository
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.model.dornevio.getcontent.GetContentResponsePayload
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.google.gson.Gson
import network.ApiRequest
import resource.ResponseMappers

/**
 * Requests content for a spot from the PBM content service.
 */
class ContentRequester(context: Context) : EnvironmentRepository(context) {

    /**
     * @param tokenId member token sent with the request
     * @param successResource receives the loading, success and error resources
     * @param data receives request failures
     */
    fun fetchContent(tokenId: String, successResource: MutableLiveData<Any?>, data: MutableLiveData<Any?>?) {
        val url = buildUrl()
        val body = buildRequestBody(tokenId)
        // handleSuccess ends this trace and handleFailure records it as failed, so all three calls
        // have to keep using the same trace name.
        CvsPerformanceImpUtil.startFirebaseTrace("and_getIDDataRequest_service")
        // The loading resource is posted before the request is queued, so successResource shows a
        // call in flight until a later success or error post replaces it.
        successResource.postValue(ResponseMappers.mapper.mapLoading(null))

        val request = Request(url, body,
            Response.Listener<String> { response: String? ->
                handleSuccess(successResource, response)
            },
            Response.ErrorListener { error: VolleyError? ->
                handleFailure(this, data, error)
            })
        // The request is queued under the tag GetContentMethod, and it runs asynchronously, so
        // fetchContent returns before any listener fires.
        sessionStore.addToRequestQueue(request, "GetContentMethod")
    }

    /**
     * The path is appended to domainUrl with no separator, so domainUrl has to end with a slash.
     */
    private fun buildUrl(): String {
        return domainUrl + "PBMAGPv1/pbmcmsservice/getContent/1.0"
    }

    /**
     * Builds the JSON by string concatenation, in which only the device ID, device token, tokenId
     * and apiKey vary. The spot name and the other service-context fields are fixed, and pageName
     * is sent as an empty array.
     */
    private fun buildRequestBody(tokenId: String): String {
        return "{\n" +
            "  \"getContentRequest\": {\n" +
            "    \"header\": {\n" +
            "      \"serviceContext\": {\n" +
            "        \"appName\": \"CMK_APP\",\n" +
            "        \"lineOfBusiness\": \"PBM\",\n" +
            "        \"channelName\": \"MOBILE\",\n" +
            "        \"responseFormat\": \"JSON\",\n" +
            "        \"tokenType\": \"PBMMEM\",\n" +
            "        \"deviceID\": \"" + DorteviaApp.getTokenServiceDeviceIdProd() + "\",\n" +
            "        \"deviceToken\": \"" + MemberEventTracker.getDeviceId(appContext) + "\",\n" +
            "        \"deviceType\": \"AND_MOBILE\",\n" +
            "        \"type\": \"PBMSBMS\",\n" +
            "        \"bkRequestFormat\": \"XML\",\n" +
            "        \"bkAppName\": \"cmsapp\",\n" +
            "        \"tokenID\": \"" + tokenId + "\"\n" +
            "      },\n" +
            "      \"securityContext\": {\n" +
            "        \"securityType\": \"apiKey\",\n" +
            "        \"apiKey\": \"" + apiKey + "\"\n" +
            "      }\n" +
            "    },\n" +
            "    \"details\": {\n" +
            "      \"data\": {\n" +
            "        \"spotName\": [\n" +
            "          {\n" +
            "            \"value\": \"OnlineClaimsCOVIDTRCSubmitClaimLinkSpot\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"pageName\": [],\n" +
            "        \"iceExperienceEnabled\": \"true\"\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}"
    }

    private fun handleSuccess(successResource: MutableLiveData<Any?>, response: String?) {
        // The trace is stopped before parsing, so its timing covers the network round trip and not
        // the Gson work.
        CvsPerformanceImpUtil.stopFirebaseTrace("and_getIDDataRequest_service")
        val gson = Gson()
        // When the response is null, nothing is posted, so successResource keeps holding the
        // loading resource.
        if (response != null) {
            // Parsing sits inside the try, so a malformed body posts an error resource.
            var payload: GetContentResponsePayload? = null
            // A failing parse or postValue reaches the catch, and it reports the parsed payload,
            // if any, with the error.
            try {
                val parsed: GetContentResponsePayload = gson.fromJson(response, GetContentResponsePayload::class.java)
                payload = parsed
                successResource.postValue(ResponseMappers.mapper.mapSuccess(parsed))
            } catch (e: Exception) {
                // The trace records the failed parse or post as an empty response before the error
                // resource goes out.
                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getIDDataRequest_service")
                successResource.postValue(
                    ResponseMappers.mapper.mapError(
                        "Something went wrong",
                        payload
                    )
                )
            }
        }
    }

    /**
     * Volley errors go to postError with the data holder and never touch successResource, so
     * observers of successResource get no error signal from this path.
     */
    private fun handleFailure(
        requester: ContentRequester,
        data: MutableLiveData<Any?>?,
        error: VolleyError?
    ) {
        // Attaches the Volley error to the trace name that fetchContent started.
        CvsPerformanceImpUtil.onFailureFirebaseImp("and_getIDDataRequest_service", error)
        requester.postError(
            data,
            error
        )
    }

    /**
     * Volley request fixed to POST that carries the prebuilt JSON string and returns it from
     * getBody.
     */
    private class Request(
        url: String,
        private val body: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : ApiRequest(Method.POST, url, listener, errorListener) {

        override fun getBody(): ByteArray {
            // Kotlin's String.toByteArray encodes the body as UTF-8 by default.
            return body.toByteArray()
        }

        override fun getBodyContentType(): String {
            return "application/json"
        }

        /**
         * A new map is built on every call, holding Accept and a sensor header whose value is read
         * from AppConfig each time headers are requested.
         */
        override fun getHeaders(): Map<String, String> {
            val headers = HashMap<String, String>()
            headers["Accept"] = "application/json"
            headers.put("X-acf-sensor-data", AppConfig.getAppConfig())
            return headers
        }
    }
}
