/*
 * Asks the server to expire the stored session token. expireToken builds a URL whose query carries
 * the token id from PreferencesHelper, the service name and version, and the logout API key, then
 * queues it as a POST through the shared Volley queue. Any non-empty reply counts as success, its
 * status code going only to the performance metric; an empty reply gives false, and a Volley error
 * is passed to the callback unchanged.
 */
package app.mfa;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.util.firebasePerformance.HeaderParser;

import java.util.Map;

import network.ApiRequest;
import requestqueue.RequestQueueManager;
import app.listener.ResponseCallback;
import com.android.volley.NetworkResponse;

public class ExpireTokenService {
    private Context context;

    public ExpireTokenService(Context context){
       this.context=context;
    }
    /**
     * The parts are joined in a fixed order without URL-encoding, so the expire_token_service_url
     * resource must end where a query can continue. With token abc and logout key k the result is
     * the base followed by tokenID=abc&serviceName=expireToken&version=1.0&apiKey=k.
     */
    private String buildUrl(Context context){
        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();


        String BASE_URL =
                context.getString(R.string.expire_token_service_url)
                ;

        String urlParam_TokenId =
                "tokenID="
                        + PreferencesHelper.getInstance().getValue(
                        PreferenceKey.TOKEN_ID)
                        + "&";
        String urlParam_ServiceName_Version = "serviceName=expireToken&version=1.0&";
        String urlParam_apiKey="apiKey="+DorteviaApp.getApiKeyLogout();

        final String TOKEN_SERVICE_PETITION_URL =
                BASE_URL
                        + urlParam_TokenId
                        + urlParam_ServiceName_Version
                        + urlParam_apiKey;
        return TOKEN_SERVICE_PETITION_URL;
    }
    /**
     * Calls the expire-token service for the stored token
     */
    public void expireToken(final ResponseCallback callback) {
        String url=buildUrl(context);
        CvsPerformanceImpUtil.startFirebaseTrace("and_expireToken_service");
        ApiRequest expireTokenService = new ApiRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // TextUtils.isEmpty treats null and an empty string alike, so both take the false
                // branch.
                if (!TextUtils.isEmpty(response)) {

                    HeaderParser headerParser = new HeaderParser(response, true);
                    CvsPerformanceImpUtil.onResponseFirebaseImp("and_expireToken_service", headerParser.getStatusCode());
                    callback.onResponse(true);
                } else {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_expireToken_service");
                    callback.onResponse(false);
                }
                // Stops the trace after either branch of the success listener.
                CvsPerformanceImpUtil.stopFirebaseTrace("and_expireToken_service");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CvsPerformanceImpUtil.onFailureFirebaseImp("and_expireToken_service", error);
                callback.onErrorResponse(error);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/xml";
            }

            // These overrides only call the superclass, so headers, params and parsing keep
            // ApiRequest's behaviour.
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

        RequestQueueManager.getInstance(context.getApplicationContext()).addToRequestQueue(expireTokenService, "expireToken");
    }
}
