/*
 * Builds XML request bodies for multi-factor-authentication and member-info services, posts them
 * through a shared Volley request queue, and reports results to a ResponseCallback, either as true
 * or as a VolleyError whose message packs a status code and a description between ':::' markers.
 * Each public call assembles its body from a header block plus call-specific details, starts a
 * performance trace, then queues an ApiRequest subclass that supplies the body, the XML content
 * type and sometimes cookies. Success listeners parse the reply with a SAX handler and then decide
 * the outcome from values in UserProfileStore, which also receives access tokens taken from
 * Set-Cookie headers.
 */
package app.mfa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.AppConfig;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.xmlresponse.AlternateMfaXmlHandler;
import app.xmlresponse.LoginResponseHandler;
import app.xmlresponse.PinResponseHandler;
import app.xmlresponse.ProfileResponseHandler;
import app.xmlresponse.SessionTokenHandler;
import app.listener.ResponseCallback;
import exceptions.NetworkException;
import requestqueue.RequestQueueManager;
import network.ApiRequest;


import org.apache.http.client.HttpResponseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Callers reach one shared instance through getInstance. Each public service method queues a
 * request and returns at once, and results arrive later through the listeners built inside it. All
 * five success listeners follow one pattern: guard, SAX parse, record the trace status, then
 * branch on the profile store's full-name value.
 */
public class JpmcServiceManager {

    /**
     * Created lazily by getInstance on first use; it has package visibility, so code in the same
     * package can also read or replace it.
     */
    static JpmcServiceManager instance;

    /**
     * Overwritten with the caller's context by each public service call, while the URL getters and
     * the request queue use the context argument passed to that call.
     */
    private Context context;
    /**
     * Advertising ID written into every header produced by buildHeader; it starts as the empty
     * string and is written only by a lookup that finds ad tracking not limited.
     */
    private static String deviceId = "";

    /**
     * Cookie name used in both directions: the device-status call writes it into its outgoing
     * Cookie header, and storeAccessToken splits incoming Set-Cookie values on this name followed
     * by '='.
     */
    private final String accessTokenKey = "access_token";

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
     * every call starts a new thread for the lookup and returns at once without waiting for a
     * result.
     */
    public static void fetchAdvertisingId(Context context) {
        new Thread(() -> queryAdvertisingId(context)).start();
    }

