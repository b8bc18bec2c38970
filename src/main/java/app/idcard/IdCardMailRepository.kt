/*
 * Sends a request for an ID card mail to a backend service and reports its progress through
 * LiveData. requestIdCardMail builds a nested JSON body from the form fields, the stored user
 * profile and the inherited apiKey. It then starts a performance trace, posts a loading value and
 * queues a POST on sessionStore. On success, deliverResponse stops the trace, parses the reply
 * with Gson and posts a success value. On failure, reportFailure records the error with monitoring
 * and the error listener posts an error value.
 */
package app.idcard

import android.content.Context
import androidx.lifecycle.MutableLiveData
import analytics2.MemberEventTracker
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.dortevia.dortevia.AppConfig
import com.dortevia.dortevia.core.DorteviaApp
import com.dortevia.dortevia.core.UserProfileStore
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil
import com.dortevia.dortevia.viewprintid.models.RequestIDCardReponse
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import requests.JsonVolleyRequest
import resource.ResponseMappers

/**
 * sent Request ID mail
 */
class IdCardMailRepository(appContext: Context) : EnvironmentRepository(appContext) {

    /**
     * Produces root.sendRequestIdMailRequest holding a header (serviceContext plus
     * securityContext) and details; any JSONObject.put failure propagates as JSONException to
     * requestIdCardMail's caller.
     */
    @Throws(JSONException::class)
    private fun buildRequestIDMailRequest(firstName: String, lastName: String, address1: String,
                                          address2: String, city: String, state: String,
                                          zip: String, email: String): JSONObject {

        val root = JSONObject()
        val sendRequestIdMailRequest = JSONObject()
        val header = JSONObject()
        val serviceContext = JSONObject()
        val securityContext = JSONObject()
        val details = JSONObject()

        // deviceID comes from the app's token service, while deviceToken below comes from
        // MemberEventTracker; both end up in serviceContext.
        val deviceID = DorteviaApp.getTokenServiceDeviceIdProd()

        // These three profile values are read from the UserProfileStore singleton at build time,
        // so they reflect whatever profile is loaded when the request is made.
        details.put("internalId", UserProfileStore.getInstance().address)
        details.put("externalId", UserProfileStore.getInstance().lineOfBusiness)
        details.put("clientId", UserProfileStore.getInstance().recordId)
        details.put("fName", firstName)
        details.put("lName", lastName)
        details.put("addLine1", address1)
        details.put("addLine2", address2)
        details.put("city", city)
        details.put("state", state)
        details.put("zipCode", zip)
        details.put("email", email)

        securityContext.put("securityType", "apiKey")
        securityContext.put("apiKey", apiKey)


        serviceContext.put("lineOfBusiness", "PBM")
        serviceContext.put("appName", "CMK_APP")
        serviceContext.put("channelName", "MOBILE")
        serviceContext.put("responseFormat", "JSON")
        serviceContext.put("deviceID", deviceID)
        serviceContext.put("deviceToken", MemberEventTracker.getDeviceId(appContext))
        serviceContext.put("deviceType", "AND_MOBILE")
        serviceContext.put("type", "PBMSBMS")
        serviceContext.put("bkRequestFormat", "")
        serviceContext.put("bkAppName", "message")

        header.put("serviceContext", serviceContext)
        header.put("securityContext", securityContext)

        sendRequestIdMailRequest.put("header", header)
        sendRequestIdMailRequest.put("details", details)
        root.put("sendRequestIdMailRequest", sendRequestIdMailRequest)

        return root
    }


    /**
     * get Service url from environment store
     * returns Request ID Mail service url
     */
    private val serviceUrl: String
        get() = domainUrl + "PBMAGPv1/mail/sendRequestIdMail/1.0"

    /**
     * Request ID mail
     *
     * @param firstName, lastName, address1, address2, city, state, zip, email
     * @param returnResource
     */
    @Throws(JSONException::class)
    fun requestIdCardMail(firstName: String, lastName: String, address1: String, address2: String, city: String,
                          state: String, zip: String, email: String,  returnResource: MutableLiveData<Any>
    ) {
        // The serviceUrl getter is evaluated once here, joining domainUrl with the fixed service
        // path.
        val serviceUrl = serviceUrl
        val requestIDMailRequest = buildRequestIDMailRequest(firstName, lastName, address1,
                address2, city, state, zip, email)
        requestIDMailRequest.toString()
        CvsPerformanceImpUtil.startFirebaseTrace("and_getIDDataRequest_service")
        // Loading is posted before the request is queued, so observers see loading before any
        // success or error value.
        returnResource.postValue(ResponseMappers.mapper.mapLoading(null))
        val request = IdCardMailVolleyRequest(
                serviceUrl,
                requestIDMailRequest,
                Response.Listener { response: JSONObject? ->
                    deliverResponse(returnResource, response)
                }, Response.ErrorListener { error: VolleyError? ->
            reportFailure(error)
            // The posted error carries only the fixed message and null data; the VolleyError
            // itself goes only to reportFailure.
            returnResource.postValue(ResponseMappers.mapper.mapError("Something went wrong", null))
        })

        // The request is added to the shared queue under the tag "RequestIdMailResponse".
        sessionStore.add(request, "RequestIdMailResponse")
    }

    /**
     * deliver response to UI
     */
    private fun deliverResponse(returnResource: MutableLiveData<Any>, response: JSONObject?) {
        // The trace is stopped before parsing whatever the response is. When response is null
        // nothing is posted, so observers keep the loading value.
        CvsPerformanceImpUtil.stopFirebaseTrace("and_getIDDataRequest_service")
        val gson = Gson()
        val idCardResponse: RequestIDCardReponse
        if (response != null) {
            idCardResponse = gson.fromJson(response.toString(), RequestIDCardReponse::class.java)
            idCardResponse.toString()
            response.toString()

            // Only posting the mapped success is guarded; if it throws, an empty-response event is
            // recorded and an error value carrying the parsed response is posted instead.
            try {
                returnResource.postValue(ResponseMappers.mapper.mapSuccess(idCardResponse))
            } catch (e: Exception) {
                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getIDDataRequest_service")
                returnResource.postValue(ResponseMappers.mapper.mapError("Something went wrong",idCardResponse))
            }
        }
    }

    /**
     * report failure to performance monitoring
     */
    private fun reportFailure(error: VolleyError?) {
        // Only reports to monitoring. The error listener posts the error value to returnResource.
        CvsPerformanceImpUtil.onFailureFirebaseImp("and_getIDDataRequest_service",error)
    }

    /**
     * request ID card service
     */
    internal class IdCardMailVolleyRequest(url: String?, requestBody: JSONObject?,
                                              listener: Response.Listener<JSONObject?>?,
                                              errorListener: Response.ErrorListener?) : JsonVolleyRequest(1, url, requestBody, listener, errorListener) {
        /**
         * Headers are built fresh for each call: JSON is accepted and the sensor-data header takes
         * the current AppConfig value.
         */
        override fun getHeaders(): Map<String, String> {
            val headers: MutableMap<String, String> = HashMap()
            headers["Accept"] = "application/json"
            headers["X-acf-sensor-data"] = AppConfig.getAppConfig()
            return headers
        }

        /**
         * Declares the request body as JSON, matching the JSONObject passed to the base request.
         */
        override fun getBodyContentType(): String {
            return "application/json"
        }

        /**
         * Delegates to the base request without changing its parameters.
         */
        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String>? = super.getParams()
    }
}
