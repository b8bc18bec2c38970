/*
 * Requests refill information for one prescription. It fills an XML template with the token and
 * prescription number, posts it with Volley, and parses the XML reply with a SAX handler into a
 * RefillDataMap. The outcome reaches the caller's MutableLiveData as a ResponseWrapper on success,
 * or through postError or handleErrorResponse on empty, unparsable or failed responses. The body
 * is built once before the request is queued, and a named performance trace is started for each
 * request.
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
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import exceptions.NetworkException;
import com.android.volley.NetworkResponse;
import com.dortevia.dortevia.nativeeasyrefill.model.RefillDataMap;
import network.ApiRequest;
import xmlresponse.RefillsXmlHandler;

public class RefillsRequest  extends BaseService {

    public RefillsRequest(Context context) {
        super(context);
    }

    /**
     * Escapes XML-special characters with htmlEncode, so A&B becomes A&amp;B. A null value passes
     * through and is written as the text null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * The spaces between tags become whitespace text in the XML and are not part of any element
     * value. Caller values enter only as tokenID and rxNumber. wfc is fixed to RF, xmlFormat to
     * true and estimatedCost to 0, and familyRefills is sent as an empty element.
     */
    private String buildXmlBody(String tokenId, String rxNumber) {
        return "<request> " +
                "<header>  " +
                "<serviceContext>   " +
                "<appName>CMK_APP</appName>   " +
                "<lineOfBusiness>PBM</lineOfBusiness>   " +
                "<channelName>MOBILE</channelName>   " +
                "<deviceID>BLNK</deviceID>   " +
                "<deviceToken>"+ DorteviaApp.getTokenServiceDeviceIdProd()+"</deviceToken>   " +
                "<deviceType>AND_MOBILE</deviceType>   " +
                "<tokenID>"+ xmlText(tokenId) +"</tokenID>  " +
                "</serviceContext>  <securityContext>   " +
                "<apiKey>"+ getApiKey() +"</apiKey>  " +
                "</securityContext> " +
                "</header> " +
                "<details>  " +
                "<rxNumber>"+xmlText(rxNumber)+"</rxNumber>  " +
                "<wfc>RF</wfc>  " +
                "<xmlFormat>true</xmlFormat>  " +
                "<estimatedCost>0</estimatedCost>  " +
                "<familyRefills /> " +
                "</details></request>";
    }

    private String buildUrl() {
        return getBaseUrl() + "rxapi/refill/getRefills/V2";
    }

    /**
     * The token argument becomes the tokenID element of the body.
     */
    public void fetchRefills(String token, String rxNumber, MutableLiveData data) {
        final String url = buildUrl();
        // url and body are fixed before queueing, so getBody returns the same bytes each time
        // Volley asks, retries included.
        final String body = buildXmlBody(token, rxNumber);
        String traceName = "and_getRefillsV2_service";
        CvsPerformanceImpUtil.startFirebaseTrace(traceName);
        ApiRequest refillsRequest = new ApiRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // TextUtils.isEmpty already covers null. The empty case records
                                // the metric and posts an error, and the throw then reaches the
                                // catch, which records the metric, posts an error again and logs.
                                if (response == null || TextUtils.isEmpty(response)) {
                                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(traceName);
                                    postError(data, "", "");
                                    throw new NetworkException("Network problem");
                                }
                                // The status code from the raw response is reported to the trace
                                // before the body is parsed.
                                HeaderParser header_parser = new HeaderParser(response, true);
                                CvsPerformanceImpUtil.onResponseFirebaseImp(traceName, header_parser.getStatusCode());
                                SAXParserFactory spf = SAXParserFactory.newInstance();
                                SAXParser sp = spf.newSAXParser();

                                InputSource in = new InputSource(new StringReader(response));
                                RefillsXmlHandler handler = new RefillsXmlHandler();
                                sp.parse(in, handler);
                                // The handler's result is read after parse() has walked the whole
                                // document.
                                RefillDataMap result = handler.getResult();
                                if (result != null) {
                                    ResponseWrapper resp = new ResponseWrapper(result, null);
                                    data.postValue(resp);
                                } else {
                                    // When the handler produced no map, an error is posted with
                                    // the user's full name and device token as arguments.
                                    postError(data, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                                }
                            } catch (NetworkException | IOException | ParserConfigurationException | SAXException e) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(traceName);
                                postError(data, "", "");
                                Log.e("GetRefills", "GetRefills Exception", e);
                            }
                            // Runs after the try/catch, so the trace stops on both parsed and
                            // failed responses.
                            CvsPerformanceImpUtil.stopFirebaseTrace(traceName);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures that Volley reports are recorded on the trace and handed to
                            // BaseService.handleErrorResponse.
                            CvsPerformanceImpUtil.onFailureFirebaseImp(traceName, error);
                            handleErrorResponse(data, error);
                        }
                    }
                ) {

                    @Override
                    public byte[] getBody() {

                        // getBytes() encodes with the platform default charset, UTF-8 on Android.
                        return body.getBytes();

                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/xml";
                    }

                    // This override and the two below delegate unchanged, so headers, params and
                    // response parsing come from ApiRequest.
                    @Override
                    public Map getHeaders() {
                        return super.getHeaders();
                    }

                    @Override
                    protected Map getParams() throws AuthFailureError {
                        return super.getParams();
                    }

                    @Override
                    protected Response parseNetworkResponse(NetworkResponse response) {
                        return super.parseNetworkResponse(response);
                    }


                };
        queue.addToRequestQueue(refillsRequest, "GetRefillsNetworkMethod");
    }
}
