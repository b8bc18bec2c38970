/*
 * Builds and sends the login flow's network calls. Member authentication and user-ID validation
 * send hand-built XML bodies, challenge-answer validation packs everything into the URL query, and
 * beneficiary-ID login, the I90 auth load and the guest token fetch send JSON. Each public method
 * picks an environment-specific URL and API key from the environment name at the stored index in
 * PreferencesHelper and the fragment's string resources, wraps the request in an ApiRequest or
 * JsonVolleyRequest with anonymous listeners, and adds it to the shared RequestQueueManager under
 * a tag. Results arrive later through ResponseCallback: the XML calls report a Boolean after a SAX
 * parse, the JSON calls pass a Gson-mapped model, and transport errors go to onErrorResponse.
 */
package app.login;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.model.i90Login.I90AuthResponse;
import com.dortevia.dortevia.model.i90Login.I90GuestTokenResponse;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;
import com.dortevia.dortevia.v2.model.LoginResponseModel;
import com.dortevia.dortevia.v2.utils.AppInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;


import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import analytics2.MemberEventTracker;
import app.xmlresponse.AuthResponseHandler;
import app.xmlresponse.StatusCodeHandler;
import app.xmlresponse.ValidateUserIdHandler;
import exceptions.NetworkException;

import com.android.volley.NetworkResponse;
import requestqueue.RequestQueueManager;
import network.ApiRequest;
import requests.JsonVolleyRequest;
import app.listener.ResponseCallback;

/**
 * Description: This class is responsible to call API according to login requirement.
 */
public class LoginApiClient {

    /**
     * Set once by the constructor and used for the request queue, resource strings and device IDs,
     * always through getApplicationContext where the queue is concerned, so a short-lived Activity
     * passed in is not held by the queue itself.
     */
    private Context context;


    /**
     * Description: App context should be bind when new object of this class should be created.
     *
     * @param parentContext : Context
     */
    public LoginApiClient(Context parentContext) {
        // Every request method reads this field, so a null context makes each call fail when it
        // reaches the queue add or the application cast.
        context = parentContext;
    }

    /**
     * Sent as the Crashlytics "class_name" key and used as the Log tag in every error path below,
     * so changing it changes how reports from all of these calls are grouped.
     */
    private static final String className = "O";

    /**
     * @param email    : String
     * @param password : String
     * @param fragment : Fragment
     * @return xml string
     */
    private String buildAuthenticateRequest(String email, String password, Fragment fragment) {

        // The cast assumes the application object is DorteviaApp; any other Application type
        // throws ClassCastException here. The same object is later passed to
        // MemberEventTracker.getDeviceId for the deviceID element.
        DorteviaApp dorteviaApp = (DorteviaApp) context.getApplicationContext();
        // Starts empty so that a path which sets nothing leaves an empty apiKey element in the XML
        // rather than a null.
        String apiKey = "";
        if (dorteviaApp != null) {
            DorteviaApp.getApiSecret();
            apiKey = DorteviaApp.getApiKeyProd();
        }
        // Two selection rules exist. When the app_id resource equals cmk_app and app_environment
        // equals prod, the environment name must match "prod", "sit1", "sit2" or "sit3" exactly.
        // Otherwise any name other than "prod" (ignoring case) switches to getApiKey.
        if (fragment.getString(R.string.app_id).equals(fragment.getString(R.string.cmk_app))
                && fragment.getString(R.string.app_environment).equals(fragment.getString(R.string.prod))) {
            String environmentApiKey = "";
            // The environment name is the entry of R.array.environments at the index stored in
            // preferences; an index outside the array throws ArrayIndexOutOfBoundsException before
            // any request is built.
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equals("prod"))
                environmentApiKey = apiKey;
            else if (EnvironmentSelected.equals("sit1")) {
                DorteviaApp.getApiSecretSit();
                environmentApiKey = DorteviaApp.getApiKeySit();
            } else if (EnvironmentSelected.equals("sit2")) {
                DorteviaApp.getApiSecretSit();
                environmentApiKey = DorteviaApp.getApiKeySit();
            } else if (EnvironmentSelected.equals("sit3")) {
                DorteviaApp.getApiSecretSit();
                environmentApiKey = DorteviaApp.getApiKeySit();
            }
            // A name matching none of the four branches leaves environmentApiKey empty, and that
            // empty value replaces the prod key. For example, a selected "uat" sends an empty
            // apiKey element.
            apiKey = environmentApiKey;
        } else {
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (!EnvironmentSelected.equalsIgnoreCase("prod")) {
                // Because this test ignores case, a selection of "PROD" keeps the prod key set
                // above, while "sit1" or any unknown name takes getApiKey.
                apiKey = DorteviaApp.getApiKey();
            }
        }

