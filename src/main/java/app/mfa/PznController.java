/*
 * Fetches personalization content for a participant from the portal's experience service and
 * spreads the result into shared preferences. callPznService builds a JSON payload from the
 * caller's tag plus nine fixed tags and queues a Volley POST. The response listener walks the
 * returned details: the detail with tag id "117" carries Base64 XML that is parsed into a
 * component list, and each other known tag writes its visibility indicator into a preference.
 * After a successful pass the listener sends a broadcast and reports to the ResponseCallback, and
 * every outcome is logged as a member event through recordPznEvent. The context field and the
 * pznLoaded flag are shared by the request and its listeners, so they always reflect the most
 * recent call on this instance.
 */
package app.mfa;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortevia.dortevia.AppConfig;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.PZNData;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.session.PersonalizationResponse;

import analytics2.EventField;
import analytics2.EventName;
import analytics2.MemberEventTracker;

import app.listener.ResponseCallback;
import exceptions.NetworkException;
import app.analytics2.AnalyticsTracker;
import requestqueue.RequestQueueManager;
import requests.JsonVolleyRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.xmlresponse.PznComponentHandler;

/**
 * The controller holds per-instance state between a call and its asynchronous response, so one
 * instance serves one request flow at a time.
 */
public class PznController {
    /**
     * Assigned on every callPznService call and read later by the response listener and
     * recordPznEvent. A second call on the same instance replaces it before the first response
     * arrives.
     */
    private Context context;
    /**
     * Only the tag "117" branch of the listener changes this flag, and its value is what the
     * success callback receives. If a response carries no such detail, the callback gets whatever
     * an earlier response left here, or false on a fresh instance.
     */
    private Boolean pznLoaded = false;
    /**
     * The home screen's "still loading" flag that the submit-claim tile waits on. The home screen of
     * this version keeps its loader to itself and sets no such flag, so it stays false.
     */
    private static boolean homeProgressDialog;

