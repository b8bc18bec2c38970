/*
 * Builds an XML request that registers a card as a payment account, sends it with Volley, and
 * delivers the parsed outcome or an error into a MutableLiveData supplied by the caller. The
 * public entry point stores the token, expiry and LiveData in fields and passes the raw card
 * number to LoginNavigator. The AccountLinkCallback method then queues a POST whose body is
 * assembled only when Volley asks for it. A successful reply is posted as a ResponseWrapper around
 * the parsed result. Empty bodies, parse failures and Volley errors post errors instead, and a
 * performance trace is started for each request.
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

import analytics2.MemberEventTracker;
import callback.AccountLinkCallback;
import exceptions.NetworkException;
import com.android.volley.NetworkResponse;
import com.dortevia.dortevia.nativeeasyrefill.model.MultiplePlaceOrderResult;
import app.support.LoginNavigator;
import network.ApiRequest;
import xmlresponse.AddCreditCardXmlHandler;

/**
 * Adds a tokenized credit card as a payment account. requestAddCreditCard stores the request data
 * in fields, then LoginNavigator calls back into onEncryptedData, which reads those fields.
 */
public class AddCreditCardRequest extends BaseService implements AccountLinkCallback {

    /**
     * Relative service path; buildUrl appends it to the base URL from BaseService.
     */
    private String servicePath = "rxapi/addCreditCardPaymentAccount/addCreditCardPaymentAccount/2.0";
    /**
     * Set by requestAddCreditCard and read by both response listeners, so it must be set before
     * onEncryptedData runs.
     */
    MutableLiveData liveResult;

    public AddCreditCardRequest(Context context) {
        super(context);
    }

    /**
     * Filled by requestAddCreditCard and read later. endpointUrl is read when onEncryptedData
     * builds the request, and the other three are read by buildXmlBody when Volley asks for the
     * body. All four hold the values of the most recent call on this instance.
     */
    private String endpointUrl;
    private String tokenId;
    private String expiryMonth;
    private String expiryYear;

    /**
     * Escapes XML-special characters with htmlEncode, so A&B becomes A&amp;B and <x> becomes
     * &lt;x&gt;. A null stays null, and the string concatenation in buildXmlBody then writes the
     * four letters null into the element.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Keeps the last two characters when the string is longer than two: 2027 becomes 27, while 27,
     * 7 and the empty string come back unchanged. A null argument throws NullPointerException from
     * isEmpty().
     */
    private String lastTwoChars(String str) {
        return (!str.isEmpty() && str.length() > 2)
                ? str.substring(str.length() - 2, str.length())
                : str;
    }

    /**
     * Element order is fixed by this concatenation. The serviceContext opened in serviceContextxml
     * stays open until after tokenID, so tokenID sits inside serviceContext. Caller-supplied
     * values pass through xmlText, while the device ID, device token and API key are inserted
     * exactly as returned. The expiry year is cut to two digits by lastTwoChars.
     */
    private String buildXmlBody(String ccNumber) {
        String serviceContextxml = "<serviceContext>"
                + "<appName>CMK_APP</appName>"
                + "<channelName>MOBILE</channelName>"
                + "<deviceType>AND_MOBILE</deviceType>"
                + "<deviceID>" + MemberEventTracker.getDeviceId(context) + "</deviceID>"
                + "<deviceToken>" + DorteviaApp.getTokenServiceDeviceIdProd() + "</deviceToken>";

        return "<addCreditCardPaymentAccountRequest>"
                + "<header>"
                + serviceContextxml
                + "<lineOfBusiness>PBM</lineOfBusiness>"
                + "<tokenType>PBMMEM</tokenType>"
                + "<tokenID>" + xmlText(tokenId) + "</tokenID>"
                + "</serviceContext>"
                + "<securityContext>"
                + "<apiKey>" + getApiKey() + "</apiKey>"
                + "</securityContext>"
                + "</header>"
                + "<details>"
                + "<serviceCORS>TRUE</serviceCORS>"
                + "<creditCardNumber>" + xmlText(ccNumber) + "</creditCardNumber>"
                + "<preferredIndicator>NPREF</preferredIndicator>"
                + "<creditCardExpiryMonth>" + xmlText(expiryMonth) + "</creditCardExpiryMonth>"
                + "<creditCardExpiryYear>" + xmlText(lastTwoChars(expiryYear)) + "</creditCardExpiryYear>"
                + "<exclusive>yes</exclusive>"
                + "</details>"
                + "</addCreditCardPaymentAccountRequest>";
    }

