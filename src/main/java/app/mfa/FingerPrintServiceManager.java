/*
 * Sends a touch device-authentication request as XML and reduces the XML reply to success or an
 * error for a ResponseCallback. callAuthenticateService stamps the request with the current
 * Eastern time, builds the body with buildAuthRequest and posts it; a SAX handler parses the reply
 * and leaves its status in the ResponseStatusHolder singleton, which is read back right after
 * parsing. Failure paths go through sendErrorResponse, which packs a status code and description
 * into the message of a VolleyError, and handleVolleyError does the same for transport errors. The
 * manager is a lazily created singleton whose stored context each call replaces.
 */
package app.mfa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.ResponseStatusHolder;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpResponseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import analytics2.MemberEventTracker;
import app.xmlresponse.AuthResponseHandler;
import network.ApiRequest;
import exceptions.NetworkException;
import requestqueue.RequestQueueManager;
import app.listener.ResponseCallback;
import com.android.volley.NetworkResponse;

public class FingerPrintServiceManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FingerPrintServiceManager instance;
    private Context context;

    public static FingerPrintServiceManager getInstance(){
        if (instance==null){
            instance=new FingerPrintServiceManager();
        }
        return instance;
    }
    /**
     * Call Finger print authenticate Service
     */
    public void callAuthenticateService(final Context context, String dynamicKey, String passId, final ResponseCallback callback) {
        this.context = context;
        String currentDateAndTimeFormated = "";
        try {
            // Twelve-hour time with AM/PM in US English, then URL-encoded before it goes into the
            // XML; for example the time part 10:15.30 AM becomes 10%3A15.30+AM, since URLEncoder
            // turns the colon into %3A and the space into +.
            DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm.ss aa", Locale.US);
            // The EST zone ID is a fixed offset five hours behind UTC, so daylight saving is not
            // applied.
            TimeZone tz = TimeZone.getTimeZone("EST");
            dateFormat.setTimeZone(tz);
            String currentDateAndTime = dateFormat.format(new Date());
            currentDateAndTimeFormated = URLEncoder.encode(currentDateAndTime, "UTF-8");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerPrintServiceManager");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callFPAuthenticateService");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        final String BASE_URL = context.getString(R.string.fp_auth_service);

        final String fpPayload = buildAuthRequest(context, currentDateAndTimeFormated, dynamicKey, passId);

        CvsPerformanceImpUtil.startFirebaseTrace("and_authenticateDevice_service");
        ApiRequest fpAuthService = new ApiRequest(Request.Method.POST, BASE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The block is entered only for a null response; an empty string fails the
                    // first test, reaches the parser, throws SAXException there and goes to that
                    // catch instead.
                    if (response == null && TextUtils.isEmpty(response)) {
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateDevice_service");
                        sendErrorResponse(callback,"","");
                        throw new NetworkException("Network problem");
                    }
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // The response is parsed without resolving external entities
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser saxParser = factory.newSAXParser();
                    // The handler records the reply's status code and description in the shared
                    // ResponseStatusHolder singleton, which the lines below read.
                    AuthResponseHandler responseHandler = new AuthResponseHandler();
                    InputSource inputSource = new InputSource(new StringReader(response.toString()));
                    saxParser.parse(inputSource, responseHandler);

                    // Only status 0000 is a success; any other status goes to the caller as an
                    // error carrying that code and description, for example
                    // STATUS_CODE:::X:::STATUS_DESC:::Y for code X and description Y.
                    if (ResponseStatusHolder.getInstance().getStatusCode().equals("0000")) {
                        callback.onResponse(true);
                        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
                    } else {
                        sendErrorResponse(callback,ResponseStatusHolder.getInstance().getStatusCode(),ResponseStatusHolder.getInstance().getStatusDescription());
                    }
                    // The reply is parsed again only to report its status code to the performance
                    // metric, after the callback has run.
                    HeaderParser headerParser = new HeaderParser(response, true);
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_authenticateDevice_service", headerParser.getStatusCode());
                } catch (NetworkException e) {
                    // This and the following catch blocks behave alike: each reports an empty
                    // response, sends the caller an error with empty code and description, and
                    // records the exception with Crashlytics; only the caught type differs.
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateDevice_service");
                   sendErrorResponse(callback,"","");
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerPrintServiceManager");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callFPAuthenticateService()");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("FingerPrintServiceManager", "error occurred at " + e.getMessage());
                } catch (HttpResponseException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateDevice_service");
                   sendErrorResponse(callback,"","");
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerPrintServiceManager");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callFPAuthenticateService()");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("FingerPrintServiceManager", "error occurred at " + e.getMessage());
                } catch (IOException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateDevice_service");
                   sendErrorResponse(callback,"","");
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerPrintServiceManager");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callFPAuthenticateService()");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("FingerPrintServiceManager", "error occurred at " + e.getMessage());
                } catch (ParserConfigurationException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateDevice_service");
                   sendErrorResponse(callback,"","");
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerPrintServiceManager");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callFPAuthenticateService()");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("FingerPrintServiceManager", "error occurred at " + e.getMessage());
                } catch (SAXException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateDevice_service");
                    sendErrorResponse(callback,"","");
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerPrintServiceManager");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callFPAuthenticateService()");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("FingerPrintServiceManager", "error occurred at " + e.getMessage());
                } finally {
                    // Stops the trace on every path of the success listener, including after a
                    // caught exception.
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_authenticateDevice_service");

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_authenticateDevice_service", error);
                // Transport failures, including HTTP error statuses, reach the caller through
                // handleVolleyError.
                handleVolleyError(callback,error);
                NetworkResponse networkResponse = error.networkResponse;
            }
        }) {
            @Override
            public byte[] getBody() {


                // The XML body is encoded with the platform default charset, UTF-8 on Android.
                return fpPayload.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            // These overrides only call the superclass, keeping ApiRequest's params and headers.
            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            public Map getHeaders() {
                return super.getHeaders();
            }
        };
        RequestQueueManager.getInstance(context).addToRequestQueue(fpAuthService, "FPAuthService");
    }

    /**
     * The caller must split the VolleyError message on ::: to recover the parts. With code 401 and
     * an empty description the message is STATUS_CODE:::401:::STATUS_DESC:::, and with both empty
     * it is STATUS_CODE::::::STATUS_DESC:::.
     */
    private void sendErrorResponse(ResponseCallback callback,String stausCode,String statusDesc){
      String errorType="STATUS_CODE:::"+stausCode+":::STATUS_DESC:::"+statusDesc;
      callback.onErrorResponse(new VolleyError(errorType));
    }
    /**
     * When there is an HTTP response, the status uses its status code and the description uses the raw
     * body bytes of its data; in every other case both are empty.
     */
    private void handleVolleyError(ResponseCallback callback,VolleyError volleyError){
        // A null error and one without a network response both give empty code and description.
        // With an HTTP 500 reply whose body is <error/>, the message becomes
        // STATUS_CODE:::500:::STATUS_DESC:::<error/>; the body is decoded with the default
        // charset.
        if (volleyError != null) {
            if( volleyError.networkResponse!=null){
                String responseStr="";
                byte[] body = volleyError.networkResponse.data;
                if(body!=null)
                    responseStr=new String(body);
                sendErrorResponse(callback,volleyError.networkResponse.statusCode+"",responseStr);
            }else {
                sendErrorResponse(callback, "", "");
            }
        }else{
            sendErrorResponse(callback, "", "");
        }

    }
    /**
     * Builds the XML body by concatenation, inserting the device ID, device token, API key,
     * timestamp, dynamicKey and passId exactly as given. dynamicKey fills dynamicPassword and
     * passId fills registrationID; authType is fixed to touch and the security type to apiKey.
     */
    private String buildAuthRequest(Context context,String currentDateAndTimeFormated,String dynamicKey,String passId){
        String id = MemberEventTracker.getDeviceId(context);

        String apiKey = DorteviaApp.getApiKey();
        String fpPayload =
                "<authenticateDeviceRequest>" +
                        "<header>" +
                        "<serviceContext>" +
                        "<appName>CMK_APP</appName>" +
                        "<channelName>MOBILE</channelName>" +
                        "<lineOfBusiness>PBM</lineOfBusiness>" +
                        "<deviceID>" + id + "</deviceID>" +
                        "<deviceType>AND_MOBILE</deviceType>" +
                        "<deviceToken>" + DorteviaApp.getTokenServiceDeviceIdProd() + "</deviceToken>" +
                        "</serviceContext>" +
                        "<securityContext>" +
                        "<securityType>apiKey</securityType>" +
                        "<apiKey>" + apiKey + "</apiKey>" +
                        "</securityContext>" +
                        "</header>" +
                        "<details>" +
                        "<authType>touch</authType>" +
                        "<startTime>" + currentDateAndTimeFormated + "</startTime>" +
                        "<authenticateDevice>" +
                        "<dynamicPassword>" + dynamicKey + "</dynamicPassword>" +
                        "<registrationID>" + passId + "</registrationID>" +
                        "</authenticateDevice>" +
                        "</details>" +
                        "</authenticateDeviceRequest>";
        return fpPayload;
    }
}
