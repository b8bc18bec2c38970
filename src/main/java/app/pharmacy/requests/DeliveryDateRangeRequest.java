/*
 * Asks the order-delivery service for a delivery date range for one shipping request. The caller's
 * order, beneficiary and address values are placed into a hand-written JSON template and posted
 * with Volley. The JSON reply is mapped with Gson onto DeliveryGetDateRangeResponse. Success is
 * posted to the caller's MutableLiveData as a ResponseWrapper, while empty replies, parse or
 * mapping failures and Volley errors post errors. The body is built once before queueing, and a
 * named performance trace is started for each request.
 */
package app.pharmacy.requests;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.AppConfig;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import exceptions.NetworkException;
import com.android.volley.NetworkResponse;
import com.dortevia.dortevia.nativeeasyrefill.model.DeliveryGetDateRangeResponse;
import network.ApiRequest;

public class DeliveryDateRangeRequest extends BaseService {

    public DeliveryDateRangeRequest(Context context) {
        super(context);
    }

    /**
     * Escapes a value for use between JSON quotes. JSONObject.quote adds the quotes and escapes,
     * and substring cuts the outer quotes off again, so the text a"b becomes a\"b. Null returns
     * null, which the template then writes as the string "null".
     */
    private static String jsonText(String value) {
        if (value == null) {
            return null;
        }
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * requestId is the one value inserted without quotes or escaping, so it must already be valid
     * JSON number text such as 7. Every other caller value goes through jsonText inside quotes.
     * requestCount is 1, and the shippingRequest array holds exactly one entry.
     */
    private String buildJsonBody(String tokenId, String requestType, String orderTypeCode,
                                 String orderNumber, String requestId, String beneficiaryId,
                                 String addressLine1, String addressLine2, String addressLine3,
                                 String addressLine4, String city, String state, String zipCode,
                                 String zipCodeSuffix) {
            return "{\n" +
                    "  \"getDeliveryDateRangeRequest\" : {\n" +
                    "    \"details\" : {\n" +
                    "      \"shippingRequest\" : [\n" +
                    "        {\n" +
                    "          \"orderTypeCode\" : \""+jsonText(orderTypeCode)+"\",\n" +
                    "          \"beneficiaryId\" : \""+jsonText(beneficiaryId)+"\",\n" +
                    "          \"shippingAddress\" : {\n" +
                    "            \"state\" : \""+jsonText(state)+"\",\n" +
                    "            \"city\" : \""+jsonText(city)+"\",\n" +
                    "            \"zipCodeSuffix\" : \""+jsonText(zipCodeSuffix)+"\",\n" +
                    "            \"addressLine4\" : \""+jsonText(addressLine4)+"\",\n" +
                    "            \"addressLine3\" : \""+jsonText(addressLine3)+"\",\n" +
                    "            \"addressLine1\" : \""+jsonText(addressLine1)+"\",\n" +
                    "            \"zipCode\" : \""+jsonText(zipCode)+"\",\n" +
                    "            \"addressLine2\" : \""+jsonText(addressLine2)+"\"\n" +
                    "          },\n" +
                    "          \"requestId\" : "+requestId+",\n" +
                    "          \"requestType\" : \""+jsonText(requestType)+"\",\n" +
                    "          \"orderNumber\" : \""+jsonText(orderNumber)+"\"\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"requestCount\" : 1,\n" +
                    "      \"applicationId\" : \"PORTAL\"\n" +
                    "    },\n" +
                    "    \"header\" : {\n" +
                    "      \"serviceContext\" : {\n" +
                    "        \"deviceToken\" : \""+ DorteviaApp.getTokenServiceDeviceIdProd()+"\",\n" +
                    "        \"channelName\" : \"MOBILE  \",\n" +
                    "        \"deviceType\" : \"AND_MOBILE\",\n" +
                    "        \"appName\" : \"CMK_APP\",\n" +
                    "        \"deviceID\" : \"BLNK\",\n" +
                    "        \"lineOfBusiness\" : \"PBM\",\n" +
                    "        \"tokenID\" : \""+jsonText(tokenId)+"\"\n" +
                    "      },\n" +
                    "      \"securityContext\" : {\n" +
                    "        \"apiKey\" : \""+getApiKey()+"\"\n" +
                    "      },\n" +
                    "      \"ECCRHeader\" : {\n" +
                    "\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }\n" +
                    "}";
    }

    private String buildUrl() {
        return getBaseUrl() + "rxapi/orderDelivery/getDeliveryDateRange/V1";
    }

    public void fetchDeliveryDateRange(String tokenId, String requestType, String orderTypeCode,
                                       String orderNumber, String requestId, String beneficiaryId,
                                       String addressLine1, String addressLine2, String addressLine3,
                                       String addressLine4, String city, String state, String zipCode,
                                       String zipCodeSuffix, MutableLiveData data) {
        String url = buildUrl();
        // The body is built once here, so every getBody call on this request, retries included,
        // returns the same bytes.
        String body = buildJsonBody(tokenId,  requestType,  orderTypeCode,
                 orderNumber,  requestId,  beneficiaryId,
                 addressLine1,  addressLine2,  addressLine3,
                 addressLine4,  city,  state,  zipCode,
                 zipCodeSuffix);
        // A single name is used for start, every metric call and stop, which keeps them recorded
        // against the same trace.
        String traceName = "and_getDeliveryDateRangeV1_service";
        CvsPerformanceImpUtil.startFirebaseTrace(traceName);
        ApiRequest deliveryDateRequest = new ApiRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response == null || TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(traceName);
                                postError(data, "", "");
                                throw new NetworkException("Network problem");
                            }
                            Gson g = new Gson();
                            // Gson maps the JSON text onto the response model, and malformed JSON
                            // throws an unchecked JsonSyntaxException.
                            DeliveryGetDateRangeResponse result = g.fromJson(response, DeliveryGetDateRangeResponse.class);
                            // The status code is read through
                            // getGetDeliveryDateRangeResponse().getHeader(). If either link is
                            // null, this chain throws NullPointerException, which the catch below
                            // turns into the error path.
                            CvsPerformanceImpUtil.onResponseFirebaseImp(traceName, result
                                    .getGetDeliveryDateRangeResponse()
                                    .getHeader()
                                    .getStatusCode());
                            if (result.getGetDeliveryDateRangeResponse() != null) {
                                ResponseWrapper resp = new ResponseWrapper(result, null);
                                data.postValue(resp);
                            } else {
                                postError(data, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                            }
                        } catch (Exception e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(traceName);
                            postError(data, "", "");
                            Log.e("GetDeliverDate", "GetDeliverDate Exception", e);
                        }
                        // Runs after the try/catch, so the trace stops whether mapping succeeded
                        // or failed.
                        CvsPerformanceImpUtil.stopFirebaseTrace(traceName);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures that Volley reports are recorded on the trace and passed to
                        // BaseService.handleErrorResponse with the same LiveData.
                        CvsPerformanceImpUtil.onFailureFirebaseImp(traceName, error);
                        handleErrorResponse(data, error);
                    }
                }
        ) {

            @Override
            public byte[] getBody() {
                // getBytes() uses the platform default charset, UTF-8 on Android.
                return body.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                // Starts from the map that ApiRequest returns, which this cast requires to be a
                // HashMap. It then adds JSON Accept and Content-Type headers and the
                // X-acf-sensor-data header with the value from AppConfig.getAppConfig().
                HashMap<String, String> headers = (HashMap<String, String>) super.getHeaders();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("X-acf-sensor-data", AppConfig.getAppConfig());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            // This override and parseNetworkResponse below delegate unchanged to ApiRequest.
            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

        };
        queue.addToRequestQueue(deliveryDateRequest, "GetDeliverDateRangeNetworkMethod");
    }
}