    private String buildUrl() {
        return getBaseUrl() + servicePath;
    }

    /**
     * The card number goes through LoginNavigator, which returns to onEncryptedData via
     * AccountLinkCallback. The number is not stored in a field.
     */
    private void sendRequest(String ccNumber) throws IOException {
        // A new LoginNavigator is created per call with this object as its callback, so the result
        // comes back to onEncryptedData on this same instance.
        LoginNavigator ln = new LoginNavigator(context, this);
        ln.loadEncryptedCardNumber(ccNumber);
    }

    /**
     * Queues the POST once LoginNavigator calls back. The value received here is captured by the
     * anonymous request and turned into the creditCardNumber element inside getBody. Calling this
     * before requestAddCreditCard leaves endpointUrl and liveResult null.
     */
    @Override
    public void onEncryptedData(String cardNumber) {
        CvsPerformanceImpUtil.startFirebaseTrace("and_addCreditCard_service");
        ApiRequest multipleAddressRequest = new ApiRequest(
                Request.Method.POST,
                endpointUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // TextUtils.isEmpty already covers null. The empty case records the
                            // empty-response metric and posts an error, and the throw then sends
                            // control to the catch below. There the metric and an error post run
                            // again and the exception is logged.
                            if (response == null || TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_addCreditCard_service");
                                postError(liveResult, "", "");
                                throw new NetworkException("Network problem");
                            }
                            // The status code taken from the raw response is reported to the trace
                            // before the body is parsed.
                            HeaderParser header_parser = new HeaderParser(response, true);
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_addCreditCard_service", header_parser.getStatusCode());
                            // A new SAX parser is created for each response. The handler collects
                            // the result while parse() walks the XML, and getResponse() is read
                            // only after parse returns.
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();

                            InputSource in = new InputSource(new StringReader(response));
                            AddCreditCardXmlHandler handler = new AddCreditCardXmlHandler();
                            sp.parse(in, handler);
                            MultiplePlaceOrderResult result = handler.getResponse();
                            // When the handler yields no result, an error is posted with the
                            // user's full name and device token as its arguments instead of a
                            // ResponseWrapper.
                            if (result != null) {
                                ResponseWrapper resp = new ResponseWrapper(result, null);
                                liveResult.postValue(resp);
                            } else {
                                postError(liveResult, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                            }
                        } catch (NetworkException | IOException | ParserConfigurationException | SAXException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_addCreditCard_service");
                            postError(liveResult, "", "");
                            Log.e("AddCreditCard", "AddCreditCard Exception", e);
                        }
                        // Placed after the try/catch, so the trace is stopped whether parsing
                        // succeeded or failed.
                        CvsPerformanceImpUtil.stopFirebaseTrace("and_addCreditCard_service");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures that Volley reports go to BaseService.handleErrorResponse with
                        // the same LiveData, after the failure metric is recorded.
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_addCreditCard_service", error);
                        handleErrorResponse(liveResult, error);
                    }
                }
        ) {

            @Override
            public byte[] getBody() {

                // The body is rebuilt on each getBody call from the callback's card value and the
                // current field values. getBytes() uses the platform default charset, which is
                // UTF-8 on Android.
                return buildXmlBody(cardNumber).getBytes();
            }
            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            // This override and the two below delegate unchanged, so response parsing, headers and
            // params are whatever ApiRequest provides.
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map getHeaders() {
                return super.getHeaders();
            }

            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        queue.addToRequestQueue(multipleAddressRequest, "AddCreditCardPaymentAccountNetworkMethod");
    }

    /**
     * The fields must be set before sendRequest, because LoginNavigator's callback reads them. Any
     * exception thrown during this setup, including the IOException that sendRequest declares,
     * posts an error with the exception message and is logged. Exceptions raised later in the
     * callback or in getBody are outside this try.
     */
    public void requestAddCreditCard(String tokenId, String expiryMonth,
           String expiryYear, String cardNumber, MutableLiveData liveResult) {
        try {
            this.liveResult = liveResult;
            this.endpointUrl = buildUrl();
            this.tokenId = tokenId;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            sendRequest(cardNumber);
        } catch (Exception e) {
            postError(liveResult, "", e.getMessage());
            Log.e("AddCreditCard", "AddCreditCard Exception", e);
        }
    }


}
