/*
 * Fetches shipping and payment data by posting a short XML request that carries the header, API
 * key and secret, and a timestamp. The reply is parsed by a SAX handler into a ShippingAndPayment
 * and posted on the caller's LiveData, and failures are reported through the base class. Unlike
 * the other services, this one builds the XML inside getBody, so the timestamp is taken when the
 * queue asks for the body rather than when the method is called.
 */
package app.pharmacy.requests;

import com.dortevia.dortevia.nativeeasyrefill.model.ShippingAndPayment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;

import analytics2.MemberEventTracker;
import network.ApiRequest;
import xmlresponse.ShippingPaymentParser;
import exceptions.NetworkException;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Timestamp;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ShippingPaymentService extends BaseService {

    /**
     * Relative to the base URL; getFullUrl joins them with no separator, so the base URL string
     * must end with a slash.
     */
    private String endpointPath = "dortevia/getShippingAndPayment/getShippingAndPayment/1.0";

    public ShippingPaymentService(Context context) {
        super(context);
    }
    /**
     * Besides the header fields, the only per-call value is the timestamp; the security context
     * here also carries the API secret.
     */
    private String buildRequestXml(String tokenId) {
        StringBuilder xmlBuilder = new StringBuilder();
        String deviceId = MemberEventTracker.getDeviceId(context);
        String deviceToken = DorteviaApp.getTokenServiceDeviceIdProd();
        // Header section
        xmlBuilder.append("<getShippingAndPaymentRequest>")
                .append("<header>")
                .append("<serviceContext>")
                .append("<appName>CMK_APP</appName>")
                .append("<channelName>MOBILE</channelName>")
                .append("<deviceType>AND_MOBILE</deviceType>")
                .append("<deviceID>").append(deviceId).append("</deviceID>")
                .append("<deviceToken>").append(deviceToken).append("</deviceToken>")
                .append("<lineOfBusiness>PBM</lineOfBusiness>")
                .append("<tokenType>PBMMEM</tokenType>")
                .append("<tokenID>").append(tokenId).append("</tokenID>")
                .append("</serviceContext>")
                .append("<securityContext>")
                .append("<apiKey>").append(getApiKey()).append("</apiKey>")
                .append("<apiSecret>").append(getApiSecret()).append("</apiSecret>")
                .append("</securityContext>")
                .append("</header>")
                .append("<details>")
                .append("<timestamp>").append(currentTimestamp()).append("</timestamp>")
                .append("</details>")
                .append("</getShippingAndPaymentRequest>");

        return xmlBuilder.toString();
    }

    private String getFullUrl() {
        return getBaseUrl() + endpointPath;
    }
    private String currentTimestamp() {
        // Wrapping in Timestamp and calling getTime gives back the same milliseconds, so the
        // result is the current epoch time in milliseconds as a decimal string.
        return Long.toString(new Timestamp(System.currentTimeMillis()).getTime());
    }

    /**
     * Returns at once; the result or error arrives later through data.postValue, and the trace
     * started here is stopped when the success listener ends.
     */
    public void fetchShippingAndPayment(String tokenId, MutableLiveData<ResponseWrapper<ShippingAndPayment>> data) {
        CvsPerformanceImpUtil.startFirebaseTrace("and_getShippingAndPayment_service");
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                getFullUrl(),
                (Response.Listener<String>) response -> {
                    try {
                        // A null or empty body posts an error with an empty code, then throws so
                        // the catch block handles it.
                        if (response == null || TextUtils.isEmpty(response)) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getShippingAndPayment_service");
                            postError(data, "", "");
                            throw new NetworkException("Network problem");
                        } else {
                            // The status code parsed from the raw response is recorded on the
                            // trace before parsing starts.
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_getShippingAndPayment_service",new HeaderParser(response, true).getStatusCode());
                            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                            SAXParser saxParser = saxParserFactory.newSAXParser();
                            InputSource inputSource = new InputSource(new StringReader(response));
                            ShippingPaymentParser shippingParser =
                                    new ShippingPaymentParser();
                            saxParser.parse(inputSource, shippingParser);
                            ShippingAndPayment parsedResponse =
                                    shippingParser.getResponse();

                            // A null result means the handler built nothing from the reply, and
                            // that case is reported as an error instead of a value.
                            if (parsedResponse != null) {
                                ResponseWrapper<ShippingAndPayment> wrapper = new ResponseWrapper<>(parsedResponse, null);
                                data.postValue(wrapper);
                            } else {
                                UserProfileStore userProfileStore = UserProfileStore.getInstance();
                                postError(data, userProfileStore.getFullName(), userProfileStore.getDeviceToken());
                            }
                        }
                    } catch (NetworkException | IOException | ParserConfigurationException |
                             SAXException e) {
                        // Parser setup, read and parse failures are all reported as an error with
                        // an empty code and logged.
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getShippingAndPayment_service");
                        postError(data, "", "");
                        Log.e("GetShipping", "GetShipping Exception", e);
                    }
                    // Reached on both the parsed path and the caught-exception path, closing the
                    // trace in either case.
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_getShippingAndPayment_service");
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_getShippingAndPayment_service",error);
                        // Network and HTTP failures become an error holding the status code and
                        // raw body.
                        handleErrorResponse(data, error);
                    }
                }) {
            @Override
            public byte[] getBody() {
                // Each call rebuilds the XML, so every send of this request carries a fresh
                // timestamp.
                return buildRequestXml(tokenId).getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }
        };

        queue.addToRequestQueue(request, "GetBeneficiaryFromRxId");
    }
}
