/*
 * Sends the registeredMemberDetails request through Volley and reports the outcome to a
 * ResponseCallback. registerMember builds the full URL through buildParams, with every parameter
 * in the query string, starts a Firebase performance trace, and queues a POST with an empty body.
 * A non-empty response is parsed as XML with AuthResponseHandler, its status code is reported to
 * the trace, and the callback gets true. Parser and I/O failures are recorded with Crashlytics and
 * the callback gets false, while Volley errors go to callback.onErrorResponse instead.
 */
package app.mfa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.BaseActivity2;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpResponseException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.listener.ResponseCallback;
import exceptions.NetworkException;
import com.android.volley.NetworkResponse;
import requestqueue.RequestQueueManager;
import network.ApiRequest;
import app.xmlresponse.AuthResponseHandler;

public class RegisteredMemberService {
  private static final String TAG = "k";


  /**
   * Used only to reach the application context for the request queue.
   */
  private Context context;

  public RegisteredMemberService(Context context) {
    this.context = context;
  }

  /***
   Calls the registeredMemberDetails service and reports through the callback whether the response was parsed.
   @param activity    BaseActivity2
   @param callback    Call Back Response
   */
  public void registerMember(final BaseActivity2 activity, String tokenID, final ResponseCallback callback) {
    // The URL must be built first, because ApiRequest takes it at construction.
    final String urlString = buildParams(tokenID, activity);
    // The same trace name is used for the start, for each outcome report, and for the stop in the
    // success listener's finally.
    CvsPerformanceImpUtil.startFirebaseTrace("and_registeredMemberDetails_service");
    ApiRequest stringRequest = new ApiRequest(Request.Method.POST, urlString,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          SAXParser saxParser;
          try {
            if (response != null || !TextUtils.isEmpty(response)) {
              SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
              saxParser = saxParserFactory.newSAXParser();
              AuthResponseHandler authResponseHandler = new AuthResponseHandler();
              // The handler consumes the whole response; a malformed document throws SAXException,
              // which its catch below turns into a false result.
              saxParser.parse(new InputSource(new StringReader(response)),
                authResponseHandler);
              DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
              // HeaderParser is given the raw response and supplies the status code that is
              // recorded against the trace.
              HeaderParser headerParser = new HeaderParser(response, true);
              CvsPerformanceImpUtil.onResponseFirebaseImp("and_registeredMemberDetails_service", headerParser.getStatusCode());
              callback.onResponse(true);
            } else {
              CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_registeredMemberDetails_service");
              callback.onResponse(false);
              // This exception is caught by the NetworkException handler below, which records it
              // with Crashlytics.
              throw new NetworkException("Network problem");
            }
          } catch (NetworkException e) {
            // Each handler tags the Crashlytics report with class, function and flow names before
            // recording the exception, so reports from this call can be filtered together.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callRegisterMemberDetailService");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
            FirebaseCrashlytics.getInstance().recordException(e);
            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_registeredMemberDetails_service");
            callback.onResponse(false);
            Log.e(TAG, "error occurred at " + e.getMessage());
          } catch (HttpResponseException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callRegisterMemberDetailService");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
            FirebaseCrashlytics.getInstance().recordException(e);
            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_registeredMemberDetails_service");
            callback.onResponse(false);
            Log.e(TAG, "error occurred at " + e.getMessage());
          } catch (IOException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callRegisterMemberDetailService");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
            FirebaseCrashlytics.getInstance().recordException(e);
            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_registeredMemberDetails_service");
            callback.onResponse(false);
            Log.e(TAG, "error occurred at " + e.getMessage());
          } catch (ParserConfigurationException e) {

            FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callRegisterMemberDetailService");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
            FirebaseCrashlytics.getInstance().recordException(e);
            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_registeredMemberDetails_service");
            callback.onResponse(false);
            Log.e(TAG, "error occurred at " + e.getMessage());
          } catch (SAXException e) {

            FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callRegisterMemberDetailService");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
            FirebaseCrashlytics.getInstance().recordException(e);
            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_registeredMemberDetails_service");
            callback.onResponse(false);
            Log.e(TAG, "error occurred at " + e.getMessage());
          } finally {
            // Runs after every outcome of the success listener, so the trace started in
            // registerMember is stopped whether or not parsing succeeded.
            CvsPerformanceImpUtil.stopFirebaseTrace("and_registeredMemberDetails_service");
          }
        }
      },
      new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
          // Volley failures arrive here instead of onResponse. They use the onErrorResponse flow
          // name and the callback's error method rather than a false result.
          FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
          FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callRegisterMemberDetailService");
          FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "onErrorResponse");
          FirebaseCrashlytics.getInstance().recordException(volleyError);
          CvsPerformanceImpUtil.onFailureFirebaseImp("and_registeredMemberDetails_service", volleyError);
          callback.onErrorResponse(volleyError);
        }
      }) {
      // These overrides keep ApiRequest's headers, params and response parsing unchanged.
      @Override
      public Map getHeaders() {
        return super.getHeaders();
      }

      @Override
      protected Map getParams() throws AuthFailureError {
        return super.getParams();
      }

      @Override
      protected Response parseNetworkResponse(NetworkResponse arg0) {
        return super.parseNetworkResponse(arg0);
      }

      @Override
      public String getBodyContentType() {
        // The request declares an XML body, but getBody sends zero bytes; all input travels in the
        // URL.
        return "application/xml";
      }

      @Override
      public byte[] getBody() {

        String requestBody = "";
        return requestBody.getBytes();
      }
    };
    // The request is queued on the application context's queue under the "registerMemberDetail"
    // tag.
    RequestQueueManager.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest, "registerMemberDetail");
  }


  private String buildParams(String tokenID, BaseActivity2 activity) {
    StringBuilder queryParam = new StringBuilder();
    // The stored environment position indexes the app_environment array, so it must lie within
    // that array's bounds.
    String[] envArray = activity.getResources().
      getStringArray(
        R.array.app_environment);
    // Environment names are matched here ignoring case; any name other than prod, sit1, sit2 or
    // sit3 falls back to the prod URL.
    String envSet =
      envArray[PreferencesHelper.getInstance().getEnvPosition()];
    // base URL of the selected environment
    if (envSet.equalsIgnoreCase("prod")) { // prod
      queryParam.append(activity.getString(R.string.registered_member_url_prod));

    } else if (envSet.equalsIgnoreCase("sit1")) {
      queryParam.append(activity.getString(R.string.registered_member_url_sit1));
    } else if (envSet.equalsIgnoreCase("sit2")) {

      queryParam.append(activity.getString(R.string.registered_member_url_sit2));
    } else if (envSet.equalsIgnoreCase("sit3")) {
      queryParam.append(activity.getString(R.string.registered_member_url_sit3));
    } else {
      queryParam.append(activity.getString(R.string.registered_member_url_prod)); // EurekaServer for PROD
    }
    // Both start empty and are filled from DorteviaApp below.
    String apiSecret = "";
    String apiKey = "";
    DorteviaApp dorteviaApp = (DorteviaApp) activity.getApplication();
    apiSecret = DorteviaApp.getApiSecret();
    String appNameForGSUrl = DorteviaApp.getAppNameForGsUrl();
    String apiKeyProd = DorteviaApp.getApiKeyProd();
    // build configuration resources decide between the common key and per-environment keys
    if (!activity.getString(R.string.build_config_current).equals(activity.getString(R.string.build_config_dev)) ||
      !activity.getString(R.string.build_default_environment).equals(activity.getString(R.string.build_environment_local))) {
      // Reached when the build is not the dev configuration or the default environment is not
      // local; one common key is then used for every environment.
      apiKey = DorteviaApp.getApiKey();
      queryParam.append("apiSecret=" + apiSecret + "&");
      queryParam.append("apiKey=" + apiKey + "&");
    } else {
      // Only a dev build whose default environment is local picks a key per environment. Unlike
      // the URL choice, these comparisons are case-sensitive, and a name outside the four listed
      // adds neither apiSecret nor apiKey. With envSet "sit2", for instance, the query continues
      // with apiSecret, then apiKey set to getApiKeySit().
      if (envSet.equals("prod")) {
        queryParam.append("apiSecret=" + apiSecret + "&");
        queryParam.append("apiKey=" + apiKeyProd + "&");
      }
      //for SIT keys
      else if (envSet.equals("sit1")) {
        queryParam.append("apiSecret=" + apiSecret + "&");
        queryParam.append("apiKey=" + DorteviaApp.getApiKeySit()
          + "&");
      } else if (envSet.equals("sit2")) {
        queryParam.append("apiSecret=" + apiSecret + "&");
        queryParam.append("apiKey=" + DorteviaApp.getApiKeySit()
          + "&");
      } else if (envSet.equals("sit3")) {
        queryParam.append("apiSecret=" + apiSecret + "&");
        queryParam.append("apiKey=" + DorteviaApp.getApiKeySit()
          + "&");
      }
    }
    // Each parameter ends with "&" so the next can be appended directly; only the last,
    // serviceCORS, has none. For example, tokenID "T1" ends the URL with
    // "tokenID=T1&serviceCORS=True".
    queryParam.append("deviceType=" + DorteviaApp.getDeviceType() +
      "&");
    queryParam
      .append("deviceToken=BLNK&");
    queryParam
      .append("appName=" + appNameForGSUrl
        + "&");
    // dependentFlag is always "N" for this request.
    String dependent = "N";

    queryParam.append("dependentFlag=" + dependent
      + "&");
    queryParam
      .append("serviceName=registeredMemberDetails&");
    queryParam
      .append("version=1.0&");
    queryParam
      .append("deviceID=BLNK&");
    queryParam
      .append("lineofBusiness=" + DorteviaApp.getLineOfBusiness()
        + "&");

    queryParam
      .append("channelName=" + DorteviaApp.getChannelName()
        + "&");
    // tokenID is appended as given, without URL encoding, so it must already be usable in a query
    // string.
    queryParam
      .append("tokenID=" + tokenID
        + "&");

    queryParam
      .append("serviceCORS=True");

    return queryParam.toString();
  }

  /**
   * Supplies the class_name value for the Crashlytics keys.
   */
  static String getLogTag() {
    return TAG;
  }
}
