/*
 * Fetches the member's ready-to-refill and ready-to-pickup prescription counts and stores them,
 * with success and network-failure flags, in the PreferencesHelper singleton. fetchDashboardData
 * resets those values, gets the endpoint from buildUrl and a JSON body from buildPayload, which
 * takes its API key from getBaseUrl, then queues a POST through the shared Volley queue.
 * getBaseUrl and buildUrl both index the env_select array with the stored environment position, so
 * they resolve the same environment key. The caller learns the outcome only through
 * ResponseCallback, while other code reads the counts and flags from preferences.
 */
package app.mfa;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.model.OrdersAndPrescriptions;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import requestqueue.RequestQueueManager;
import app.listener.ResponseCallback;
import com.android.volley.NetworkResponse;

public class DashboardService {
    private Context context;
    private static final String logTag=DashboardService.class.getSimpleName();

    public DashboardService(Context context) {
        this.context = context;
    }
    static String getLogTag(){
        return logTag;
    }
    /*
    Picks the API key for the selected environment
     */
    private String getBaseUrl() {

        String apiKey = null;
        String resultUrl = null;

        // The first branch needs both checks: app_mode equals app_mode_grabilty and app_flavor
        // equals app_flavor_production. There the key is compared case-sensitively, prod gets the
        // production key and sit1, sit2 and sit3 share the SIT key. Any other key, such as PROD,
        // leaves apiKey null, and buildPayload then writes the text null into the apiKey field,
        // since string concatenation turns null into "null".
        if (context.getString(R.string.app_mode).equals(context.getString(R.string.app_mode_grabilty)) && context.getString(R.string.app_flavor).equals(context.getString(R.string.app_flavor_production))) {

            // getEnvPosition must be a valid index into env_select, or the lookup throws
            // ArrayIndexOutOfBoundsException before any request is built.
            String key = context.getResources().getStringArray(R.array.env_select)[PreferencesHelper.getInstance().getEnvPosition()];

            if (key.equals("prod")) {
                apiKey = DorteviaApp.getIceApiKeyProd();
            } else if (key.equals("sit1")) {
                apiKey = DorteviaApp.getIceApiKeySit();
            } else if (key.equals("sit2")) {
                apiKey = DorteviaApp.getIceApiKeySit();
            } else if (key.equals("sit3")) {
                apiKey = DorteviaApp.getIceApiKeySit();
            }
            resultUrl = apiKey;
        } else {
            String key = context.getResources().getStringArray(R.array.env_select)[PreferencesHelper.getInstance().getEnvPosition()];
            // Outside that mode and flavor, only prod, matched ignoring case, gets the production
            // key; every other key, for example sit2 or an unknown value, gets the general API
            // key.
            if (key.equalsIgnoreCase("prod")) {
                apiKey = DorteviaApp.getIceApiKeyProd();
            } else {
                apiKey = DorteviaApp.getApiKey();
            }
            resultUrl = apiKey;
        }
        return resultUrl;
    }
    /**
     * Builds the body by plain concatenation, so the token, dates and API key are inserted exactly
     * as given. The fixed preferences ask for ICE and PBM (true) and exclude RETAIL and SPLTY
     * (false); the header sends the token as rememberMeToken with securityType tokenId.
     */
    private String buildPayload(String token,String startDate,String endDate){
        String payload = "{\"request\": {\"header\": { \"apiKey\" : \"" + getBaseUrl() + "\"," +
                " \"appName\": \"ICE_APP\", \"channelName\" : \"MOBILE\", \"deviceToken\" : \"7777\"," +
                " \"deviceType\" : \"AND_MOBILE\", \"lineOfBusiness\" : \"ICE\", \n" +
                "\"responseFormat\" : \"JSON\", \"securityType\" : \"tokenId\", \"source\" : \"CMK_APP\"," +
                " \"rememberMeToken\" : \"" + token + "\"\n" +
                "}, \"dashBoardInfo\" : { \"endDate\" : \"" + endDate + "\", \"startDate\" : \"" +
                startDate + "\", \"preferences\" : [ { \"preferenceName\" : \"ICE\", " +
                "\"preferenceValue\" : \"true\" }, { \"preferenceName\" : \"PBM\", \"preferenceValue\" :" +
                " \"true\" \n}, { \"preferenceValue\" : \"false\", \"preferenceName\" : \"RETAIL\" }," +
                " { \"preferenceName\" : \"SPLTY\", \"preferenceValue\" : \"false\" } ] } }" +
                " }";
        return payload;
    }
    /**
     * Method to get dashboard details
     */
    public void fetchDashboardData(ResponseCallback callback){
        // Reset before the token check, so even when no request is sent, readers see both counts
        // as 0 and both flags false rather than values left from an earlier call.
        PreferencesHelper.getInstance().setPrescCount(0);
        PreferencesHelper.getInstance().setOrderCount(0);
        PreferencesHelper.getInstance().setPrescServiceSuccessful(false);
        PreferencesHelper.getInstance().setPrescServiceFailedDueToNetwork(false);

        String url= buildUrl();

        Date d = new Date();
        Date fromDate = new Date();
        // Both dates use yyyy-MM-dd in the device's default time zone. Calendar.add moves back
        // twelve months keeping the day of month, clamping to the month's last day when that day
        // does not exist, so the window covers the past year up to today.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = dateFormat.format(d);
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromDate);
        cal.add(Calendar.MONTH, -12);
        final String twelveMonthsOldDate = dateFormat.format(cal.getTime());
        // With a null or empty remember-me token the method returns without sending anything and
        // without calling the callback, so a caller waiting on the callback gets no answer in that
        // case.
        if (PreferencesHelper.getInstance().getRemembermeToken() != null && !PreferencesHelper.getInstance().getRemembermeToken().equals("")) {
            final String payload = buildPayload(PreferencesHelper.getInstance().getRemembermeToken(),twelveMonthsOldDate, todayDate);
            new StringBuilder().append("callPrescCountService - url: ").append(url);
            new StringBuilder().append("callPrescCountService - payload:  ").append(payload);
            CvsPerformanceImpUtil.startFirebaseTrace("and_getDashboardData_service");
            Request request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    OrdersAndPrescriptions prescriptions = new OrdersAndPrescriptions();
                    try {
                        if (response != null) {
                            JSONObject responseObj = new JSONObject(response);
                            // A missing key or malformed JSON throws JSONException, which the
                            // catch below turns into a false result for the caller.
                            JSONObject response2Obj = responseObj.getJSONObject("response");
                            JSONObject headerObj = null;
                            // Status fields may come without a header object
                            if (response2Obj.has("header")) {
                                headerObj = response2Obj.getJSONObject("header");
                            } else {
                                headerObj = response2Obj;
                            }
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_getDashboardData_service", headerObj.getString("statusCode"));
                            // Only status 0000, compared ignoring case, is a success. Any other
                            // status clears the success flag and reports false, leaving both
                            // counts at the 0 set at the start.
                            if (headerObj.getString("statusCode").equalsIgnoreCase("0000")) {
                                PreferencesHelper.getInstance().setPrescServiceSuccessful(true);
                                // Counts are read as strings from
                                // response.detail.dashboardDataDetails; for example "3" and "1"
                                // store a prescription count of 3 and an order count of 1, and the
                                // callback fires only after both are stored.
                                JSONObject dashboardDataDetailsObj = response2Obj.getJSONObject("detail").getJSONObject("dashboardDataDetails");
                                String toBeRefilledCount = dashboardDataDetailsObj.getString("rxReadyRefillCount");
                                String rxReadyToPickupCount = dashboardDataDetailsObj.getString("rxReadyToPickupCount");
                                // A count that is not numeric throws NumberFormatException, which
                                // is handled by the same catch as JSONException.
                                PreferencesHelper.getInstance().setPrescCount(Integer.parseInt(toBeRefilledCount));
                                PreferencesHelper.getInstance().setOrderCount(Integer.parseInt(rxReadyToPickupCount));
                                callback.onResponse(true);
                            } else {
                                PreferencesHelper.getInstance().setPrescServiceSuccessful(false);
                                callback.onResponse(false);
                            }
                        } else {
                            // A null body calls neither callback method; only the empty-response
                            // metric is recorded, and the finally block still stops the trace.
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getDashboardData_service");
                        }
                    } catch (JSONException | NumberFormatException e) {
                        // Malformed JSON or a non-numeric count lands here: it is reported as an
                        // empty response, tagged in Crashlytics and sent to the caller as false.
                        // Values stored before the failing parse remain; a bad pickup count, for
                        // example, leaves the success flag true and the refill count already set.
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getDashboardData_service");
                        try {
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPrescCountService()");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response, catchBlock1");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            callback.onResponse(false);
                            Log.e(getLogTag(), "error occurred at " + e.getMessage());
                        } catch (Exception ex) {
                            // If logging or the callback throws, this inner handler records the
                            // original parse exception under flow name catchBlock2; the callback
                            // may not have been called then.
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPrescCountService()");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response, catchBlock2");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } finally {
                        // Runs after every branch of the success listener, including the null-body
                        // and exception paths.
                        CvsPerformanceImpUtil.stopFirebaseTrace("and_getDashboardData_service");

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CvsPerformanceImpUtil.onFailureFirebaseImp("and_getDashboardData_service", error);
                    // A Volley error sets the network-failure flag, while an unsuccessful status
                    // only clears the success flag; together they let other code tell the two
                    // failures apart.
                    PreferencesHelper.getInstance().setPrescServiceFailedDueToNetwork(true);
                    try {
                        FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onErrorResponse()");
                        FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "try Block");
                        FirebaseCrashlytics.getInstance().recordException(error);
                        // The VolleyError is passed on unchanged; if a Crashlytics call throws
                        // first, the caller is not notified.
                        callback.onErrorResponse(error);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().setCustomKey("class_name", getLogTag());
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onErrorResponse()");
                        FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "catch Block");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }) {
                @Override
                public byte[] getBody() {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    return payload.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                // This and the next two overrides only call the superclass, so headers, params and
                // response parsing keep StringRequest's defaults.
                @Override
                public Map getHeaders() throws AuthFailureError {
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
            // Each attempt times out after 10000 ms and one retry is allowed; Volley grows the
            // timeout by timeout × 1.0 on retry, so the second attempt waits up to 20000 ms before
            // onErrorResponse runs.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1.0f));
            RequestQueueManager.getInstance(context.getApplicationContext()).addToRequestQueue(request, "dashboardData");
        }

    }
    /**
     * Chooses the service base URL with the same mode and flavor split as getBaseUrl. In the first
     * branch keys match case-sensitively and an unmatched key appends nothing, returning an empty
     * string. In the second branch prod, sit1 and sit2 match ignoring case and any other key falls
     * back to iceService; for example SIT2 selects sit2_ice_service while dev selects iceService.
     */
    public String buildUrl(){
        StringBuilder url = new StringBuilder();
        if (context.getString(R.string.app_mode).equals(context.getString(R.string.app_mode_grabilty)) && context.getString(R.string.app_flavor).equals(context.getString(R.string.app_flavor_production))) {
            String key = context.getResources().getStringArray(R.array.env_select)[PreferencesHelper.getInstance().getEnvPosition()];
            if (key.equals("prod")) {
                url.append(context.getString(R.string.iceService));
            } else if (key.equals("sit1")) {
                url.append(context.getString(R.string.sit1_ice_service));
            } else if (key.equals("sit2")) {
                url.append(context.getString(R.string.sit2_ice_service));
            } else if (key.equals("sit3")) {
                url.append(context.getString(R.string.sit2_ice_service));
            }
        } else {
            String key = context.getResources().getStringArray(R.array.env_select)[PreferencesHelper.getInstance().getEnvPosition()];
            if (key.equalsIgnoreCase("prod")) {
                url.append(context.getString(R.string.iceService));
            } else if (key.equalsIgnoreCase("sit1")) {
                url.append(context.getString(R.string.sit1_ice_service));
            } else if (key.equalsIgnoreCase("sit2")) {
                url.append(context.getString(R.string.sit2_ice_service));
            } else {
                url.append(context.getString(R.string.iceService));
            }

        }
        return url.toString();
    }
}
