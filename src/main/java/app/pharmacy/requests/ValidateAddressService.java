/*
 * Validates a postal address by posting the address fields in an XML request and delivering the
 * parsed ValidateAddressResult, or an error, to the caller's LiveData. validateAddress builds the
 * payload once, starts a performance trace and queues a POST. The success listener parses the
 * reply with a SAX handler, and network or HTTP failures go through the base class. The two
 * address lines are wrapped in CDATA sections, while city, state and zip fields are
 * entity-encoded.
 */
package app.pharmacy.requests;

import com.dortevia.dortevia.nativeeasyrefill.model.ValidateAddressResult;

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
import xmlresponse.AddressValidationParser;
import exceptions.NetworkException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ValidateAddressService extends BaseService {

    public ValidateAddressService(Context context) {
        super(context);
    }

    /**
     * The header matches the other services except that it also names apiKey as the security type;
     * the details hold the six address fields in fixed order.
     */
    private String buildValidateAddressXml(String tokenId, String address1, String address2, String city, String state, String zipCode, String zipSuffix) {
        StringBuilder xmlBuilder = new StringBuilder();
        // The device id is read through the application context rather than the context this
        // service holds.
        String deviceId = MemberEventTracker.getDeviceId(DorteviaApp.getAppContext());
        String deviceToken = DorteviaApp.getTokenServiceDeviceIdProd();
        // Header
        xmlBuilder.append("<validateAddressRequest>")
                .append("<header>")
                .append("<serviceContext>")
                .append("<appName>CMK_APP</appName>")
                .append("<channelName>MOBILE</channelName>")
                .append("<deviceType>AND_MOBILE</deviceType>")
                .append("<deviceID>"+ deviceId + "</deviceID>")
                .append("<deviceToken>" + deviceToken + "</deviceToken>")
                .append("<lineOfBusiness>PBM</lineOfBusiness>")
                .append("<tokenType>PBMMEM</tokenType>")
                .append("<tokenID>").append(tokenId).append("</tokenID>")
                .append("</serviceContext>")
                .append("<securityContext>")
                .append("<securityType>apiKey</securityType>")
                .append("<apiKey>").append(getApiKey()).append("</apiKey>")
                .append("</securityContext>")
                .append("</header>")
                .append("<details>")
                .append("<serviceCORS>TRUE</serviceCORS>")
                .append("<address1><![CDATA[").append(escapeCData(address1)).append("]]></address1>")
                .append("<address2><![CDATA[").append(escapeCData(address2)).append("]]></address2>")
                .append("<city>").append(escapeXml(city)).append("</city>")
                .append("<state>").append(escapeXml(state)).append("</state>")
                .append("<zipCode>").append(escapeXml(zipCode)).append("</zipCode>")
                .append("<zipCodeSuffix>").append(escapeXml(zipSuffix)).append("</zipCodeSuffix>")
                .append("</details>")
                .append("</validateAddressRequest>");

        return xmlBuilder.toString();
    }

    private static String escapeXml(String value) {
        // A null argument becomes the text "null" before encoding; ampersands, angle brackets and
        // quotes are replaced by entities.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String escapeCData(String value) {
        // Splits any CDATA terminator across two sections. For example, "a]]>b" becomes
        // "a]]]]><![CDATA[>b"; inside the surrounding CDATA the first section ends after "a]]" and
        // the next starts with ">b", so a parser reads back "a]]>b". A null becomes "null".
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    private String getValidateAddressUrl() {
        // Joined to the base URL with no separator, so the base URL must end with a slash.
        return getBaseUrl() + "dortevia/validateAddress/validateAddress/1.0";
    }

    /**
     * Returns at once; the result arrives later through data.postValue.
     */
    public void validateAddress(String tokenId, String address1, String address2, String city, String state, String zipCode, String zipSuffix, MutableLiveData<ResponseWrapper<ValidateAddressResult>> data) {

        String url = getValidateAddressUrl();
        // Built once before queueing, so escaping runs once and getBody only re-encodes the same
        // string.
        String payload = buildValidateAddressXml(tokenId, address1, address2, city, state, zipCode, zipSuffix);

        CvsPerformanceImpUtil.startFirebaseTrace("and_validateAddress_service");
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                (Response.Listener<String>) response -> {
                    try {
                        // A null or empty body posts an error with an empty code, then throws so
                        // the catch block handles it.
                        if (response == null || TextUtils.isEmpty(response)) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_validateAddress_service");
                            postError(data, "", "");
                            throw new NetworkException("Network problem");
                        } else {
                            // The status code parsed from the raw response is recorded on the
                            // trace before parsing starts.
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_validateAddress_service",new HeaderParser(response, true).getStatusCode());
                            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                            SAXParser saxParser = saxParserFactory.newSAXParser();
                            InputSource inputSource = new InputSource(new StringReader(response));
                            AddressValidationParser aptParser =
                                    new AddressValidationParser();
                            saxParser.parse(inputSource, aptParser);
                            ValidateAddressResult parsedResponse =
                                    aptParser.getResponse();

                            // A null result means the handler built nothing from the reply, and
                            // that case is reported as an error instead of a value.
                            if (parsedResponse != null) {
                                ResponseWrapper<ValidateAddressResult> wrapper = new ResponseWrapper<>(parsedResponse, null);
                                data.postValue(wrapper);
                            } else {
                                UserProfileStore userProfileStore = UserProfileStore.getInstance();
                                postError(data, userProfileStore.getFullName(), userProfileStore.getDeviceToken());
                            }
                        }
                    } catch (NetworkException | IOException | ParserConfigurationException |
                             SAXException e) {
                        // Parser setup, read and parse failures are reported as an error with an
                        // empty code and logged under the ValidateAddress tag.
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_validateAddress_service");
                        postError(data, "", "");
                        Log.e("ValidateAddress", "ValidateAddress Exception", e);
                    }
                    // Runs after both the parsed path and the caught-exception path, so the trace
                    // is closed either way on a delivered response.
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_validateAddress_service");
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_validateAddress_service",error);
                        // Network and HTTP failures become an error holding the status code and
                        // raw body.
                        handleErrorResponse(data, error);
                    }
                }) {
            @Override
            public byte[] getBody() {
                // Encoded with the platform default charset, which is UTF-8 on Android, to match
                // the XML content type declared below.
                return payload.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }
        };

        queue.addToRequestQueue(request, "ValidateAddressResult");
    }
}