    /**
     * Returns at once. The outcome comes later through responseCallback: onResponse(true or false)
     * after a response is handled, or onErrorResponse when Volley reports a transport failure. A
     * payload build failure throws here instead, and no request is sent.
     */
    public void callPznService(Context context, String partiId, String resourceTag,ResponseCallback responseCallback){
        // The same app-info value is read again in getHeaders, so the URL and the experience
        // header come from the same preference.
        String pznExpId = PreferencesHelper.getInstance().getAppInfoValue("pznExpID");
        this.context = context;
        final  String URL = context.getString(R.string.service_host_portal) + "/api/client/experience/v2/load/"+pznExpId;
        JSONObject requestPayload = null;
        // The caller's tag goes first and the nine fixed tags follow. The listener's else-if chain
        // matches details against these same string resources, so a tag added here also needs a
        // branch below for its value to be stored.
        List<String> resourceTags = new ArrayList<>();
        resourceTags.add(resourceTag);
        resourceTags.add(context.getString(R.string.external_adjudicated_status));
        resourceTags.add(context.getString( R.string.external_mail_client_status));
        resourceTags.add(context.getString(R.string.submit_claim_status));
        resourceTags.add(context.getString(R.string.submit_claims_status));
        resourceTags.add(context.getString(R.string.pcare_status));
        resourceTags.add(context.getString(R.string.plan_summary_enable));
        resourceTags.add(context.getString(R.string.component_based_plan_summary));
        resourceTags.add(context.getString(R.string.financial_summary_termed));
        resourceTags.add(context.getString(R.string.about_us));
        try {
            requestPayload = buildPznPayload(partiId, resourceTags);
        }catch (JSONException e){
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "servicePayload");
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new RuntimeException(e);
        }
        // The trace started here is stopped in the success listener's finally block, under the
        // same name.
        CvsPerformanceImpUtil.startFirebaseTrace("and_getPZNByIDandResourcetag_service");
        JsonVolleyRequest jsonRequest = new JsonVolleyRequest(Request.Method.POST, URL, requestPayload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A null parse result, or a status other than "0000", falls through to the
                    // else branch, which throws NetworkException into the handlers below. A null
                    // status code throws a NullPointerException instead, and the generic handler
                    // catches it.
                    PersonalizationResponse pzn = new Gson().fromJson(response.toString(), PersonalizationResponse.class);
                    if (pzn != null &&
                            pzn.getStatusCode().equalsIgnoreCase("0000")) {
                        List<PersonalizationResponse.PersonalizationDetail> detailList = pzn.getData().getClientPersonalizationDetails();
                        for (PersonalizationResponse.PersonalizationDetail pzndetail : detailList) {
                            // The "117" check comes first in the chain, so it takes precedence
                            // even if one of the string-resource tags below also equals "117".
                            if (pzndetail.getResourceTagId().equalsIgnoreCase("117")) {
                                String componentData = pzndetail.getContentText();

                                if (componentData != null) {
                                    // strip a CDATA wrapper around the encoded content
                                    if (componentData.startsWith("<![CDATA[")) {
                                        componentData = componentData.substring(9);
                                        int endIndex = componentData.indexOf("]]>");
                                        if (endIndex > 1) {
                                            componentData = componentData.substring(0, endIndex);
                                        }
                                    }
                                    // Input that is not valid Base64 makes decode throw
                                    // IllegalArgumentException, which the generic Exception
                                    // handler turns into onResponse(false).
                                    byte[] data = Base64.decode(componentData, Base64.DEFAULT);
                                    // Naming the charset as a string makes this constructor throw
                                    // the checked UnsupportedEncodingException. It is an
                                    // IOException, so the IOException handler covers it.
                                    String text = new String(data, "UTF-8");
                                    // An empty document clears the stored component list only when
                                    // the caller itself asked for "117". With any other requested
                                    // tag, empty text goes on to the parser, which fails on an
                                    // empty document and ends in the SAXException handler.
                                    if (text.equalsIgnoreCase("") && resourceTag.equalsIgnoreCase("117")) {
                                        PreferencesHelper.getInstance().setPznData(null);
                                        pznLoaded = false;
                                    } else {
                                        // A new factory, parser and handler is built for each
                                        // response, so no parse state carries over between calls.
                                        // The handler collects the components while the document
                                        // streams through it.
                                        SAXParserFactory factory = SAXParserFactory.newInstance();
                                        PznComponentHandler pznHandler = new PznComponentHandler();
                                        SAXParser parser = factory.newSAXParser();
                                        StringReader inStream = new StringReader(text);
                                        InputSource inputSource = new InputSource(inStream);
                                        parser.parse(inputSource, pznHandler);
                                        String pznResourceVisible = pzndetail.getResourceVisibleIndicator();
                                        ArrayList arrayList;
                                        // The isEmpty test guards against a null indicator before
                                        // equals runs. Only an indicator of exactly "1" selects
                                        // the DMR-aware variant, and every other value hides any
                                        // visible SubmitClaim tile outright.
                                        if (!(TextUtils.isEmpty(pznResourceVisible)) && pznResourceVisible.equals("1")) {
                                            arrayList = hideSubmitClaimPznForDmr(pznHandler.getComponents());
                                        } else {
                                            arrayList = hideSubmitClaimPzn(pznHandler.getComponents());
                                        }
                                        // The list is stored after it has been filtered. When
                                        // homeProgressDialog is set, the stored list is read back,
                                        // its SubmitClaim entries are forced visible, and it is
                                        // stored a second time, so the later write wins.
                                        PreferencesHelper.getInstance().setPznData(arrayList);
                                        if (homeProgressDialog) {
                                            storePznData(PreferencesHelper.getInstance().getPznData());
                                        }
                                        pznLoaded = true;
                                    }
                                }
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString(R.string.external_adjudicated_status))) {
                                String externallyAdjudicatedStatus = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setExternallyAdjudicatedStatus(externallyAdjudicatedStatus);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString( R.string.external_mail_client_status))) {
                                String externalMailStatusCode = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setExternalMailClientStatus(externalMailStatusCode);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString(R.string.submit_claim_status))) {
                                String submitClaimStatusCode = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setSubmitClaimStatus(submitClaimStatusCode);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString( R.string.submit_claims_status))) {
                                String externalAdjudicatedStatus = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setIsSubmitClaimsAORButton(externalAdjudicatedStatus);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString( R.string.pcare_status))) {
                                String pcareStatus = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setIsPcareButtonEnable(pcareStatus);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString( R.string.component_based_plan_summary))) {
                                String isPlanSumEnable = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setComponentBasedPlanSummary(isPlanSumEnable);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString( R.string.plan_summary_enable))) {
                                String isEnable = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setPlanSummaryEnabled(isEnable);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString( R.string.financial_summary_termed))) {
                                String isEnable = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setFinancialSummaryTermed(isEnable);
                            } else if (pzndetail.getResourceTagId().equalsIgnoreCase(context.getString(R.string.about_us))) {
                                String isEnable = pzndetail.getResourceVisibleIndicator();
                                PreferencesHelper.getInstance().setAboutUs(isEnable);
                            }
                        }
                        // The broadcast is sent after the whole list has been processed, so
                        // receivers that read these preferences see every value from this
                        // response. It goes out before the callback fires, and only on the "0000"
                        // path.
                        Intent intent = new Intent();
                        intent.setAction("com.dortevia.dortevia.PRESC");
                        PznController.this.context.sendBroadcast(intent);
                        CvsPerformanceImpUtil.onResponseFirebaseImp("and_getPZNByIDandResourcetag_service", pzn.getStatusCode());
                        // This sits inside the outer try, so an exception thrown by the callback
                        // itself would reach the handlers below.
                        responseCallback.onResponse(pznLoaded);
                        // Logging has its own try block, so a failure here stays out of the outer
                        // handlers, which would otherwise call onResponse(false) after
                        // onResponse(pznLoaded) has already run.
                        try {
                           recordPznEvent(partiId,resourceTag,response.toString(),"0000","SUCCESS","1");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "if part, MemberEventlogforPZNResponse");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("PZNController", "error occurred at " + e.getMessage());
                        }
                    }else{
                        // This branch marks the trace as empty and logs the event with "Network
                        // problem" as its description, then throws so that the NetworkException
                        // handler delivers onResponse(false).
                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getPZNByIDandResourcetag_service");
                        try {
                            recordPznEvent(partiId,resourceTag,response.toString(),"0000","Network problem","1");
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                            FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "else part,MemberEventlogforPZNResponse");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("PZNController", "error occurred at " + e.getMessage());
                        }
                        throw new NetworkException("Network problem");
                    }
                } catch(NetworkException e){
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getPZNByIDandResourcetag_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("PZNController", "error occurred at " + e.getMessage());
                } catch(HttpResponseException e){
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getPZNByIDandResourcetag_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("PZNController", "error occurred at " + e.getMessage());
                } catch (IOException e){
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getPZNByIDandResourcetag_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("PZNController", "error occurred at " + e.getMessage());
                } catch (ParserConfigurationException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getPZNByIDandResourcetag_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("PZNController", "error occurred at " + e.getMessage());
                } catch (SAXException e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getPZNByIDandResourcetag_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("PZNController", "error occurred at " + e.getMessage());
                } catch (Exception e) {
                    CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_getPZNByIDandResourcetag_service");
                    responseCallback.onResponse(Boolean.FALSE);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", "PZNController");
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "callPZNService");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "api response");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("PZNController", "error occurred at " + e.getMessage());
                } finally {
                    CvsPerformanceImpUtil.stopFirebaseTrace("and_getPZNByIDandResourcetag_service");
                }
            }

            // Every SubmitClaim entry is set to "NO" whatever its current value, and the whole
            // list is then saved back, replacing what was stored.
            private void storePznData(ArrayList<PZNData> pznList) {
                for(int i=0;i < pznList.size(); i++){
                    if(pznList.get(i).getIconImage().equalsIgnoreCase("SubmitClaim.png")){
                        pznList.get(i).setIsHidden("NO");
                    }
                }
                PreferencesHelper.getInstance().setPznData(pznList);
            }

            // Entries are matched by icon name and by a hidden value of "no", both ignoring case.
            // The list is changed in place and the same instance is returned, so the caller stores
            // the changed objects.
            private ArrayList<PZNData> hideSubmitClaimPzn(ArrayList<PZNData> pznList) {
                // hide the visible submit claims pzn
                for(int i=0;i < pznList.size(); i++){
                    if(pznList.get(i).getIconImage().equalsIgnoreCase("SubmitClaim.png") && pznList.get(i).getIsHidden().toLowerCase().equalsIgnoreCase("no")){
                            pznList.get(i).setIsHidden("YES");
                    }
                }
                return  pznList;
            }

            // The DMR flag is read from the application's app-info response once for each matching
            // entry. For example, a visible SubmitClaim entry stays "NO" when DMR is enabled and
            // becomes "YES" when it is not, and other entries are left untouched.
            private ArrayList<PZNData> hideSubmitClaimPznForDmr(ArrayList<PZNData> pznList) {
                // hide the visible submit claims pzn unless DMR is enabled
                for(int i=0;i < pznList.size(); i++){
                    if(pznList.get(i).getIconImage().equalsIgnoreCase("SubmitClaim.png") && pznList.get(i).getIsHidden().toLowerCase().equalsIgnoreCase("no")){
                        if(!((DorteviaApp)DorteviaApp.getAppContext()).getAppInfoResponse().isDmrEnable() ) {
                            pznList.get(i).setIsHidden("YES");
                        }
                    }
                }
                return  pznList;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback is notified before the event is logged, so a logging failure cannot
                // delay or suppress the error report. The event uses disposition code "1001", the
                // Volley error message, and an empty response description.
                responseCallback.onErrorResponse(error);
                try{
                    recordPznEvent(partiId,resourceTag,"","1001",error.getMessage(),"1");
                }catch (Exception e){
                    Log.e("PZNController", "error occurred at " + e.getMessage());
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                String apiKey = PreferencesHelper.getInstance().getAppInfoValue("i90PznXApiKey");
                String experienceId = PreferencesHelper.getInstance().getAppInfoValue("pznExpID");
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("x-api-key", apiKey);
                headers.put("x-appname", "CMK_Android_APP");
                headers.put("x-clientid", "client_engagement");
                headers.put("x-experienceid", experienceId);
                String cookieValue = "access_token=" + PreferencesHelper.getInstance().getAccessToken();
                headers.put("cookie", cookieValue);
                headers.put("x-route", "account-rke-gke");
                headers.put("X-acf-sensor-data", AppConfig.getAppConfig());
                return headers;
            }
        };

        // Nothing is sent until the request is added to the queue here. Everything above only
        // builds the request and its listeners.
        RequestQueueManager.getInstance(context).addToRequestQueue(jsonRequest, "PZNService");
    }

    /**
     * Two maps are built: commonParams holds device, session and location fields, and
     * specialParams holds network details plus this call's disposition, participant id, tag and
     * raw response. Everything is wrapped in a try block, so a failure in any lookup only logs,
     * and the caller is never interrupted.
     */
    private void recordPznEvent(String partiId,String resourceTag,String responseDescription,String dispositionCode,String dispositionDesc,String dispositionId){
        Map<String, Object> commonParams = new HashMap<>();
        Map<String, Object> specialParams = new HashMap<>();

        try {
            commonParams.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            commonParams.put(EventField.EVENT_NAME.getValue(), EventName.LOGIN_PZN_EVENT.getValue());
            commonParams.put(EventField.CHANNEL_TYPE.getValue(), EventName.CHANNEL_TYPE_VALUE.getValue());
            commonParams.put(EventField.CLIENT_VERSION.getValue(), context.getResources().getString(R.string.app_version_name));
            // The channel id and the IP address fields both take the same getIpAddress(true)
            // value.
            commonParams.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            commonParams.put(EventField.DEVICE_TYPE.getValue(), EventName.DEVICE_TYPE_VALUE.getValue());
            commonParams.put(EventField.IP_ADDRESS.getValue(), AnalyticsTracker.getIpAddress(true));
            commonParams.put(EventField.OS_VERSION.getValue(), android.os.Build.VERSION.RELEASE);
            commonParams.put(EventField.TIME_ZONE.getValue(), MemberEventTracker.getTimeZone());
            commonParams.put(EventField.DEVICE_ID.getValue(), MemberEventTracker.getDeviceId(context.getApplicationContext()));
            commonParams.put(EventField.DEVICE_MODEL.getValue(), android.os.Build.MANUFACTURER + " " + Build.MODEL);
            commonParams.put(EventField.AUTH_TYPE.getValue(), EventName.AUTH.getValue());

            // The token id and the track id fields both carry the stored token id.
            commonParams.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getTokenId());
            commonParams.put(EventField.TRACK_ID.getValue(), UserProfileStore.getInstance().getTokenId());
            Location lastKnownLocation =  MemberEventTracker.getLastKnownLocation(context.getApplicationContext());
            // A known location adds Double values, while the fallback adds the String "0.0".
            // Consumers of these two fields therefore see different value types depending on
            // whether a location was available.
            if(lastKnownLocation!=null) {
                commonParams.put(EventField.LATITUDE.getValue(), lastKnownLocation.getLatitude());
                commonParams.put(EventField.LONGITUDE.getValue(), lastKnownLocation.getLongitude());
            } else {
                commonParams.put(EventField.LATITUDE.getValue(),"0.0");
                commonParams.put(EventField.LONGITUDE.getValue(),"0.0");
            }

            specialParams.put(EventField.REMEMBERME_FLAG.getValue(), PreferencesHelper.getInstance().isRememberMe());
            specialParams.put(EventField.CARRIER_NAME.getValue(), MemberEventTracker.getCarrierName(context.getApplicationContext()));
            specialParams.put(EventField.NETWORK_TYPE.getValue(), MemberEventTracker.getNetworkType());
            specialParams.put(EventField.DISPOSITION_CODE.getValue(), dispositionCode);
            specialParams.put(EventField.DISPOSITION_DESC.getValue(), dispositionDesc);
            specialParams.put(EventField.DISPOSITION_REFID.getValue(), dispositionId);
            specialParams.put(EventField.DEVICE_TYPE.getValue(), EventName.DEVICE_TYPE_VALUE.getValue());
            specialParams.put(EventField.OS.getValue(), EventName.ANDROID.getValue());
            specialParams.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            specialParams.put( EventField.SIGNAL_STRENGTH.getValue(),MemberEventTracker.getSignalStrength(context.getApplicationContext()));
            specialParams.put(EventField.NETWORK_GENERATION.getValue(), MemberEventTracker.getNetworkGeneration(context.getApplicationContext()));
            specialParams.put(EventField.PZN_ID.getValue(), partiId);
            specialParams.put(EventField.RESOURCE_TAG.getValue(), resourceTag);
            specialParams.put(EventField.PZN_SCRIPT.getValue(), responseDescription);
            MemberEventTracker.getInstance().sendMemberEvent(context.getApplicationContext(),commonParams,specialParams);
        } catch(Exception e) {
            Log.e("PZNController", "error occurred at " + e.getMessage());
        }
    }

    /**
     * The payload nests the tags under data.personalizationInput, in list order. For example,
     * partiId "P1" with tags A and B gives
     * {"data":{"idType":…,"flowName":…,"personalizationInput":{"personalizationId":"P1","tags":[{"resourceTag":"A"},{"resourceTag":"B"}]}}}.
     */
    private JSONObject buildPznPayload(String partiId, List resourceTags) throws JSONException {

        JSONArray tags = new JSONArray();
        // Duplicate tags are not removed. If the caller's tag equals one of the fixed ones, it is
        // sent twice.
        for(int i=0;i < resourceTags.size();i++){
            JSONObject tag = new JSONObject();
            tag.put("resourceTag",resourceTags.get(i));
            tags.put(tag);
        }

        JSONObject personalizationInput = new JSONObject();
        personalizationInput.put("personalizationId",partiId);
        personalizationInput.put("tags",tags);

        JSONObject data = new JSONObject();
        data.put("idType","PBM_QL_PARTICIPANT_ID_TYPE");
        data.put("flowName","CLIENT_PERSONALIZATION_DETAILS");
        data.put("personalizationInput",personalizationInput);

        JSONObject requestPayload = new JSONObject();
        requestPayload.put("data",data);

        return requestPayload;
    }
}
