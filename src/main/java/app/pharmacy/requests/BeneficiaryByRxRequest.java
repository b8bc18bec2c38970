/*
 * Looks up beneficiary data for a prescription number, date of birth, type and email. It builds an
 * XML request, posts it through Volley's queue, and parses the XML reply with a SAX handler into a
 * PrescriptionInfo2. The outcome reaches the caller's MutableLiveData as a ResponseWrapper on
 * success, or through postError or handleErrorResponse on failure. Nothing is kept in fields, so
 * each fetch call is independent of earlier ones.
 */
package app.pharmacy.requests;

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

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import analytics2.MemberEventTracker;
import exceptions.NetworkException;
import app.pharmacy.PrescriptionInfo2;
import network.ApiRequest;
import xmlresponse.BeneficiaryXmlHandler;

public class BeneficiaryByRxRequest extends BaseService {

    public BeneficiaryByRxRequest(Context context) {
        super(context);
    }

    /**
     * Escapes XML-special characters with htmlEncode so caller values cannot break the markup, for
     * example A&B becomes A&amp;B. A null value passes through and is written as the text null.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * This body starts with an XML declaration stating UTF-8. The details elements are filled from
     * the arguments in the order rxNumber, dateOfBirth, type and emailAddress, with the root
     * element name used exactly as written.
     */
    private String buildXmlBody(String dateOfBirth, String email, String rxNumber, String rxType) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
                "<getBeneficiarybyRxNumberReqeust>" +
                "<header>" +
                "<serviceContext>" +
                "<appName>CMK_APP</appName>" +
                "<channelName>MOBILE</channelName>" +
                "<lineOfBusiness>PBM</lineOfBusiness>" +
                "<deviceID>" + MemberEventTracker.getDeviceId(context) + "</deviceID>" +
                "<deviceType>AND_MOBILE</deviceType>" +
                "<deviceToken>" + DorteviaApp.getTokenServiceDeviceIdProd() + "</deviceToken>" +
                "</serviceContext>" +
                "<securityContext>" +
                "<securityType>apiKey</securityType>" +
                "<apiKey>" + getApiKey() + "</apiKey>" +
                "</securityContext>" +
                "</header>" +
                "<details>" +
                "<rxNumber>" + xmlText(rxNumber) + "</rxNumber>" +
                "<dateOfBirth>" + xmlText(dateOfBirth) + "</dateOfBirth>" +
                "<type>" + xmlText(rxType) + "</type>" +
                "<emailAddress>" + xmlText(email) + "</emailAddress>" +
                "</details>" +
                "</getBeneficiarybyRxNumberReqeust>";
    }

    private String buildUrl() {
        return getBaseUrl() + "rxapi/getBeneficiarybyRxNumber/getBeneficiarybyRxNumber/2.0";
    }

    /**
     * The URL is computed now, but the body is built only when Volley calls getBody, from the
     * captured arguments. The trace starts before the request is queued, so queue waiting time is
     * included.
     */
    public void fetchBeneficiaryByRx(String dateOfBirth, String emailAddress, String rxNumber, String rxType, MutableLiveData data) {
        String url = buildUrl();
        CvsPerformanceImpUtil.startFirebaseTrace("and_getBeneficiaryFromRxID_service");
        ApiRequest beneficiaryRequest = new ApiRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // TextUtils.isEmpty already covers null. The empty case records the
                            // metric and posts an error, then the throw moves control to the
                            // catch, which records the metric, posts an error again and logs.
                            if (response == null || TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getBeneficiaryFromRxID_service");
                                postError(data, "", "");
                                throw new NetworkException("Network problem");
                            }
                            // The status code from the raw response is reported to the trace
                            // before SAX parsing starts.
                            HeaderParser header_parser = new HeaderParser(response, true);
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_getBeneficiaryFromRxID_service", header_parser.getStatusCode());
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();

                            InputSource in = new InputSource(new StringReader(response));
                            BeneficiaryXmlHandler handler = new BeneficiaryXmlHandler();
                            sp.parse(in, handler);
                            // The handler's result is read only after parse() has finished walking
                            // the document.
                            PrescriptionInfo2 result = handler.getResponse();
                            if (result != null) {
                                ResponseWrapper resp = new ResponseWrapper(result, null);
                                data.postValue(resp);
                            } else {
                                // When no result was collected, an error is posted with the user's
                                // full name and device token as arguments.
                                postError(data, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                            }
                        } catch (NetworkException | IOException | ParserConfigurationException | SAXException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getBeneficiaryFromRxID_service");
                            postError(data, "", "");
                            Log.e("GetBeneficiary", "GetBeneficiary Exception", e);
                        }
                        // Runs after the try/catch, so the trace stops on both parsed and failed
                        // responses.
                        CvsPerformanceImpUtil.stopFirebaseTrace("and_getBeneficiaryFromRxID_service");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures that Volley reports are recorded on the trace and handed to
                        // BaseService.handleErrorResponse.
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_getBeneficiaryFromRxID_service", error);
                        handleErrorResponse(data, error);
                    }
                }
        ) {

            @Override
            public byte[] getBody() {

                // The XML is rebuilt from the captured arguments on each call. getBytes() encodes
                // with the platform default charset, UTF-8 on Android, which matches the
                // declaration.
                return buildXmlBody(dateOfBirth, emailAddress, rxNumber, rxType).getBytes();

            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

        };
        // The second argument is a tag string passed along with the request to the queue wrapper.
        queue.addToRequestQueue(beneficiaryRequest, "GetBeneficiaryFromRxId");
    }
}