    /**
     * Blocking lookup run off the main thread by fetchAdvertisingId; its only effects are a write
     * to deviceId or a log line on failure.
     */
    private static void queryAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            // When no info comes back or ad tracking is limited, deviceId keeps its previous
            // value, which is the empty string if no earlier lookup stored one.
            if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                deviceId = adInfo.getId();
            }
        } catch (Exception e) {
            // Any failure, such as Play services being unavailable, is logged and swallowed, so
            // later headers go on using the previous deviceId.
            Log.e("JPMCServiceManager", "Error fetching Advertising ID: " + e.getMessage());
        }
    }

    // Escapes characters that would otherwise break out of an XML element's text
    private static String escapeXml(String value) {
        // A null input stays null; once concatenated into a request, Java renders it as the four
        // letters null inside the element.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so that the ampersands introduced by &lt; and &gt; are
        // not escaped a second time. For example a<b&c becomes a<b&amp;c after the first step and
        // a&lt;b&amp;c after the second; replacing & last would turn &lt; into &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds the alternate-MFA body: the shared header block followed by a details element holding
     * the token, the external ID and the rxNumber value, each passed through escapeXml. The public
     * caller passes its member ID as the external ID.
     */
    private String buildAlternateMfaRequest(String mfaToken, String externalId, String rxNumber) {
        // buildHeader also starts a fresh advertising-ID lookup, but the header string is
        // assembled at once, so a lookup started by this same call may not yet have updated
        // deviceId.
        String headerXml = buildHeader();

        return "<pbmalternateMFARequest>\n"
                + headerXml + "    <details>\n" +
                "        <MFAtoken>" + escapeXml(mfaToken) + "</MFAtoken>\n" +
                "        <externalId>" + escapeXml(externalId) + "</externalId>\n" +
                "        <rxNumber>" + escapeXml(rxNumber) + "</rxNumber>\n" +
                "    </details>\n" +
                "</pbmalternateMFARequest>";
    }

    /**
     * Builds the device-status body from the shared header plus the escaped token and digital
     * fingerprint.
     */
    private String buildDeviceStatusRequest(String mfaToken, String digitalFingerPrint) {
        String headerXml = buildHeader();

        return "<devicesStatusCheckMFARequest>\n"
                + headerXml + "   <details>\n" +
                "      <MFAtoken>" + escapeXml(mfaToken) + "</MFAtoken>\n" +
                "      <digitalFingerPrint>" + escapeXml(digitalFingerPrint) + "</digitalFingerPrint>\n" +
                "   </details>\n" +
                "</devicesStatusCheckMFARequest>";
    }

    /**
     * Produces the header block shared by the alternate-MFA, device-status, request-PIN and
     * verify-PIN bodies; the member-info body builds its own header with a different API key and
     * token fields.
     */
    private String buildHeader() {
        // Starts a background advertising-ID lookup on every call without waiting for it, so the
        // deviceID element below takes the value already cached in the static field.
        fetchAdvertisingId(DorteviaApp.getAppContext());
        // The same device token value also appears in the member-info request, where it fills both
        // the deviceToken and deviceID elements.
        String prodToken = DorteviaApp.getTokenServiceDeviceIdProd();

        // The block ends with a newline, and callers append their details element directly after
        // it; the indentation only affects layout.
        String header = "<header>\n" +
                "      <serviceContext>\n" +
                "         <appName>CMK_APP</appName>\n" +
                "         <lineOfBusiness>PBM</lineOfBusiness>\n" +
                "         <channelName>MOBILE</channelName>\n" +
                "         <deviceID>" + deviceId + "</deviceID>\n" +
                "         <deviceToken>" + prodToken + "</deviceToken>\n" +
                "         <deviceType>AND_MOBILE</deviceType>\n" +
                "         <responseFormat>XML</responseFormat>\n" +
                "      </serviceContext>\n" +
                "       <securityContext>\n" +
                "           <securityType>apiKey</securityType>\n" +
                "           <apiKey>" + DorteviaApp.getApiKey() + "</apiKey>\n" +
                "       </securityContext>\n" +
                "   </header>\n";
        return header;
    }

    /**
     * Returns the single shared instance, creating it on the first call; later calls get the same
     * object, so the context field is shared by every caller.
     */
    public static JpmcServiceManager getInstance() {
        if (instance == null) {
            instance = new JpmcServiceManager();
        }
        return instance;
    }

    /**
     * Builds the member-info body as one unbroken line, since its pieces carry no newline
     * characters. The API key comes from getHcApiKey rather than the key used by buildHeader, and
     * no advertising-ID lookup is started here.
     */
    private String buildGetMemberRequest(Context context, String tokenString) {
        String xml = "";
        String deviceToken = DorteviaApp.getTokenServiceDeviceIdProd();
        // Only the token goes through escapeXml here; for a token a&b the tokenID element reads
        // a&amp;b.
        xml = "<getMemberRequest>" +
                "    <header>" +
                "        <serviceContext>" +
                "            <appName>CMK_APP</appName>" +
                "            <channelName>MOBILE</channelName>" +
                "            <deviceType>AND_MOBILE</deviceType>" +
                "            <deviceToken>" + deviceToken + "</deviceToken>" +
                "            <lineOfBusiness>PBM</lineOfBusiness>" +
                "            <tokenID>" + escapeXml(tokenString) + "</tokenID>" +
                "            <tokenType>PBMMEM</tokenType>" +
                "        </serviceContext>" +
                "        <securityContext>" +
                "            <apiKey>" + DorteviaApp.getHcApiKey() + "</apiKey>" +
                "        </securityContext>" +
                "    </header>" +
                "    <details>" +
                "        <deviceID>" + deviceToken + "</deviceID>" +
                "        <remoteIPAddress> </remoteIPAddress>" +
                "        <serviceCORS>TRUE</serviceCORS>" +
                "        <xmlFormat>True</xmlFormat>" +
                "    </details>" +
                "</getMemberRequest>";
        return xml;
    }

    /**
     * Returns the member-info URL straight from its own string resource; unlike the MFA URL
     * getters it appends no path to a base URL.
     */
    private String getMemberInfoUrl(Context context) {
        String url = "";
        url = url + context.getString(R.string.getmemberUrl);
        return url;
    }

    /**
     * Builds the request-PIN body from the shared header and the escaped contact fields; the
     * knownDevice element takes the profile store's dependent-code value.
     */
    private String buildRequestPinRequest(String mfaToken, String email, String firstName, String lastName, String phone) {
        String knownDevice = UserProfileStore.getInstance().getDependentCode();
        String headerXml = buildHeader();

        return "<requestMFAPinRequest>\n" + headerXml + "    <details>\n" +
                "      <MFAtoken>" + escapeXml(mfaToken) + "</MFAtoken>\n" +
                "        <email>" + escapeXml(email) + "</email>\n" +
                "        <phone>" + escapeXml(phone) + " </phone>\n" +
                "        <firstName>" + escapeXml(firstName) + "</firstName>\n" +
                "        <lastName>" + escapeXml(lastName) + "</lastName>\n" +
                "        <knownDevice>" + knownDevice + "</knownDevice>\n" +
                "    </details>\n" +
                "</requestMFAPinRequest>";

    }

    /**
     * Builds the verify-PIN body from the shared header plus the escaped token, email, phone and
     * PIN.
     */
    private String buildVerifyPinRequest(String mfaToken, String email, String phone, String pin) {
        String headerXml = buildHeader();
        return "<verifyMFAPinRequest>\n" + headerXml + "    <details>\n" +
                "        <MFAtoken>" + escapeXml(mfaToken) + "</MFAtoken>\n" +
                "        <email>" + escapeXml(email) + "</email>\n" +
                "        <phone>" + escapeXml(phone) + "</phone>\n" +
                "        <MFAPin>" + escapeXml(pin) + "</MFAPin>\n" +
                "    </details>\n" +
                "</verifyMFAPinRequest >";
    }

    /**
     * Turns a Volley error into the ":::"-delimited form. The status field and the body bytes come
     * from the error's network response when it is present. A null error, or one without that part, reports an empty
     * code and an empty description.
     */
    private void handleErrorResponse(ResponseCallback responseCallback, VolleyError error) {
        if (error != null) {
            if (error.networkResponse != null) {
                String errorResponse = "";
                if (error.networkResponse.data != null) {
                    // new String(byte[]) decodes with the platform default charset, which is UTF-8
                    // on Android.
                    errorResponse = new String(error.networkResponse.data);
                }

                // The int status becomes text through concatenation; a 404 with the body oops
                // reaches the callback as STATUS_CODE:::404:::STATUS_DESC:::oops.
                sendError(responseCallback, "" + error.networkResponse.statusCode, errorResponse);
            } else
                sendError(responseCallback, "", "");
        } else
            sendError(responseCallback, "", "");

    }


    /**
     * Static forwarder used by the anonymous listeners: it calls the private sendError on the
     * given instance, and every caller passes the enclosing instance.
     */
    static void deliverError(
            JpmcServiceManager requestQueue, ResponseCallback responseCallback, String statusCode, String statusDesc) {
        requestQueue.sendError(responseCallback, statusCode, statusDesc);
    }

    /**
     * Static forwarder that runs handleErrorResponse on the given instance; each of the five error
     * listeners calls it with the enclosing instance.
     */
    static void deliverVolleyError(
            JpmcServiceManager requestQueue, ResponseCallback responseCallback, VolleyError error) {
        requestQueue.handleErrorResponse(responseCallback, error);
    }

    /**
     * Packs both values into one VolleyError message, so a reader splitting on ':::' finds the
     * code in the second field and the description in the fourth. Code 500 with description
     * Timeout gives STATUS_CODE:::500:::STATUS_DESC:::Timeout, and two empty strings give
     * STATUS_CODE::::::STATUS_DESC:::.
     */
    private void sendError(ResponseCallback responseCallback, String statusCode, String statusDesc) {
        responseCallback.onErrorResponse(new VolleyError("STATUS_CODE:::" + statusCode + ":::STATUS_DESC:::" + statusDesc));
    }

    /**
     * Sends the alternate-MFA request. The body string is built once here, before the request is
     * queued, so getBody returns the same content on every attempt.
     */
    public void callJPMCAlternateMFA(Context context, String memberId, String rxNumber, String mfaToken, String accessToken, ResponseCallback responseCallback) {
        this.context = context;
        String alternatePinUrl = getAlternateMfaUrl(context);
        String requestString = buildAlternateMfaRequest(mfaToken, memberId, rxNumber);
        // The trace started under this service name is stopped in the success listener's finally
        // block, after the empty-response or the parsed status has been recorded.
        CvsPerformanceImpUtil.startFirebaseTrace("and_pbmalternateMFAV1_service");
        // The leading 1 is Volley's code for POST, which matches the XML body that getBody
        // supplies.
        ApiRequest stringRequest = new ApiRequest(1, alternatePinUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object requestResponse) {
                        // ApiRequest's parsed result must be a String for this cast to succeed.
                        String response = (String) requestResponse;
                        try {
                            if (response == null && TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_pbmalternateMFAV1_service");
                                deliverError(JpmcServiceManager.this, responseCallback, "", "");
                                throw new NetworkException("Network problem");
                            } else {
                                // A new factory and parser are made for each response. The handler
                                // object is not read again after parse; the outcome is read from
                                // UserProfileStore instead.
                                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                                SAXParser saxParser = saxPF.newSAXParser();
                                AlternateMfaXmlHandler handler = new AlternateMfaXmlHandler();
                                StringReader sr = new StringReader(response.toString());
                                InputSource is = new InputSource(sr);
                                saxParser.parse(is, handler);
                                // HeaderParser reads the status code from the same raw response
                                // text for the trace record, and this happens only after a parse
                                // that did not throw.
                                CvsPerformanceImpUtil.onResponseFirebaseImp("and_pbmalternateMFAV1_service", new HeaderParser(response, true).getStatusCode());

                                // Success means the store's full-name value equals "0000"; any
                                // other value is sent as the error code, with the store's
                                // device-token value as the description.
                                if (UserProfileStore.getInstance().getFullName().equals("0000")) {
                                    responseCallback.onResponse(true);
                                } else {
                                    deliverError(JpmcServiceManager.this, responseCallback, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                                }
                            }
                        } catch (NetworkException e) {
                            // Every catch below takes the same path: record an empty response on
                            // the trace, report an error with an empty code and description,
                            // record the exception in Crashlytics and log its message.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_pbmalternateMFAV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (HttpResponseException e) {
                            // HttpResponseException is a subclass of IOException, so it has to be
                            // caught before the IOException clause to get its own handler.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_pbmalternateMFAV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (IOException e) {
                            // IOException thrown while the parser reads its input lands here.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_pbmalternateMFAV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (ParserConfigurationException e) {
                            // newSAXParser throws ParserConfigurationException when the factory
                            // cannot create a parser with its current settings.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_pbmalternateMFAV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (SAXException e) {
                            // SAXException comes from malformed XML or from the handler itself;
                            // the callback still receives an empty code and description, so the
                            // parse error text reaches only the log and Crashlytics.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_pbmalternateMFAV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } finally {
                            // Runs whichever branch or catch is taken, so the trace is stopped
                            // once per call of this success listener.
                            CvsPerformanceImpUtil.stopFirebaseTrace("and_pbmalternateMFAV1_service");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for transport failures and for status codes outside
                        // 2xx; the trace records the failure, and the caller gets the status code
                        // and body through handleErrorResponse.
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_pbmalternateMFAV1_service", error);
                        deliverVolleyError(JpmcServiceManager.this, responseCallback, error);
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                // String.getBytes() with no argument encodes with the platform default charset,
                // UTF-8 on Android.
                return requestString.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Volley sends this value as the Content-Type header of the body.
                return "application/xml";
            }

            @Override
            public Map getHeaders() {
                // Builds the header map from scratch with a fixed cookie and the value returned by
                // AppConfig.getAppConfig(); no access-token cookie is sent on this call.
                Map headers = new HashMap();
                headers.put("Cookie", "dfl=off");
                headers.put("X-acf-sensor-data", AppConfig.getAppConfig());
                return headers;
            }

            @Override
            protected Map getParams() throws AuthFailureError {
                // Left at the default; because getBody is overridden, any form parameters play no
                // part in the body.
                return super.getParams();
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's worker thread before the parsed result is delivered, so any
                // access_token from Set-Cookie is already saved to the store when onResponse runs.
                storeSetCookieHeaders(response);
                return super.parseNetworkResponse(response);
            }
        };
        // Queues the request under a tag naming this service, and the method returns before any
        // response arrives.
        RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest, "JPMCAlternatePinService");
    }

    /**
     * Sends the device-status check. Its Cookie header carries values read from the profile store,
     * and its success path parses two documents: the response and the store's plan-code value.
     */
    public void checkDevicesStatus(Context context, String mfaToken, String fingerPrint, ResponseCallback responseCallback) {
        this.context = context;
        String deviceStatusUrl = getDeviceStatusCheckUrl(context);
        String requestString = buildDeviceStatusRequest(mfaToken, fingerPrint);
        CvsPerformanceImpUtil.startFirebaseTrace("and_devicesStatusCheckMFA_V1_service");
        ApiRequest stringRequest = new ApiRequest(1, deviceStatusUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object requestResponse) {
                        String response = (String) requestResponse;
                        try {
                            if (response == null && TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_devicesStatusCheckMFA_V1_service");
                                deliverError(JpmcServiceManager.this, responseCallback, "", "");
                                throw new NetworkException("Network problem");
                            } else {
                                // Two factories and two parsers are created so that each document
                                // gets its own parser and its own handler, the first for the
                                // response and the second for the plan-code text.
                                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                                SAXParserFactory saxaccountPF = SAXParserFactory.newInstance();
                                SAXParser saxParser = saxPF.newSAXParser();
                                SAXParser accountSaxParser = saxaccountPF.newSAXParser();
                                LoginResponseHandler handler = new LoginResponseHandler();
                                LoginResponseHandler accountHandler = new LoginResponseHandler();
                                StringReader sr = new StringReader(response.toString());
                                InputSource is = new InputSource(sr);
                                saxParser.parse(is, handler);

                                // The plan-code value is wrapped in a root element because an XML
                                // document must have exactly one top-level element; <a/><b/>
                                // becomes <root><a/><b/></root>, an empty value becomes
                                // <root></root>, and null becomes <root>null</root>.
                                String planCodeXml = "<root>" + UserProfileStore.getInstance().getPlanCode() + "</root>";
                                StringReader stringReader = new StringReader(planCodeXml);
                                InputSource inputSource = new InputSource(stringReader);
                                // The account ID is cleared just before the second parse, so that
                                // parse starts from an empty value rather than one left by an
                                // earlier call.
                                UserProfileStore.getInstance().setAccountId("");
                                accountSaxParser.parse(inputSource, accountHandler);

                                // The trace status is read from the service response only, not
                                // from the plan-code document.
                                CvsPerformanceImpUtil.onResponseFirebaseImp("and_devicesStatusCheckMFA_V1_service", new HeaderParser(response, true).getStatusCode());

                                // The store's full-name value is checked only after both parses
                                // have finished.
                                if (UserProfileStore.getInstance().getFullName().equals("0000")) {
                                    responseCallback.onResponse(true);
                                } else {
                                    deliverError(JpmcServiceManager.this, responseCallback, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                                }
                            }
                        } catch (NetworkException e) {
                            // Crashlytics custom keys are set before recordException so that the
                            // report carries these class, function and flow labels; each of the
                            // five catches sets the same three keys.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_devicesStatusCheckMFA_V1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callJPMCDeviceStatusCheck");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (HttpResponseException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_devicesStatusCheckMFA_V1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callJPMCDeviceStatusCheck");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (IOException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_devicesStatusCheckMFA_V1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callJPMCDeviceStatusCheck");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (ParserConfigurationException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_devicesStatusCheckMFA_V1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callJPMCDeviceStatusCheck");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (SAXException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_devicesStatusCheckMFA_V1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callJPMCDeviceStatusCheck");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } finally {
                            // Stops the trace whichever branch or catch ran, as in the other
                            // success listeners.
                            CvsPerformanceImpUtil.stopFirebaseTrace("and_devicesStatusCheckMFA_V1_service");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley failures skip both parses and go straight to handleErrorResponse
                        // after the trace records them.
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_devicesStatusCheckMFA_V1_service", error);
                        deliverVolleyError(JpmcServiceManager.this, responseCallback, error);
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                return requestString.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            @Override
            public Map getHeaders() {
                // Builds the Cookie header fresh each time Volley asks for headers, so it reflects
                // the store's values at send time.
                Map headers = new HashMap();
                StringBuilder cookie = new StringBuilder();
                // The two fixed flags always lead the cookie, each followed by '; ', so the header
                // ends with a trailing space when no fingerprint is stored.
                cookie.append("imp=off; ");
                cookie.append("dfl=off; ");

                // The three store-backed cookies are added only when a non-empty digital
                // fingerprint is stored. With fingerprint F, access token T and access level L the
                // header reads imp=off; dfl=off; MFAToken=F; access_token=T; JSESSIONID=L.
                if (UserProfileStore.getInstance().getDigitalFingerprint() != null
                        && !UserProfileStore.getInstance().getDigitalFingerprint().isEmpty()) {
                    cookie.append("MFAToken=");
                    cookie.append(UserProfileStore.getInstance().getDigitalFingerprint());
                    cookie.append("; ");
                    cookie.append(accessTokenKey);
                    cookie.append("=");
                    cookie.append(UserProfileStore.getInstance().getAccessToken());
                    cookie.append("; ");
                    cookie.append("JSESSIONID=");
                    cookie.append(UserProfileStore.getInstance().getAccessLevel());
                }

                headers.put("Cookie", cookie.toString());
                // This header is also sent by the alternate-MFA and verify-PIN requests, each time
                // with the current value of AppConfig.getAppConfig().
                headers.put("X-acf-sensor-data", AppConfig.getAppConfig());
                return headers;
            }

            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Unlike the alternate-MFA and verify-PIN requests, this one does not pass its
                // Set-Cookie headers to storeAccessToken.
                return super.parseNetworkResponse(response);
            }
        };
        // Queued under its own tag; the result reaches the caller only through the listeners
        // above.
        RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest, "JPMCDeviceCheckService");

    }

    // Passes each Set-Cookie header on its own, since the merged header map keeps only one value.
    private void storeSetCookieHeaders(NetworkResponse response) {
        // When Volley provides no full header list, the merged map is passed to storeAccessToken
        // unchanged.
        if (response.allHeaders == null) {
            storeAccessToken(response.headers);
            return;
        }
        // Each matching header goes into its own single-entry map, so storeAccessToken sees one
        // cookie string at a time; the name is compared without regard to case, so set-cookie
        // matches too.
        for (Header header : response.allHeaders) {
            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                Map<String, String> single = new HashMap<>();
                single.put("Set-Cookie", header.getValue());
                storeAccessToken(single);
            }
        }
    }

    /**
     * Expects a non-null map and looks up only the exact key Set-Cookie, which is why
     * storeSetCookieHeaders builds its maps with that spelling.
     */
    public final void storeAccessToken(Map responseHeaders) {
        if (responseHeaders.containsKey("Set-Cookie")) {
            String cookie = (String) responseHeaders.get("Set-Cookie");
            if (cookie.length() > 0) {
                // Splits the cookie on ';' into the name=value pair and its attributes; each piece
                // keeps its leading space, which the split on the key below tolerates.
                String[] arrCookieValues = cookie.split(";");
                for (String token : arrCookieValues) {
                    // The text after access_token= ends up at index 1. For ' access_token=abc' the
                    // parts are ' ' and 'abc', so abc is saved; ' Path=/' gives one part and
                    // nothing is saved; 'access_token=' alone gives no parts because Java drops
                    // trailing empty strings.
                    String[] arrCookieTokens = token.split(accessTokenKey + "=");
                    // Every matching piece leads to a saveJpmcCookie call, so a header containing
                    // the key twice saves twice, in order.
                    if (arrCookieTokens != null && arrCookieTokens.length > 1 && !TextUtils.isEmpty(arrCookieTokens[1])) {
                        String accessTokenValue = arrCookieTokens[1];
                        UserProfileStore.getInstance().saveJpmcCookie(accessTokenValue);
                    }
                }
            }
        }
    }

    /**
     * Each MFA URL is the base-URL string resource plus a fixed path, so the resource must end
     * with '/' for the two to join into a valid path.
     */
    public String getAlternateMfaUrl(Context context) {
        return context.getResources().getString(R.string.jpmcbaseurl) + "PBMAGPv1/multiFactorAuthentication/pbmalternateMFA/V1";
    }

    public String getDeviceStatusCheckUrl(Context context) {
        return context.getResources().getString(R.string.jpmcbaseurl) + "PBMAGPv1/multiFactorAuthentication/devicesStatusCheckMFA/V1";
    }

    /**
     * Used by requestMfaPin; the paths of these getters differ only in the operation segment.
     */
    public String getRequestPinUrl(Context context) {
        return context.getResources().getString(R.string.jpmcbaseurl) + "PBMAGPv1/multiFactorAuthentication/requestMFAPin/V1";
    }

    public String getVerifyPinUrl(Context context) {
        return context.getResources().getString(R.string.jpmcbaseurl) + "PBMAGPv1/multiFactorAuthentication/verifyMFAPin/V1";
    }

    /**
     * Requests member info by token. Unlike the other calls, its outcomes also write the store's
     * biometric flag, so a failed call clears a flag set by an earlier success.
     */
    public void getMemberInfo(Context context, String uuid, ResponseCallback responseCallback) {
        this.context = context;
        String getMemberUrl = getMemberInfoUrl(context);
        // The uuid argument becomes the escaped tokenID element of the body.
        String requestString = buildGetMemberRequest(context, uuid);
        CvsPerformanceImpUtil.startFirebaseTrace("and_getMemberInfoByToken_service");
        ApiRequest stringRequest = new ApiRequest(1, getMemberUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object requestResponse) {
                        String response = (String) requestResponse;
                        try {
                            if (response == null && TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getMemberInfoByToken_service");
                                UserProfileStore.getInstance().setBiometricEnabled(false);
                                responseCallback.onResponse(false);
                                deliverError(JpmcServiceManager.this, responseCallback, "", "");
                                throw new NetworkException("Network problem");
                            } else {
                                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                                SAXParser saxParser = saxPF.newSAXParser();
                                // ProfileResponseHandler parses the profile reply, and the result
                                // is again read from UserProfileStore afterwards.
                                ProfileResponseHandler handler = new ProfileResponseHandler();
                                StringReader sr = new StringReader(response.toString());
                                InputSource is = new InputSource(sr);
                                saxParser.parse(is, handler);
                                // Biometric is enabled only when the profile parses and the
                                // status is the success code.
                                CvsPerformanceImpUtil.onResponseFirebaseImp("and_getMemberInfoByToken_service", new HeaderParser(response, true).getStatusCode());

                                if (UserProfileStore.getInstance().getFullName().equals("0000")) {
                                    UserProfileStore.getInstance().setBiometricEnabled(true);
                                    responseCallback.onResponse(true);
                                } else {
                                    UserProfileStore.getInstance().setBiometricEnabled(false);
                                    deliverError(JpmcServiceManager.this, responseCallback, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                                }
                            }
                        } catch (NetworkException e) {
                            // Each catch here clears the biometric flag before reporting an empty
                            // code and description.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getMemberInfoByToken_service");
                            UserProfileStore.getInstance().setBiometricEnabled(false);
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (HttpResponseException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getMemberInfoByToken_service");
                            UserProfileStore.getInstance().setBiometricEnabled(false);
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (IOException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getMemberInfoByToken_service");
                            UserProfileStore.getInstance().setBiometricEnabled(false);
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (ParserConfigurationException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getMemberInfoByToken_service");
                            UserProfileStore.getInstance().setBiometricEnabled(false);
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (SAXException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getMemberInfoByToken_service");
                            UserProfileStore.getInstance().setBiometricEnabled(false);
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } finally {
                            CvsPerformanceImpUtil.stopFirebaseTrace("and_getMemberInfoByToken_service");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_getMemberInfoByToken_service", volleyError);
                        // Transport and HTTP errors also clear the biometric flag before the error
                        // is delivered.
                        UserProfileStore.getInstance().setBiometricEnabled(false);
                        deliverVolleyError(JpmcServiceManager.this, responseCallback, volleyError);
                    }
                })


        {

            @Override
            public byte[] getBody() {
                try {
                    // This body is encoded explicitly as UTF-8, and if getBytes throws, getBody
                    // returns null.
                    return requestString.getBytes("utf-8");
                } catch (Exception uee) {
                    uee.getCause();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            @Override
            public Map getHeaders() {
                // Adds no headers of its own, so none of the cookies or the sensor header used by
                // the MFA calls are sent here.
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
        RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest, "MemberInfoService");
    }

    /**
     * Sends the request-PIN call. The parameter order differs from buildRequestPinRequest, which
     * takes the token first, then email, first name, last name and phone.
     */
    public void requestMfaPin(Context context, String firstName, String lastName, String email, String phone, String mfaToken, String accessToken, ResponseCallback responseCallback) {
        this.context = context;
        String requestPinUrl = getRequestPinUrl(context);
        String requestString = buildRequestPinRequest(mfaToken, email, firstName, lastName, phone);
        CvsPerformanceImpUtil.startFirebaseTrace("and_requestMFAPinV1_service");
        ApiRequest stringRequest = new ApiRequest(1, requestPinUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object requestResponse) {
                        String response = (String) requestResponse;
                        try {
                            if (response == null && TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_requestMFAPinV1_service");
                                deliverError(JpmcServiceManager.this, responseCallback, "", "");
                                throw new NetworkException("Network problem");
                            } else {
                                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                                SAXParser saxParser = saxPF.newSAXParser();
                                // PinResponseHandler parses the reply; success is then decided
                                // from the store, as in the other calls.
                                PinResponseHandler handler = new PinResponseHandler();
                                StringReader sr = new StringReader(response.toString());
                                InputSource is = new InputSource(sr);
                                saxParser.parse(is, handler);

                                CvsPerformanceImpUtil.onResponseFirebaseImp("and_requestMFAPinV1_service", new HeaderParser(response, true).getStatusCode());
                                if (UserProfileStore.getInstance().getFullName().equals("0000")) {
                                    responseCallback.onResponse(true);
                                } else {
                                    deliverError(JpmcServiceManager.this, responseCallback, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                                }
                            }
                        } catch (NetworkException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_requestMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            // The custom keys label the Crashlytics report for this service before
                            // the exception is recorded.
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "requestMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (HttpResponseException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_requestMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "requestMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (IOException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_requestMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "requestMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (ParserConfigurationException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_requestMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "requestMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (SAXException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_requestMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "requestMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } finally {
                            CvsPerformanceImpUtil.stopFirebaseTrace("and_requestMFAPinV1_service");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_requestMFAPinV1_service", volleyError);
                        deliverVolleyError(JpmcServiceManager.this, responseCallback, volleyError);
                    }
                })


        {

            @Override
            public byte[] getBody() {
                // Encodes with the platform default charset, unlike the member-info body, which
                // names UTF-8 explicitly.
                return requestString.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            @Override
            public Map getHeaders() {
                // Adds no headers of its own, so no cookie flags or sensor header are set by this
                // request.
                return super.getHeaders();
            }

            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Default parsing is kept, so Set-Cookie headers on this response do not reach
                // storeAccessToken.
                return super.parseNetworkResponse(response);
            }
        };
        RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest, "JPMCRequestPinService");
    }

    /**
     * Sends the verify-PIN call; on a response, any access_token in Set-Cookie headers is saved
     * before the body is parsed with SessionTokenHandler.
     */
    public void verifyMfaPin(Context context, String email, String phone, String mfaPin, String mfaToken, String accessToken, ResponseCallback responseCallback) {
        this.context = context;
        String verifyPinUrl = getVerifyPinUrl(context);
        // buildVerifyPinRequest takes token, email, phone and PIN in that order, while this method
        // receives the PIN before the token.
        String requestString = buildVerifyPinRequest(mfaToken, email, phone, mfaPin);
        CvsPerformanceImpUtil.startFirebaseTrace("and_verifyMFAPinV1_service");
        ApiRequest stringRequest = new ApiRequest(1, verifyPinUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object requestResponse) {
                        String response = (String) requestResponse;
                        try {
                            if (response == null && TextUtils.isEmpty(response)) {
                                CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_verifyMFAPinV1_service");
                                deliverError(JpmcServiceManager.this, responseCallback, "", "");
                                throw new NetworkException("Network problem");
                            } else {
                                SAXParserFactory saxPF = SAXParserFactory.newInstance();
                                SAXParser saxParser = saxPF.newSAXParser();
                                // SessionTokenHandler parses the verify reply before the store's
                                // full-name value is checked.
                                SessionTokenHandler handler = new SessionTokenHandler();
                                StringReader sr = new StringReader(response.toString());
                                InputSource is = new InputSource(sr);
                                saxParser.parse(is, handler);
                                CvsPerformanceImpUtil.onResponseFirebaseImp("and_verifyMFAPinV1_service", new HeaderParser(response, true).getStatusCode());
                                // As elsewhere, only the value "0000" counts as success, and any
                                // other value becomes the error code.
                                if (UserProfileStore.getInstance().getFullName().equals("0000")) {
                                    responseCallback.onResponse(true);
                                } else {
                                    deliverError(JpmcServiceManager.this, responseCallback, UserProfileStore.getInstance().getFullName(), UserProfileStore.getInstance().getDeviceToken());
                                }
                            }
                        } catch (NetworkException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_verifyMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "verifyMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (HttpResponseException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_verifyMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "verifyMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (IOException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_verifyMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "verifyMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (ParserConfigurationException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_verifyMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "verifyMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } catch (SAXException e) {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_verifyMFAPinV1_service");
                            deliverError(JpmcServiceManager.this, responseCallback, "", "");
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "JPMCServiceManager");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "verifyMFAPin");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("JPMCServiceManager", "error occurred at " + e.getMessage());
                        } finally {
                            CvsPerformanceImpUtil.stopFirebaseTrace("and_verifyMFAPinV1_service");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CvsPerformanceImpUtil.onFailureFirebaseImp("and_verifyMFAPinV1_service", volleyError);
                        deliverVolleyError(JpmcServiceManager.this, responseCallback, volleyError);
                    }
                })


        {

            @Override
            public byte[] getBody() {
                return requestString.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            @Override
            public Map getHeaders() {
                // Sends only the two fixed cookie flags, ending in '; ', and none of the
                // store-backed cookies that the device-status call adds.
                Map headers = new HashMap();
                StringBuilder cookie = new StringBuilder();
                cookie.append("imp=off; ");
                cookie.append("dfl=off; ");
                headers.put("Cookie", cookie.toString());
                headers.put("X-acf-sensor-data", AppConfig.getAppConfig());
                return headers;

            }

            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Saves any access_token from Set-Cookie headers before the listener runs, the
                // same way the alternate-MFA request does.
                storeSetCookieHeaders(response);
                return super.parseNetworkResponse(response);
            }
        };
        // Queued under its own tag; as with every call here, the method returns before the reply
        // arrives.
        RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest, "JPMCVerifyPinService");

    }

}