        // The body is plain string concatenation. Only the user name and password pass through
        // escapeCdata; device ID, device token and API key go in unescaped, so they must not
        // contain XML markup.
        StringBuilder xmlParams = new StringBuilder();
        // Worked example: a password of a]]>b is written as <![CDATA[a]]]]><![CDATA[>b]]>, which
        // an XML parser reads back as the original a]]>b.
        xmlParams.append("<authenticateMemberRequest><header><serviceContext><appName>CMK_APP</appName><channelName>MOBILE</channelName>" + "<lineOfBusiness>PBM</lineOfBusiness>" + "<deviceID>" + MemberEventTracker.getDeviceId
                        (dorteviaApp) + "</deviceID>"
                        + "<deviceType>AND_MOBILE</deviceType>" + "<deviceToken>" + DorteviaApp.getTokenServiceDeviceIdProd() + "</deviceToken>" + "</serviceContext>")
                .append("<securityContext><securityType>apiKey</securityType><apiKey>" + apiKey + "</apiKey></securityContext>").append("</header><details><userName><![CDATA[" + escapeCdata(email) + "]]></userName>").append
                        ("<password><![CDATA[" + escapeCdata(password) + "]]></password>").append
                        ("<encryptKey><![CDATA[ENCRYPT_KEY_PLACEHOLDER]]></encryptKey>").append("</details></authenticateMemberRequest>");
        // Returned to authenticateMember, which captures it in a final local that getBody sends as
        // the POST body.
        return xmlParams.toString();
    }

    /**
     * Splits any "]]>" so the value cannot close its CDATA section early.
     *
     * @param value : String
     * @return value safe to place inside a CDATA section
     */
    private static String escapeCdata(String value) {
        // Each "]]>" becomes "]]]]><![CDATA[>": the first section ends after "]]" and a new
        // section opens that starts with ">". A null value returns null, and the caller's
        // concatenation then writes the text null into the section.
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Escapes XML markup characters so the value stays plain element text.
     *
     * @param value : String
     * @return value safe to place inside an XML element
     */
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode turns <, >, &, " and ' into entities. For example, a&b<c becomes
        // a&amp;b&lt;c, which keeps the stored user name as text inside userName. Null returns
        // null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * @param fragment: Fragment
     * @return base URL
     */
    private String getBaseUrl(Fragment fragment) {
        // Selects the authenticate endpoint with the same two rules as buildAuthenticateRequest.
        // In the first branch an unknown name appends nothing and returns an empty string. In the
        // second branch an unknown name falls back to base_url.
        StringBuilder baseUrlAppender = new StringBuilder();
        if (fragment.getString(R.string.app_id).equals(fragment.getString(R.string.cmk_app))
                && fragment.getString(R.string.app_environment).equals(fragment.getString(R.string.prod))) {

            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equals("prod")) {
                baseUrlAppender.append(fragment.getString(R.string.base_url));
            } else if (EnvironmentSelected.equals("sit1"))
                baseUrlAppender.append(fragment.getString(R.string.base_url_sit1));
            else if (EnvironmentSelected.equals("sit2"))
                baseUrlAppender.append(fragment.getString(R.string.base_url_sit2));
            else if (EnvironmentSelected.equals("sit3"))
                baseUrlAppender.append(fragment.getString(R.string.base_url_sit3));
        } else {
            // In this branch prod, sit1 and sit2 ignore case but sit3 does not. A selection of
            // "SIT3" therefore misses that test and takes the final else, which gives the prod
            // base_url.
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equalsIgnoreCase("prod")) {
                baseUrlAppender.append(fragment.getString(R.string.base_url));
            } else if (EnvironmentSelected.equalsIgnoreCase("sit1"))
                baseUrlAppender.append(fragment.getString(R.string.base_url_sit1));
            else if (EnvironmentSelected.equalsIgnoreCase("sit2"))
                baseUrlAppender.append(fragment.getString(R.string.base_url_sit2));
            else if (EnvironmentSelected.equals("sit3"))
                baseUrlAppender.append(fragment.getString(R.string.base_url_sit3));
            else baseUrlAppender.append(fragment.getString(R.string.base_url));
        }
        // The result is used directly as the POST URL with no further path added.
        return baseUrlAppender.toString();
    }

    /**
     * @param fragment: Fragment
     * @param answer:   String
     * @return String query params
     */
    private String buildChallengeAnswerParams(Fragment fragment, String answer) {
        // Builds the whole validate-answers request as a URL: the endpoint string from resources,
        // then fixed query pairs, stored identifiers, the encoded answer and finally the secret
        // and key. The resource string must supply everything before "version=", including the
        // query separator, because pairs are appended to it directly.
        String apiKey = "";
        String apiSecret = "";
        // The member ID, question ID and token ID read below come from preferences, so an earlier
        // step in the flow must have stored them before this URL is built.
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();

        StringBuilder params = new StringBuilder();

        if (fragment.getString(R.string.app_id).equals(fragment.getString(R.string.cmk_app))
                && fragment.getString(R.string.app_environment).equals(fragment.getString(R.string.prod))) {
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equals("prod")) {
                params.append(fragment.getString(R.string.challenge_answer_url));
            } else if (EnvironmentSelected.equals("sit1"))
                params.append(fragment.getString(R.string.challenge_answer_url1));
            else if (EnvironmentSelected.equals("sit2"))
                params.append(fragment.getString(R.string.challenge_answer_url2));
            else if (EnvironmentSelected.equals("sit3"))
                params.append(fragment.getString(R.string.challenge_answer_url3));
        } else {
            // Unlike the first branch, case is ignored here, so "Sit2" still selects
            // challenge_answer_url2. An unknown name appends no endpoint, and the URL then starts
            // with "version=".
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equalsIgnoreCase("prod")) {
                params.append(fragment.getString(R.string.challenge_answer_url));
            } else if (EnvironmentSelected.equalsIgnoreCase("sit1"))
                params.append(fragment.getString(R.string.challenge_answer_url1));
            else if (EnvironmentSelected.equalsIgnoreCase("sit2"))
                params.append(fragment.getString(R.string.challenge_answer_url2));
            else if (EnvironmentSelected.equalsIgnoreCase("sit3"))
                params.append(fragment.getString(R.string.challenge_answer_url3));

        }

        // These pairs are constant for every call. Each one ends with "&" so the next pair can be
        // appended directly.
        params.append("version=1.0&");
        params.append("deviceID=BLNK&");
        params.append("channelName=MOBILE&");
        params.append("appName=CMK_APP&");
        // memberID, ID and tokenID are inserted exactly as stored with no URL encoding, so values
        // containing & or = would split into extra pairs.
        params.append("memberID=" + preferencesHelper.getValue(PreferenceKey.MEMBER_ID) + "&");
        params.append("ID=" + preferencesHelper.getValue(PreferenceKey.CHALLANGE_QUESTION_ID) + "&");
        // Only the answer is encoded with Uri.encode. For example, blue sky & sea becomes
        // blue%20sky%20%26%20sea, so spaces and ampersands in an answer cannot break the query.
        params.append("answer=" + Uri.encode(answer) + "&");
        params.append("tokenID=" + preferencesHelper.getValue(PreferenceKey.CHALLANGE_TOKEN_ID) + "&");
        params.append("serviceName=validateAnswers&");
        params.append("deviceType=AND_MOBILE&");
        params.append("deviceToken=BLNK&");
        params.append("lineOfBusiness=PBM&");
        params.append("turnOffCompControl=Y&");

        // The secret and prod key are read only while the fragment is attached to an activity.
        // When it is detached both stay empty, and the final pairs become apiSecret=& and apiKey=
        // with no values.
        if (fragment.getActivity() != null) {
            DorteviaApp dorteviaApp = (DorteviaApp) fragment.getActivity().getApplication();
            apiSecret = DorteviaApp.getApiSecret();
            apiKey = DorteviaApp.getApiKeyProd();
        }

        // The key is chosen by environment a second time. Every matched branch sends the same
        // secret, and sit1 to sit3 swap in the SIT key. An unmatched name adds neither pair, and
        // the URL then ends with "turnOffCompControl=Y&".
        if (fragment.getString(R.string.app_id).equals(fragment.getString(R.string.cmk_app))
                && fragment.getString(R.string.app_environment).equals(fragment.getString(R.string.prod))) {
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equals("prod")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + apiKey);
            } else if (EnvironmentSelected.equals("sit1")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + DorteviaApp.getApiKeySit());
            } else if (EnvironmentSelected.equals("sit2")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + DorteviaApp.getApiKeySit());
            } else if (EnvironmentSelected.equals("sit3")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + DorteviaApp.getApiKeySit());
            }
        } else {
            // This branch compares case-sensitively even though the endpoint choice above ignored
            // case. For example, "PROD" picks challenge_answer_url there but matches nothing here,
            // so no secret or key is appended.
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equals("prod")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + apiKey);
            } else if (EnvironmentSelected.equals("sit1")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + DorteviaApp.getApiKeySit());
            } else if (EnvironmentSelected.equals("sit2")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + DorteviaApp.getApiKeySit());
            } else if (EnvironmentSelected.equals("sit3")) {
                params.append("apiSecret=" + apiSecret + "&");
                params.append("apiKey=" + DorteviaApp.getApiKeySit());
            }
        }
        // The apiKey pair is the only one written without a trailing "&", so it must stay last.
        return params.toString();
    }

    /**
     * @param fragment : Fragment
     * @return : xml
     */
    private String buildValidateUserIdRequest(Fragment fragment) {
        // Read before the switch below. A name outside sit1 to sit3, including an unknown one,
        // falls to the prod key.
        String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        // The user name comes from the stored CURRENT_USERNAME, not from a parameter, so it must
        // have been saved before fetchChallengeQuestion is called.
        String email = preferencesHelper.getValue(PreferenceKey.CURRENT_USERNAME);
        String apiKey = "";

        // Switching on a String compares exactly, so "SIT1" takes the default branch and sends the
        // prod key.
        switch (EnvironmentSelected) {
            case "sit1":
            case "sit2":
            case "sit3":apiKey = DorteviaApp.getApiKeySit();
                break;
            default:
                apiKey = DorteviaApp.getApiKeyProd();

        }
        StringBuilder xmlParams = new StringBuilder();
        // Unlike buildAuthenticateRequest, the device ID here is derived from the context field,
        // and securityContext has no securityType element.
        xmlParams.append("<validateUserIDRequest><header><serviceContext><appName>CMK_APP</appName><channelName>MOBILE</channelName>" + "<lineOfBusiness>PBM</lineOfBusiness>" + "<deviceID>" + MemberEventTracker.getDeviceId
                        (context) + "</deviceID>"
                        + "<deviceType>AND_MOBILE</deviceType>" + "<deviceToken>" + DorteviaApp.getTokenServiceDeviceIdProd() + "</deviceToken>" + "</serviceContext>")
                .append("<securityContext><apiKey>" + apiKey + "</apiKey></securityContext>")
                .append("</header><details><userName>" + escapeXml(email) + "</userName>")
                .append("<memberID>BLNK</memberID></details></validateUserIDRequest>");
        return xmlParams.toString();
    }

    /**
     * @param fragment :   Fragment
     * @return String Query Params
     */
    private String buildValidateUserIdParams(Fragment fragment) {
        // Returns the validate-user URL. "release=NOV&" is appended straight after the resource
        // string, so that string must already end with a query separator for the pair to read
        // correctly.
        StringBuilder baseUrlAppender = new StringBuilder();
        if (fragment.getString(R.string.app_id).equals(fragment.getString(R.string.cmk_app))
                && fragment.getString(R.string.app_environment).equals(fragment.getString(R.string.prod))) {
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equals("prod"))
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url));
            else if (EnvironmentSelected.equals("sit1"))
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url_sit1));
            else if (EnvironmentSelected.equals("sit2")) {
                // sit2 adds the release pair under both environment rules.
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url_sit2));
                baseUrlAppender.append("release=NOV&");
            } else if (EnvironmentSelected.equals("sit3"))
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url_sit3));
        } else {
            String EnvironmentSelected = fragment.getResources().getStringArray(R.array.environments)[PreferencesHelper.getInstance().getEnvPosition()];
            if (EnvironmentSelected.equalsIgnoreCase("prod"))
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url));
            else if (EnvironmentSelected.equalsIgnoreCase("sit1"))
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url_sit1));
            else if (EnvironmentSelected.equalsIgnoreCase("sit2")) {
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url_sit2));
                baseUrlAppender.append("release=NOV&");
            } else if (EnvironmentSelected.equalsIgnoreCase("sit3")) {
                baseUrlAppender.append(fragment.getString(R.string.validate_user_url_sit3));
                baseUrlAppender.append("release=NOV&");
            }

        }

        // An unmatched environment name returns an empty string, and that empty string is then
        // used as the request URL.
        return baseUrlAppender.toString();
    }

    /**
     * Description: This method is responsible to call the authenticate member API with the user name
     * and password.
     *
     * @param email            : String
     * @param password         : String
     * @param fragment         : Fragment
     * @param responseCallback : Callback
     */
    public void authenticateMember(String email, String password, Fragment fragment, ResponseCallback responseCallback) {
        // Both the URL and the XML body are built before the request object exists. The body is
        // held in a final local because getBody in the anonymous subclass runs later, on the
        // queue's schedule.
        String baseUrl = getBaseUrl(fragment);
        final String requestBody = buildAuthenticateRequest(email, password, fragment);

        // The listener receives the raw response text. All outcomes, success or failure, are
        // reported back to the caller through responseCallback.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                try {


                    if (response == null && TextUtils.isEmpty(response)) {
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateMember_service");
                        responseCallback.onResponse(Boolean.FALSE);
                        throw new NetworkException("Network problem");
                    }
                    // HeaderParser is built from the raw text before the SAX parse. Its status
                    // code is reported to the performance helper only if the parse completes
                    // without throwing.
                    HeaderParser headerParser = new HeaderParser(response, true);

                    // A new factory and parser are made per response. AuthResponseHandler receives
                    // the parse events, and nothing is read back from it here, so any values
                    // extracted stay with the handler.
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    AuthResponseHandler responseHandler = new AuthResponseHandler();
                    // A StringReader wrapped in an InputSource lets the SAX parser read the
                    // in-memory response without any byte decoding.
                    parser.parse(new InputSource(new StringReader(response)), responseHandler);

                    DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();

                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_authenticateMember_service", headerParser.getStatusCode());

                    // TRUE is sent whenever the XML parses; the status code and handler contents
                    // are not passed to the callback.
                    responseCallback.onResponse(Boolean.TRUE);
                } catch (NetworkException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateMember_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callAuthenticateMemberService");

                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");

                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e(className, "error occurred at " + e.getMessage());
                } catch (IOException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateMember_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callAuthenticateMemberService");

                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");

                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e(className, "error occurred at " + e.getMessage());
                } catch (ParserConfigurationException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateMember_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callAuthenticateMemberService");

                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");

                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e(className, "error occurred at " + e.getMessage());
                } catch (SAXException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_authenticateMember_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callAuthenticateMemberService");

                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");

                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e(className, "error occurred at " + e.getMessage());
                } finally {
                    // Runs after success or any caught exception, so the named trace is stopped
                    // once per response.
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_authenticateMember_service");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors (timeouts, connection failures, error HTTP statuses) come here
                // instead of onResponse. They are reported and forwarded unchanged, and no Boolean
                // is sent.
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_authenticateMember_service", error);
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callAuthenticateMemberService");

                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "onErrorResponse");

                FirebaseCrashlytics.getInstance().recordException(error);

                responseCallback.onErrorResponse(error);
            }
        }) {

            // These three overrides only delegate to ApiRequest, so parameters, headers and
            // response parsing keep its behavior; only the content type and body below change the
            // request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }


            @Override
            public String getBodyContentType() {
                // The server is told the POST body is XML rather than the form encoding Volley
                // uses by default.
                return "application/xml";
            }

            @Override
            public byte[] getBody() {
                // String.getBytes uses the platform default charset, which is UTF-8 on Android, so
                // non-ASCII characters in the user name or password are sent as UTF-8.
                return requestBody.getBytes();
            }
        };
        // Sending is asynchronous: this method returns at once and the listeners run later. The
        // request is added under the tag "authenticateMember".
        RequestQueueManager.getInstance(context.getApplicationContext()).add(apiRequest, "authenticateMember");

    }

    /**
     * Description: This method is responsible to call Validate Challenge question API. this API helps to
     * validate user challenge answer.
     *
     * @param fragment         :  Fragment
     * @param answerKey        : String.
     * @param responseCallback : Caller class Callback
     */
    public void validateChallengeAnswers(Fragment fragment, String answerKey, ResponseCallback responseCallback) {
        // The whole request, including credentials and the answer, is in this URL. The request
        // below has no body override, so it is a POST with no XML content.
        String baseUrl = buildChallengeAnswerParams(fragment, answerKey);

        // The trace starts before the request is created and is stopped in the finally block of
        // the response parser.
        CvsPerformanceImpUtil.startFirebaseTrace("and_validateAnswers_service");
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                try {
                    if (response == null && response.equals("")) {
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_validateAnswers_service");
                        responseCallback.onResponse(Boolean.FALSE);
                        throw new NetworkException("Network problem");
                    }
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();

                    // Here the status code is reported before the SAX parse. A response that then
                    // fails to parse reports both a status and an empty-response metric for the
                    // same call.
                    HeaderParser headerParser = new HeaderParser(response, true);
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_validateAnswers_service", headerParser.getStatusCode());
                    // StatusCodeHandler receives the parse events. As in authenticateMember, only
                    // parse success decides TRUE; nothing is read from the handler.
                    StatusCodeHandler responseHandler = new StatusCodeHandler();
                    parser.parse(new InputSource(new StringReader(response)), responseHandler);
                    responseCallback.onResponse(Boolean.TRUE);
                } catch (Exception e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_validateAnswers_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callChallengeAnswersService");

                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");

                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e(className, "error occurred at " + e.getMessage());
                } finally {
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_validateAnswers_service");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Forwards the VolleyError so the caller can tell a transport failure from a FALSE
                // parse result.
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_validateAnswers_service", error);
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callChallengeAnswersService");

                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "onErrorResponse");

                FirebaseCrashlytics.getInstance().recordException(error);
                responseCallback.onErrorResponse(error);
            }
        });
        // The tag "ChallengeAnswer" is the key this request is queued under.
        RequestQueueManager.getInstance(context.getApplicationContext()).add(apiRequest, "ChallengeAnswer");
    }


    /**
     * Description: This method is responsible to call validate user ID API for the stored user name
     * to get the challenge question.
     *
     * @param fragment         :  Fragment
     * @param responseCallback : Caller class Callback
     */
    public void fetchChallengeQuestion(Fragment fragment, ResponseCallback responseCallback) {
        // The body uses the stored CURRENT_USERNAME and the URL comes from
        // buildValidateUserIdParams. Both depend on the same environment index being valid.
        final String requestBody = buildValidateUserIdRequest(fragment);
        String baseUrl = buildValidateUserIdParams(fragment);

        // Paired with stopFirebaseTrace in the parser's finally block.
        CvsPerformanceImpUtil.startFirebaseTrace("and_validateUserID_service");

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                try {
                    if (response == null && response.equals("")) {
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_validateUserID_service");
                        responseCallback.onResponse(Boolean.FALSE);
                        throw new NetworkException("Network problem");
                    }
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    // As in validateChallengeAnswers, the header status is reported before the
                    // body is parsed.
                    HeaderParser headerParser = new HeaderParser(response, true);
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_validateUserID_service", headerParser.getStatusCode());
                    // ValidateUserIdHandler receives the parse events. Any data it extracts, such
                    // as the challenge question, is not passed through the Boolean callback.
                    ValidateUserIdHandler responseHandler = new ValidateUserIdHandler();
                    parser.parse(new InputSource(new StringReader(response)), responseHandler);
                    responseCallback.onResponse(Boolean.TRUE);
                } catch (Exception e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_validateUserID_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callChallengeQuestionService");

                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");

                    FirebaseCrashlytics.getInstance().recordException(e);

                    Log.e(className, "error occurred at " + e.getMessage());
                } finally {
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_validateUserID_service");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This error path sets the Crashlytics keys and records the error before the
                // failure metric, and then forwards the VolleyError.
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callChallengeQuestionService");

                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "onErrorResponse");

                FirebaseCrashlytics.getInstance().recordException(error);

                CvsPerformanceImpUtil.onFailureFirebaseImp("and_validateUserID_service", error);
                responseCallback.onErrorResponse(error);
            }
        }) {
            // This override and getBody below send buildValidateUserIdRequest's XML as the POST
            // body, declared as application/xml.
            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            @Override
            public byte[] getBody() {
                // Encoded with the platform default charset, which is UTF-8 on Android.
                return requestBody.getBytes();
            }
        };
        // The tag "ChallengeQuestion" is the key this request is queued under.
        RequestQueueManager.getInstance(context.getApplicationContext()).add(apiRequest, "ChallengeQuestion");
    }

    /**
     * Description: This method is responsible to call loginBeneficiaryID to validate user provide credentials
     * and log user to app home screen on success validation.
     *
     * @param path                 : Session key
     * @param browserFingerPrint   : String Browser finger print
     * @param userId               : User Id
     * @param pwrd                 : Password
     * @param rememberMe           : True/False
     * @param rememberUserId       : True/False
     * @param responseCallbackData : Caller class callback
     */
    public void loginWithBeneficiaryId(String path, String
            browserFingerPrint, final String userId, String
                                               pwrd, boolean rememberMe, boolean rememberUserId, final ResponseCallback responseCallbackData) throws JSONException {
        // The trace is stopped only in the success listener. The error path reports a failure
        // metric for the same name instead.
        CvsPerformanceImpUtil.startFirebaseTrace("and_login_beneficiary_id");

        // The endpoint is the service host resource plus a fixed path, so it does not depend on
        // the environment index used by the XML calls.
        String url = context.getString(R.string.service_host_rxportal) + "/api/user-authentication/rxportal/v1/beneficiary-id";

        // org.json's put drops the key when the value is null, so a null userId or sessionKey
        // leaves that field out of the body rather than sending null. Booleans are sent as JSON
        // true or false.
        JSONObject params = new JSONObject();
        params.put("sessionKey", path);
        params.put("browserFingerPrint", browserFingerPrint);
        params.put("userId", userId);
        params.put("pwrd", pwrd);
        params.put("rememberMe", rememberMe);
        params.put("rememberUserId", rememberUserId);

        // The raw Listener receives an Object. It is converted with toString and mapped by Gson,
        // so the callback gets a LoginResponseModel instead of JSON.
        JsonVolleyRequest volleyRequest = new JsonVolleyRequest(
                Request.Method.POST, url, params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        CvsPerformanceImpUtil.stopFirebaseTrace("and_login_beneficiary_id");
                        Gson gson = new Gson();
                        // A null response stops the trace but never calls the callback, so the
                        // caller gets neither onResponse nor onErrorResponse in that case.
                        if (response != null) {
                            responseCallbackData.onResponse(gson.fromJson(response.toString(), LoginResponseModel.class));
                            // Runs only after the callback has returned, by which time the request
                            // has already completed.
                            params.remove("userId");
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Forwards the VolleyError unchanged after recording a failure metric for this
                // trace name.
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_login_beneficiary_id", error);
                responseCallbackData.onErrorResponse(error);
            }
        }) {
            // A new map is built on every call. The local name params shadows the JSON body above,
            // which the anonymous class can still read because it is effectively final.
            @Override
            public Map getHeaders() {
                Map params = new HashMap();
                params.put("Accept", "application/json");
                params.put("x-api-key", PreferencesHelper.getInstance().getAppInfoValue("xApiKey"));
                // System.getProperty("http.agent") returns the platform's default user-agent
                // string, or null when the property is unset.
                params.put("User-agent", System.getProperty("http.agent"));
                // The path header carries the full URL, authority is parsed from it, and scheme is
                // always "https" whatever the URL's actual scheme.
                params.put("path", url);
                params.put("authority", Uri.parse(url).getAuthority());
                params.put("scheme", "https");

                return params;
            }

            // Only delegates; the JSON body passed to the constructor is what gets sent.
            @Override
            public Map getParams() throws AuthFailureError {

                return super.getParams();
            }

            @Override
            public String getBodyContentType() {
                // Declares the POST body as JSON to match the JSONObject passed in.
                return "application/json";
            }
        };

        // The tag "doLogin" is the key this request is queued under.
        RequestQueueManager.getInstance(context.getApplicationContext()).add(volleyRequest, "doLogin");
    }

    /**
     * Description:  This method is responsible to call load Authentication API to auth with userName and password
     *
     * @param token                :   Guest auth token, used when none is stored
     * @param browserFingerPrint   :  Browser finger print
     * @param userName             :   user name  or email id
     * @param password             :   Password
     * @param mFragment            :   fragment
     * @param rememberMe           :   Remember me value
     * @param rememberUserId       :     Remember user id boolean value
     * @param responseCallbackData :    caller class callback
     * @throws JSONException :  exception
     */
    public void loadI90Auth(final String token, final String browserFingerPrint, final String userName, final String password, final Fragment mFragment, final String rememberMe, final Boolean rememberUserId, final ResponseCallback responseCallbackData) throws JSONException {
        // Sends the user's credentials to the I90 auth load endpoint. The token argument is used
        // only as a fallback bearer token when none is stored.
        CvsPerformanceImpUtil.startFirebaseTrace("and_load_auth_service");
        // The endpoint ends with the manualLoginExperienceId app-info value. An empty value leaves
        // the URL ending in "/load/".
        String url = context.getString(R.string.service_host_rxportal) + "/api/auth/experience/v2/load/" + PreferencesHelper.getInstance().getAppInfoValue("manualLoginExperienceId");
        JSONObject jsonParam = new JSONObject();
        JSONObject data = new JSONObject();
        // The body is nested as {"data":{"inputReq":{...}}}. The stored I90 fingerprint from
        // preferences is sent as fp, separately from the browserFingerPrint argument.
        data.put("inputReq", buildI90AuthRequest(
                browserFingerPrint, password, rememberMe, userName, rememberUserId, PreferencesHelper.getInstance().getI90Bfp()));
        jsonParam.put("data", data);


        JsonVolleyRequest volleyRequest = new JsonVolleyRequest(
                Request.Method.POST, url, jsonParam,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // As in the other JSON calls, the trace stops on success. A null response
                        // produces no callback at all.
                        CvsPerformanceImpUtil.stopFirebaseTrace("and_load_auth_service");
                        Gson gson = new Gson();
                        if (response != null) {
                            // Gson maps the response text onto I90AuthResponse. Fields absent from
                            // the JSON keep their Java defaults.
                            responseCallbackData.onResponse(gson.fromJson(response.toString(), I90AuthResponse.class));
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_load_auth_service", error);
                responseCallbackData.onErrorResponse(error);
            }
        }) {
            @Override
            public Map getHeaders() {
                // Headers are built when the queue sends the request. If the stored guest token is
                // blank at that moment, the token argument is saved to preferences and used, so
                // later calls reuse it without passing it again.
                String authToken = PreferencesHelper.getInstance().getGuestAuthToken();
                if (authToken.isBlank()) {
                    PreferencesHelper.getInstance().setGuestAuthToken(token);
                    authToken = token;
                }


                HashMap params = new HashMap();
                String i90XApiKey =
                        PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey");
                String manualExpId = PreferencesHelper.getInstance().getAppInfoValue("manualLoginExperienceId");
                params.put("Accept", "application/json");
                params.put("x-api-key", i90XApiKey);
                // The same device ID is sent as both x-visitor-id and x-client-fingerprint-id in
                // this request.
                params.put("x-visitor-id", AppInfo.INSTANCE.getDeviceId(context));
                params.put("x-channel", "mobile");
                params.put("x-experienceId", manualExpId);
                params.put("x-device-type", AppInfo.INSTANCE.getDeviceType());
                // The chosen guest token is sent as a bearer credential. The i90XApiKey app-info
                // value goes separately in x-api-key.
                params.put("Authorization", "Bearer " + authToken);
                params.put("x-app-name", AppInfo.INSTANCE.getAppId());
                params.put("x-app-version",
                        AppInfo.INSTANCE.getAppVersion());
                params.put("User-Agent", System.getProperty("http.agent"));
                params.put("path", url);
                params.put("scheme", "https");
                params.put("x-client-fingerprint-id",
                        AppInfo.INSTANCE.getDeviceId(context));
                // The route header value is fixed for this call and is not sent by
                // fetchGuestToken.
                params.put("x-route",
                        "account-rke-gke");
                return params;
            }

            @Override
            public Map getParams() throws AuthFailureError {

                // Only delegates; the JSON body given to the constructor is what gets sent.
                return super.getParams();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Queued under the same tag, "doGetAuthToken", as fetchGuestToken, so both requests share
        // one tag.
        RequestQueueManager.getInstance(context.getApplicationContext()).add(volleyRequest, "doGetAuthToken");
    }

    /**
     * Description: This method is responsible to call getToken API to get Authentication token
     *
     * @param token                 : Token
     * @param url_ext               : URL to call; the default guest token URL is used when empty
     * @param mBfp                  : Browser finger print
     * @param addFingerPrintHeader: boolean. finger print header enable/disable
     * @param responseCallbackData  : caller class callback to manage response according to
     *                              request
     */
    public void fetchGuestToken(final String token, String url_ext, String mBfp, boolean
            addFingerPrintHeader, final ResponseCallback responseCallbackData) throws JSONException {
        // Fetches a guest token. The response is mapped to I90GuestTokenResponse and handed to the
        // caller, which can then pass the token into loadI90Auth.
        CvsPerformanceImpUtil.startFirebaseTrace("and_token_Service");
        String url = "";

        // An empty url_ext selects the default guest-token path on the service host. For example,
        // "" gives host + "/api/guest/v1/token", while any other string is used unchanged as the
        // full URL.
        if (url_ext.isEmpty()) {
            url = context.getString(R.string.service_host_rxportal) + "/api/guest/v1/token";
        } else {
            url = url_ext;
        }

        JSONObject jsonParam = new JSONObject();
        JSONObject data = new JSONObject();
        // The body is always {"data":{"cp":...}} with this constant, and it does not vary with any
        // argument.
        data.put("cp", "555555555");
        jsonParam.put("data", data);

        // url is assigned in two branches, so it is not effectively final and cannot be read
        // inside the anonymous class. This copy is what getHeaders uses for the path header.
        String finalUrl = url;
        JsonVolleyRequest volleyRequest = new JsonVolleyRequest(
                Request.Method.POST, url, jsonParam,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        CvsPerformanceImpUtil.stopFirebaseTrace("and_token_Service");
                        Gson gson = new Gson();
                        if (response != null) {
                            // Gson maps the response text onto I90GuestTokenResponse. A null
                            // response stops the trace without calling back.
                            responseCallbackData.onResponse(gson.fromJson(response.toString(), I90GuestTokenResponse.class));
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Forwards the VolleyError after recording a failure metric for this trace name.
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_token_Service", error);
                responseCallbackData.onErrorResponse(error);
            }
        }) {
            @Override
            public Map getHeaders() {

                String experienceId = PreferencesHelper.getInstance().getAppInfoValue("guestTokenExperienceId");
                HashMap params = new HashMap();
                params.put("Accept", "application/json");
                // In this call the token argument is sent as x-api-key, not as an Authorization
                // header as in loadI90Auth.
                params.put("x-api-key", token);
                params.put("x-visitor-id", AppInfo.INSTANCE.getDeviceId(context));
                params.put("x-channel", "mobile");
                // The header is spelled x-experienceid here and x-experienceId in loadI90Auth.
                // HTTP header names are case-insensitive, so both reach the server as the same
                // header.
                params.put("x-experienceid", experienceId);
                params.put("x-device-type", AppInfo.INSTANCE.getDeviceType());
                params.put("x-app-name", AppInfo.INSTANCE.getAppId());
                params.put("x-app-version",
                        AppInfo.INSTANCE.getAppVersion());
                params.put("User-Agent", System.getProperty("http.agent"));
                params.put("path", finalUrl);
                params.put("scheme", "https");
                // mBfp is used only when addFingerPrintHeader is true. Otherwise no fingerprint
                // header is sent at all.
                if (addFingerPrintHeader)
                    params.put("x-client-fingerprint-id", mBfp);

                return params;
            }

            // Only delegates. This subclass does not override getBodyContentType, so the content
            // type comes from JsonVolleyRequest.
            @Override
            public Map getParams() throws AuthFailureError {

                return super.getParams();
            }

        };

        // Queued under the same tag, "doGetAuthToken", as loadI90Auth.
        RequestQueueManager.getInstance(context.getApplicationContext()).add(volleyRequest, "doGetAuthToken");
    }

    /**
     * Description: This method is responsible to build Authenticate API request object
     *
     * @param browserFingerPrint :  Browser finger print
     * @param password           :   user password
     * @param rememberMe         :  Remember me check box value
     * @param userName           :   user name
     * @param rememberUserId     :  Remember user id boolean value
     * @return :  json object
     */
    private JSONObject buildI90AuthRequest(String browserFingerPrint, String password, String rememberMe, String userName, Boolean rememberUserId, String bpf) {
        // Builds the inputReq object for loadI90Auth. The last parameter, bpf, becomes fp, and
        // browserFingerPrint keeps its own key.
        JSONObject params = new JSONObject();
        try {
            params.put("flowName", "login");
            params.put("fp", bpf);
            params.put("browserFingerPrint", browserFingerPrint);
            params.put("grantType", "password");
            params.put("lob", "pbm");
            params.put("password", password);
            // Always sent as true; this method passes the password through exactly as received and
            // does not transform it.
            params.put("pwdEncrypted", true);
            params.put("rememberMe", rememberMe);
            params.put("rememberUserId", rememberUserId);
            params.put("userName", userName);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);

            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "getI90AuthRequest");

            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "JsonObject");

            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // On failure the returned object holds only the keys added before the exception; on
        // success it holds all ten.
        return params;

    }
}
