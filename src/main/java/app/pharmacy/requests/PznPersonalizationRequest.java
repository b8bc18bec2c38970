/*
 * Fetches personalization content for a list of resource tags from the experience service. It
 * builds a JSON payload, posts it with a JsonVolleyRequest to a URL keyed by the stored experience
 * ID, and maps the JSON reply with Gson onto PersonalizationContent. Headers are assembled at send
 * time from PreferencesHelper values, including the API key, experience ID and access-token
 * cookie. The result or an error goes to the caller's MutableLiveData.
 */
package app.pharmacy.requests;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.AppConfig;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import exceptions.NetworkException;
import com.dortevia.dortevia.nativeeasyrefill.model.PersonalizationContent;
import requests.JsonVolleyRequest;

 public class PznPersonalizationRequest extends BaseService {

     public PznPersonalizationRequest(Context context) {
         super(context);
     }

     /**
      * Wraps each list element, in order, as an object with a resourceTag key. For idType X and
      * the list [a, b], the result is {"data": {"idType": "PBM_QL_PARTICIPANT_ID_TYPE",
      * "flowName": "CLIENT_PERSONALIZATION_DETAILS", "personalizationInput": {"personalizationId":
      * "X", "tags": [{"resourceTag": "a"}, {"resourceTag": "b"}]}}}. The idType argument becomes
      * personalizationId, while the idType key gets a constant. An empty list gives an empty tags
      * array, and a null list throws NullPointerException.
      */
     private JSONObject buildPayload(String idType, List resourceTags) throws JSONException {

         JSONArray tags = new JSONArray();
         JSONObject tag;

         for (int i = 0; i < resourceTags.size(); i++) {
             tag = new JSONObject();
             tag.put("resourceTag", resourceTags.get(i));
             tags.put(tag);
         }

         JSONObject personalizationInput = new JSONObject();
         personalizationInput.put("personalizationId", idType);
         personalizationInput.put("tags", tags);

         JSONObject d = new JSONObject();
         d.put("idType", "PBM_QL_PARTICIPANT_ID_TYPE");
         d.put("flowName", "CLIENT_PERSONALIZATION_DETAILS");
         d.put("personalizationInput", personalizationInput);

         JSONObject p = new JSONObject();
         p.put("data", d);

         return p;
     }

     /**
      * The returned URL depends only on expId, and specificURL does not affect it. The host is the
      * experience service's (service_host_portal), where PznController loads the same experience.
      */
     private String buildUrl(String specificURL, String expId) {
         return context.getString(R.string.service_host_portal) + "/api/client/experience/v2/load/"+expId;
     }

     /**
      * The tags that are sent come from aList. The experience ID is read once here for the URL,
      * and it is read again from the same preference key in getHeaders when Volley sends the
      * request.
      */
     public void fetchPznByIdAndResourceTag(String idType, String resourceTag, List aList, MutableLiveData liveResult) {
         String rxUrl = buildUrl(resourceTag, PreferencesHelper.getInstance().getAppInfoValue("pznExpID"));

         JSONObject body;
         try {
             body = buildPayload(idType, aList);
         } catch (JSONException e) {
             throw new RuntimeException(e);
         }
         String perfTrace = "and_getPZNByIdAndResourceTag_service";

         CvsPerformanceImpUtil.startFirebaseTrace(perfTrace);
         JsonVolleyRequest pznByIDRequest = new JsonVolleyRequest(
                 Request.Method.POST,
                 rxUrl,
                 body,
                 new Response.Listener<JSONObject>() {
                     @Override
                     public void onResponse(JSONObject response) {
                         try {
                             Gson g = new Gson();
                             // JsonVolleyRequest delivers a JSONObject, so it is serialised back
                             // to text for Gson to map.
                             PersonalizationContent pznByIdType = g.fromJson(response.toString(), PersonalizationContent.class);
                             CvsPerformanceImpUtil.onResponseFirebaseImp(perfTrace, pznByIdType.getStatusCode());
                             liveResult.postValue(new ResponseWrapper(pznByIdType, null));
                         } catch (RuntimeException e) {
                             CvsPerformanceImpUtil.onEmptyResponseFirebaseImp(perfTrace);
                             postError(liveResult, "", "");
                             Log.e("GetPZNByID", "GetPZNByID Exception", e);
                         }
                         // Runs after the try/catch, so the trace stops on both mapped and failed
                         // replies.
                         CvsPerformanceImpUtil.stopFirebaseTrace(perfTrace);
                     }
                 },
                 new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         // Failures that Volley reports are recorded on the trace and passed to
                         // BaseService.handleErrorResponse.
                         CvsPerformanceImpUtil.onFailureFirebaseImp(perfTrace, error);
                         handleErrorResponse(liveResult, error);
                     }
                 }
         ) {
             @Override
             public Map<String, String> getHeaders() {
                 // The headers go into a fresh map rather than super.getHeaders(), so these are
                 // the headers this override returns. Values are read from PreferencesHelper on
                 // every call, so a changed key, experience ID or token is picked up at send time.
                 String apiKey = PreferencesHelper.getInstance().getAppInfoValue("i90PznXApiKey");
                 String expId = PreferencesHelper.getInstance().getAppInfoValue("pznExpID");
                 Map<String, String> headers = new HashMap<>();
                 headers.put("Accept", "application/json");
                 headers.put("x-api-key", apiKey);
                 headers.put("x-appname", "container");
                 headers.put("x-clientid", "client_engagement");
                 headers.put("x-experienceid", expId);
                 // The access token is sent as a cookie named access_token. If getAccessToken
                 // returns null, the concatenation yields access_token=null.
                 String token = "access_token="+ PreferencesHelper.getInstance().getAccessToken();
                 headers.put("cookie", token);
                 headers.put("x-route", "account-rke-gke");
                 headers.put("X-acf-sensor-data", AppConfig.getAppConfig());
                 return headers;
             }
         };
         queue.addToRequestQueue(pznByIDRequest, "GetPZNByIdAndResourceTagNetworkMethod");

     }
 }
