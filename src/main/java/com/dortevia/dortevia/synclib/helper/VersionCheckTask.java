/*
 * Runs an app-info check against a server and turns its reply into upgrade prompts and a list of
 * components to download. execute shows an optional loader and posts a Volley request. On a
 * non-empty reply, parseResponse fills the shared appRespData and postExecute chooses between a
 * schedule-message dialog, an app-upgrade dialog and a component check. The component check
 * compares each server component with the version saved in shared preferences, removes local
 * copies of components the server no longer lists, and hands the list to the listener through
 * dismissProgress. Parsed replies are saved, so a later failed parse or getPreviousSavedResponse
 * can fall back to them.
 */
package com.dortevia.dortevia.synclib.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dortevia.dortevia.synclib.dao.ComponentDetails;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.dao.UserAlertMessage;
import com.dortevia.dortevia.synclib.util.CVSSyncNetwork;
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager;
import com.dortevia.dortevia.synclib.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parseError is only ever set to true, so the saved-reply fallback in parseResponse runs at most
 * once for each instance; a new instance starts with the fallback available again.
 */
public class VersionCheckTask {

    private static final String TAG = VersionCheckTask.class.getSimpleName();
    /**
     * Shared-preferences key under which parseResponse saves the raw reply, and from which the
     * fallback and getPreviousSavedResponse read it back.
     */
    private static final String JSON = "jsonData";
    /**
     * Created only in execute and only when showLoader is true; otherwise it stays null, which is
     * why dismissProgress tests showLoader before touching it.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives the download list from dismissProgress, which calls it without a null check, so it
     * must be set through setVersionCheckListener before execute.
     */
    private VersionCheckListener listner;
    private Activity activity;
    /**
     * Set from the constructor's flag; decides whether a progress dialog is shown while the
     * request runs.
     */
    private boolean showLoader = false;
	/**
	 * Holds components whose server version passed the version comparison and that have a
	 * location; postExecute creates it before any path that lets checkComponentUpgrade add to it.
	 */
	private ArrayList<ComponentDetails> componentsToBeDownloaded;
    /**
     * Public and filled in place by parseResponse, so after a failed parse its fields hold
     * whatever was set before the failing key.
     */
    public ResponseData appRespData = new ResponseData();
    /**
     * Built by checkComponentUpgrade as name,,zip;; entries for every server component, then saved
     * by checkAndDeleteComponent as the new record of downloaded components.
     */
    private StringBuffer components;
    /**
     * Set once a parse has fallen back to the saved reply; this stops the fallback from recursing,
     * and it is never cleared.
     */
    private boolean parseError = false;
    /**
     * Sent as a request header in execute.
     */
    private String dorteviaBotToken;

    /**
     * Keeps the activity used for dialogs, preferences and file paths. The env value goes to a
     * static setter on ResponseData, so it applies beyond this instance.
     */
    public VersionCheckTask(Activity activity, boolean flag, String env, String dorteviaBotToken) {
        this.activity = activity;
        showLoader = flag;
        this.dorteviaBotToken = dorteviaBotToken;
        ResponseData.setEnvironmentName(env);
    }
    
    /**
     * Compares the saved list of downloaded components with the server list, removes local copies
     * of any saved component the server no longer names, and then saves the new list. The saved
     * string repeats name,,zip;; so a,,1_a.zip;;b,,1_b.zip;; splits on ;; into two entries,
     * because String.split drops the trailing empty piece. It needs the components buffer that
     * checkComponentUpgrade builds, or the final save throws and is only logged.
     */
    private void checkAndDeleteComponent(ArrayList<ComponentDetails> newComponents) {
        try {
            String componentName, zipName;
            boolean flag;
            final String compStr = SharedPreferencesManager.getStringInfo(activity, "downloadedComponents", "");
            final String[] downloadedComponents = compStr.split(";;");
            final int length = downloadedComponents.length;
            // An empty saved list means nothing was recorded before, so there is nothing to
            // delete; the new list is still saved below.
            if (TextUtils.isEmpty(compStr.trim())) {
                // If first time installed or shared preferences is cleared
            } else {
                for (int i = 0; i < length; i++) {
                    flag = true;
                    componentName = downloadedComponents[i].split(",,")[0];
                    // Each entry must contain ,, or index 1 throws; the exception is caught below,
                    // which ends the loop and skips saving the new list.
                    zipName = downloadedComponents[i].split(",,")[1];
                    // Name matching ignores case, so a saved Home and a server home count as the
                    // same component.
                    for (ComponentDetails comp : newComponents) {
                        if (componentName.equalsIgnoreCase(comp.getName())) {
                            flag = false;
                            break;
                        } else {
                            continue;
                        }
                    }
                    if (flag) {
                        // Resets the stored version of a dropped component to 0, so a later check
                        // compares against 0 instead of the old version, then removes its folder
                        // and zip from the storage path.
                        SharedPreferencesManager.setStringInfo(activity, componentName, "0", "0", false);
                        deleteComponent(new File(Util.getStoragePath(activity) + File.separator + componentName));
                        deleteZip(new File(Util.getStoragePath(activity) + File.separator + zipName));
                    }
                }
            }
            // Overwrites the saved list with the server's current components, so the next check
            // prunes against this list.
            SharedPreferencesManager.setStringInfo(activity, "downloadedComponents", components.toString());
        } catch (Exception e) {
            // Only logs the failure: the saved list keeps its old value, and the caller still goes
            // on to dismissProgress.
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "VersionCheckTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "checkAndDeleteComponent");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    
    /**
     * Builds the new downloaded-components record and the download list in one pass over the
     * server components, then prunes dropped components and reports the list. The local components
     * list shadows the field of the same name, which is reset here to an empty buffer.
     * componentsToBeDownloaded must already exist; postExecute creates it before either path that
     * leads here.
     */
    private void checkComponentUpgrade() {
        String currentComponentVersion;
		final ArrayList<ComponentDetails> components = appRespData.getComponentList();
        this.components = new StringBuffer();
        String zipName = null;
        for (ComponentDetails comp : components) {
            // The zip name joins the formatted version and the component name, so a component
            // named home gives formatted-version_home.zip; checkAndDeleteComponent later uses the
            // same name to delete the zip.
            zipName = Util.formatVersion(comp.getVersion()) + "_" + comp.getName() + ".zip";
            this.components.append(comp.getName() + ",," + zipName + ";;");
            // The stored value may hold more than a version, separated by ;;, so only the first
            // part is compared; a component never saved defaults to 0.0.0.
            currentComponentVersion = SharedPreferencesManager.getStringInfo(activity, comp.getName(), "0.0.0").split(";;")[0];
            // A component is queued only when Util.compareVersion passes for the server version
            // against the stored one and it has a download location; entries parsed without a
            // location carry null and are skipped.
            if (Util.compareVersion(comp.getVersion(), currentComponentVersion, ".", 4) && comp.getLocation() != null) {
                componentsToBeDownloaded.add(comp);
			}
		}
        // Pruning runs after the loop because it needs the buffer the loop just built.
        checkAndDeleteComponent(components);
        // dismissProgress also calls the listener, which is how the download list leaves this
        // class.
        dismissProgress(componentsToBeDownloaded);
    }
	

    /**
     * Deletes depth first: children go before their folder, because File.delete fails on a
     * non-empty directory. If listFiles returns null, the exception is logged and that branch is
     * left in place.
     */
    private void deleteComponent(File file) {
        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteComponent(child);
                }
            }
            // Runs for plain files, and for folders after their contents; the boolean result is
            // ignored, so a failed delete is silent.
            file.delete();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "VersionCheckTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "deleteComponent");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Removes the zip only if it is present; the result of the delete is not checked.
     */
    private void deleteZip(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Takes down the loader when it can, and always hands tobeDownloaded to the listener from the
     * finally block, so a failing dismiss still reports the result. Empty replies, request errors,
     * a missing network and a reply without app name or version all pass an empty list here.
     */
    private void dismissProgress(final ArrayList<ComponentDetails> tobeDownloaded) {
        try {
            // showLoader is tested before progressDialog, so the null dialog of a run without a
            // loader is never touched; the activity checks avoid dismissing a dialog whose window
            // is gone.
            if ((activity != null && !activity.isFinishing() && !activity.isDestroyed()) && showLoader && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "VersionCheckTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "dismissProgress");
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Runs in the finally block; if the listener is null, the resulting exception leaves
            // this method.
            listner.onTaskComplete(tobeDownloaded);
        }

    }
    
    /**
     * Shows an upgrade dialog that cannot be cancelled. OK opens the upgrade location through an
     * ACTION_VIEW intent and finishes the activity, so the listener is not called on that path. A
     * mandatory upgrade gets no cancel button, which leaves OK as the only way out.
     */
    private void doDownload(String title, String message, boolean isUpgradeMandatory) {
        final AlertDialog.Builder reason = new AlertDialog.Builder(activity);
        reason.setTitle(title);
        reason.setMessage(message);
        reason.setCancelable(false);

        if (!isUpgradeMandatory) {
            reason.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int width) {
                    dialog.dismiss();
                    // On cancel the component check still runs, and it calls the listener with the
                    // found list.
                    checkComponentUpgrade();
                }
            });
        }
        reason.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, final int arg1) {
                arg0.dismiss();
                // The target is the location field parsed from details in the reply.
                final Intent browser_intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appRespData
                        .getAppUpgradeLocation()));
                activity.startActivity(browser_intent);
                // Finishing right after starting the intent closes the current screen, so the flow
                // does not go on past the dialog.
                activity.finish();
            }
        });
        final AlertDialog dialog = reason.create();
        dialog.show();
    }

    /**
     * Reads a different reply shape, rooted at ResponseData with profile and detail sections, into
     * appRespData. Unlike parseResponse, it reads no method field, saves nothing, and throws on a
     * null entry in componentList instead of skipping it. A JSONException is logged and leaves
     * appRespData partly filled.
     */
    private void parse(String jsonData) {
        try {
            final int length;
            JSONObject jArr = null;
            ComponentDetails compDetails;
            final JSONObject contacts = new JSONObject(jsonData).getJSONObject("ResponseData");
            jArr = contacts.getJSONObject("profile");
            // This fills currentProdVersion rather than appVersion, so this parser alone does not
            // satisfy postExecute's null check on the app version.
            appRespData.setCurrentProdVersion(jArr.getString("currentProdVersion"));
            appRespData.setAppName(jArr.getString("appName"));
            jArr = contacts.getJSONObject("detail");
            jArr = jArr.getJSONObject("appUpgradeInfo");
            appRespData.setAppUpgradeType(jArr.getString("type"));
            appRespData.setAppUpgradeLocation(jArr.getString("location"));
            // componentList is read from detail again because jArr has moved down to
            // appUpgradeInfo.
            final JSONArray compListArray = contacts.getJSONObject("detail").getJSONArray("componentList");
            length = compListArray.length();
            ArrayList<ComponentDetails> componentList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                compDetails = new ComponentDetails();
                jArr = compListArray.getJSONObject(i);
                compDetails.setName(jArr.getString("name"));
                compDetails.setVersion(jArr.getString("version"));
                // A missing location is stored as null, which later keeps the component out of the
                // download list.
                if (jArr.has("location")) {
                    compDetails.setLocation((jArr.getString("location")));
                }
                else {
                    compDetails.setLocation(null);
                }
                // showFast and ref are required; a missing key throws and ends the whole parse,
                // not just this entry.
                compDetails.setShowFast(jArr.getBoolean("showFast"));
                compDetails.setRefURL(jArr.getString("ref"));
                componentList.add(compDetails);
            }
            appRespData.setComponentList(componentList);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "VersionCheckTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "parse");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    
    /**
     * Parses the main reply, rooted at response, into appRespData and the static fields of
     * ResponseData. Keys read with get methods are required, and any missing one throws. Keys
     * guarded by has are optional and, when absent, leave the earlier value in place. On a
     * JSONException it retries once with the reply saved by an earlier run that got far enough to
     * save.
     */
    private void parseResponse(String jsonData) {
        try {
            int length = 0;
            JSONObject jArr = null;
            ComponentDetails compDetails = null;
            // header and details must both exist; without them nothing is set and the fallback
            // runs.
            final JSONObject contacts = new JSONObject(jsonData).getJSONObject("response");
            jArr = contacts.getJSONObject("header");
            appRespData.setRefId(jArr.getString("refId"));
            appRespData.setStatusCode(jArr.getString("statusCode"));
            appRespData.setStatusDesc(jArr.getString("statusDesc"));
            jArr = contacts.getJSONObject("details");
            // appVersion is the server version that postExecute compares with the installed one,
            // and type below is matched there against MANDATORY and OPTIONAL.
            appRespData.setAppVersion(jArr.getString("appVersion"));
            appRespData.setAppName(jArr.getString("appName"));
            appRespData.setAppUpgradeType(jArr.getString("type"));
            appRespData.setMessageTitle(jArr.getString("messageTitle"));
            appRespData.setMessageContent(jArr.getString("messageContent"));
            appRespData.setAppUpgradeLocation(jArr.getString("location"));
            // Each optional flag re-reads additionalAttribute, which must exist because
            // getJSONObject throws otherwise; when a flag is absent, its setter is not called.
            if (jArr.getJSONObject("additionalAttribute").has("enablePrefetchRxSummary")) {
                appRespData.setIcePrefetch(jArr.getJSONObject("additionalAttribute").getBoolean("enablePrefetchRxSummary"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("hideRememberMeBanner")) {
                appRespData.setHideRememberMeBanner(jArr.getJSONObject("additionalAttribute").getBoolean("hideRememberMeBanner"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("disableOnsiteCookie")) {
                appRespData.setDisableOnsiteCookie(jArr.getJSONObject("additionalAttribute").getBoolean("disableOnsiteCookie"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("iceSessionManager")) {
                appRespData.setIceSessionManager(jArr.getJSONObject("additionalAttribute").getBoolean("iceSessionManager"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("useICEDisabled")) {
                appRespData.setUseICEDisabled(jArr.getJSONObject("additionalAttribute").getBoolean("useICEDisabled"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("iceVersion")) {
                appRespData.setIceVersion(jArr.getJSONObject("additionalAttribute").getString("iceVersion"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("prefetchVersion")) {
                appRespData.setPrefetchVersion(jArr.getJSONObject("additionalAttribute").getString("prefetchVersion"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enablePZN")) {
                appRespData.setPznEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enablePZN"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableDMR")) {
                appRespData.setDmrEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableDMR"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableWelrorelSecurity")) {
                appRespData.setWelrorelSecurityEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableWelrorelSecurity"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableCamera2Api")) {
                appRespData.setCamera2Enable(jArr.getJSONObject("additionalAttribute").getBoolean("enableCamera2Api"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableNativeVelriTec")) {
                appRespData.setNativeVelriTecEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableNativeVelriTec"));
            }
            if(jArr.getJSONObject("additionalAttribute").has("enableTermedUser")) {
                appRespData.setTermedUserEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableTermedUser"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableHelpCenter")) {
                appRespData.setHelpCenterEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableHelpCenter"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableDevices")) {
                appRespData.setDeviceEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableDevices"));
            }
            if(jArr.getJSONObject("additionalAttribute").has("enableContactUsInstructionsPage")) {
                appRespData.setContactUsInstructionPageEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableContactUsInstructionsPage"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("featureEnabledDevices")) {
                // Array items become strings through toString, so a numeric id 42 arrives as the
                // text 42.
                JSONArray clientIdJSON = jArr.getJSONObject("additionalAttribute").getJSONArray("featureEnabledDevices");
                ArrayList<String> clientIds = new ArrayList<>();
                for (int i = 0; i < clientIdJSON.length(); i++) {
                    clientIds.add(clientIdJSON.get(i).toString());
                }
                appRespData.setFeatureEnabledDevices(clientIds);
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableMemberEvent")) {
                appRespData.setMemberEventEnable(jArr.getJSONObject("additionalAttribute").getBoolean("enableMemberEvent"));
            }
            if (jArr.getJSONObject("additionalAttribute").has("enableSensitiveCipherData")) {
                appRespData.setSensitiveDataEnabled(jArr.getJSONObject("additionalAttribute").getBoolean("enableSensitiveCipherData"));
            }
            // scheduleInfo with message and enable, and logging under additionalAttribute, are
            // required, unlike the flags above.
            appRespData.setScheduleMessage(jArr.getJSONObject("scheduleInfo").getString("message"));
            appRespData.setScheduleMsgEnable(jArr.getJSONObject("scheduleInfo").getBoolean("enable"));
            appRespData.setLogging(jArr.getJSONObject("additionalAttribute").getBoolean("logging"));

            if (jArr.getJSONObject("additionalAttribute").has("switchAlltoUnet")) {
                appRespData.setSwitchAlltoUnet(jArr.getJSONObject("additionalAttribute").getBoolean("switchAlltoUnet"));
            }

            if (jArr.getJSONObject("additionalAttribute").has("touchId")) {
                appRespData.setFingerprintEnable(jArr.getJSONObject("additionalAttribute").getBoolean("touchId"));
            }

            if (jArr.getJSONObject("additionalAttribute").has("switchToICE")) {
                appRespData.setSwitchToICE(jArr.getJSONObject("additionalAttribute").getBoolean("switchToICE"));
            }

            if (jArr.getJSONObject("additionalAttribute").has("ICEEnabledClientIDs")) {
                JSONArray clientIdJSON = jArr.getJSONObject("additionalAttribute").getJSONArray("ICEEnabledClientIDs");
                ArrayList<String> clientIds = new ArrayList<String>();
                for (int i = 0; i < clientIdJSON.length(); i++) {
                    clientIds.add(clientIdJSON.get(i).toString());
                }
                
                appRespData.setClientIds(clientIds);
            }

            // clientExceptionList is required; an empty array gives an empty blocked list rather
            // than keeping the old one.
            JSONArray clientBlockedJSON = jArr.getJSONObject("additionalAttribute").getJSONArray("clientExceptionList");
            ArrayList<String> clientsblocked = new ArrayList<String>();
            for (int i = 0; i < clientBlockedJSON.length(); i++) {
                clientsblocked.add(clientBlockedJSON.get(i).toString());
            }
            appRespData.setClientsBlocked(clientsblocked);

			if (jArr.getJSONObject("additionalAttribute").has("ICEDisabledClientIDs")) {
				JSONArray iceDisabledJSON = jArr.getJSONObject("additionalAttribute").getJSONArray("ICEDisabledClientIDs");
                ArrayList<String> iceDisabled = new ArrayList<>();
                for (int i = 0; i < iceDisabledJSON.length(); i++) {
                    iceDisabled.add(iceDisabledJSON.get(i).toString());
                }
                appRespData.setIceDisabledIds(iceDisabled);
            }

            // Null entries in featureUpgradeInfo are skipped, so the list can be shorter than the
            // array; for example, three entries with a null in the middle give two components.
            JSONArray compListArray = contacts.getJSONObject("details").getJSONArray("featureUpgradeInfo");
            length = compListArray.length();
            ArrayList<ComponentDetails> componentList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                compDetails = new ComponentDetails();
                if (!compListArray.isNull(i)) {
                    jArr = compListArray.getJSONObject(i);
                    compDetails.setName(jArr.getString("name"));
                    compDetails.setVersion(jArr.getString("version"));
                    if (jArr.has("location"))
                        compDetails.setLocation((jArr.getString("location")));
                    else
                        compDetails.setLocation(null);
                    compDetails.setShowFast(jArr.getBoolean("showFast"));
                    compDetails.setRefURL(jArr.getString("ref"));
					// method arrives as a string and goes through Integer.parseInt; a non-numeric
					// value throws NumberFormatException, which this catch does not handle, so it
					// reaches the caller.
					compDetails.setMethod(Integer.parseInt(jArr.getString("method")));
					componentList.add(compDetails);
				}
			}
			appRespData.setComponentList(componentList);
            // The reply is saved only here, after the required fields and components have parsed,
            // so a reply that fails earlier never replaces the saved copy.
            SharedPreferencesManager.setStringInfo(activity, JSON, jsonData);
            // userAlert is optional, and an alert with enable false is dropped, which leaves any
            // earlier alert on appRespData.
            if (contacts.getJSONObject("details").has("userAlert")) {
                JSONObject userAlertMsgJSON = contacts.getJSONObject("details").getJSONObject("userAlert");
                if (userAlertMsgJSON.getBoolean("enable")) {
                    UserAlertMessage userAlertMessage = new UserAlertMessage(userAlertMsgJSON.getString("messageTitle"),
                            userAlertMsgJSON.getString("messageContent"), userAlertMsgJSON.getString("hyperlinkText"),
                            userAlertMsgJSON.getString("hyperlinkAddress"), userAlertMsgJSON.getBoolean("enable"));
                    appRespData.setUserAlertMessage(userAlertMessage);
                }
            }
            if(contacts.getJSONObject("details").getJSONObject("additionalAttribute").has("enableVelriTec")) {
                appRespData.setEnableVelriTec(contacts.getJSONObject("details").getJSONObject("additionalAttribute").getBoolean("enableVelriTec"));
            }
            // The key block below writes static ResponseData fields and runs until the static flag
            // is set, so the first reply that completes it fixes these values for later parses in
            // the same process.
            if(!ResponseData.isIsAppInfoKeysModelSet()){
                if(contacts.getJSONObject("details").has("xApiKey")){
                    ResponseData.setXApiKey(contacts.getJSONObject("details").getString("xApiKey"));
                }
                if(contacts.getJSONObject("details").has("loginXApiKey")){
                    ResponseData.setLoginXApiKey(contacts.getJSONObject("details").getString("loginXApiKey"));
                }
                if(contacts.getJSONObject("details").has("mfaXApiKey")){
                    ResponseData.setMfaXApiKey(contacts.getJSONObject("details").getString("mfaXApiKey"));
                }
                if(contacts.getJSONObject("details").has("clientSecret")){
                    ResponseData.setClientSecret(contacts.getJSONObject("details").getString("clientSecret"));
                }
                if(contacts.getJSONObject("details").has("legacyApiKey")){
                    ResponseData.setLegacyApiKey(contacts.getJSONObject("details").getString("legacyApiKey"));
                }
                if(contacts.getJSONObject("details").has("apiSecret")){
                    ResponseData.setApiSecret(contacts.getJSONObject("details").getString("apiSecret"));
                }
                if(contacts.getJSONObject("details").has("localyticsDevKey")){
                    ResponseData.setLocalyticsDevKey(contacts.getJSONObject("details").getString("localyticsDevKey"));
                }
                if(contacts.getJSONObject("details").has("localyticsProdKey")){
                    ResponseData.setLocalyticsProdKey(contacts.getJSONObject("details").getString("localyticsProdKey"));
                }
                if(contacts.getJSONObject("details").has("localyticsUatKey")){
                    ResponseData.setLocalyticsUatKey(contacts.getJSONObject("details").getString("localyticsUatKey"));
                }
                if(contacts.getJSONObject("details").has("gsAuthenticationKey")){
                    ResponseData.setGsAuthenticationKey(contacts.getJSONObject("details").getString("gsAuthenticationKey"));
                }
                if(contacts.getJSONObject("details").has("gsAuthenticationSecretKey")){
                    ResponseData.setGsAuthenticationSecretKey(contacts.getJSONObject("details").getString("gsAuthenticationSecretKey"));
                }
                if(contacts.getJSONObject("details").has("apiKeySit")){
                    ResponseData.setApiKeySit(contacts.getJSONObject("details").getString("apiKeySit"));
                }
                if(contacts.getJSONObject("details").has("apiSecretSit")){
                    ResponseData.setApiSecretSit(contacts.getJSONObject("details").getString("apiSecretSit"));
                }
                if(contacts.getJSONObject("details").has("iceApiKeySit")){
                    ResponseData.setIceApiKeySit(contacts.getJSONObject("details").getString("iceApiKeySit"));
                }
                if(contacts.getJSONObject("details").has("iceApiSecretSit")){
                    ResponseData.setIceApiSecretSit(contacts.getJSONObject("details").getString("iceApiSecretSit"));
                }

                if(contacts.getJSONObject("details").has("apiKeyPznSt")){
                    ResponseData.setApiKeyPznSt(contacts.getJSONObject("details").getString("apiKeyPznSt"));
                }
                if(contacts.getJSONObject("details").has("apiSecretPznSt")){
                    ResponseData.setApiSecretPznSt(contacts.getJSONObject("details").getString("apiSecretPznSt"));
                }
                if(contacts.getJSONObject("details").has("fakeDeviceToken")){
                    ResponseData.setFakeDeviceToken(contacts.getJSONObject("details").getString("fakeDeviceToken"));
                }
                if(contacts.getJSONObject("details").has("apiKeyProd")){
                    ResponseData.setApiKeyProd(contacts.getJSONObject("details").getString("apiKeyProd"));
                }
                if(contacts.getJSONObject("details").has("iceApiKeyProd")){
                    ResponseData.setIceApiKeyProd(contacts.getJSONObject("details").getString("iceApiKeyProd"));
                }
                if(contacts.getJSONObject("details").has("iceApiSecretProd")){
                    ResponseData.setIceApiSecretProd(contacts.getJSONObject("details").getString("iceApiSecretProd"));
                }
                if(contacts.getJSONObject("details").has("channelName")){
                    ResponseData.setChannelName(contacts.getJSONObject("details").getString("channelName"));
                }
                if(contacts.getJSONObject("details").has("lineOfBusiness")){
                    ResponseData.setLineOfBusiness(contacts.getJSONObject("details").getString("lineOfBusiness"));
                }
                if(contacts.getJSONObject("details").has("appNameForGSUrl")){
                    ResponseData.setAppNameForGSUrl(contacts.getJSONObject("details").getString("appNameForGSUrl"));
                }
                if(contacts.getJSONObject("details").has("appUpgradeApiKeySit2")){
                    ResponseData.setAppUpgradeApiKeySit2(contacts.getJSONObject("details").getString("appUpgradeApiKeySit2"));
                }
                if(contacts.getJSONObject("details").has("appUpgradeApiSecretSit2")){
                    ResponseData.setAppUpgradeApiSecretSit2(contacts.getJSONObject("details").getString("appUpgradeApiSecretSit2"));
                }
                if(contacts.getJSONObject("details").has("appUpgradeApiKeyProd")){
                    ResponseData.setAppUpgradeApiKeyProd(contacts.getJSONObject("details").getString("appUpgradeApiKeyProd"));
                }
                if(contacts.getJSONObject("details").has("tokenServiceDeviceIdSit")){
                    ResponseData.setTokenServiceDeviceIdSit(contacts.getJSONObject("details").getString("tokenServiceDeviceIdSit"));
                }
                if(contacts.getJSONObject("details").has("tokenServiceDeviceTokenSit")){
                    ResponseData.setTokenServiceDeviceTokenSit(contacts.getJSONObject("details").getString("tokenServiceDeviceTokenSit"));
                }
                if(contacts.getJSONObject("details").has("deviceTypeForGsUrl")){
                    ResponseData.setDeviceTypeForGsUrl(contacts.getJSONObject("details").getString("deviceTypeForGsUrl"));
                }
                if(contacts.getJSONObject("details").has("localyticsQaKey")){
                    ResponseData.setLocalyticsQaKey(contacts.getJSONObject("details").getString("localyticsQaKey"));
                }
                if(contacts.getJSONObject("details").has("apiKeyLogout")){
                    ResponseData.setApiKeyLogout(contacts.getJSONObject("details").getString("apiKeyLogout"));
                }
                if(contacts.getJSONObject("details").has("eccrApiKey")){
                    ResponseData.setEccrApiKey(contacts.getJSONObject("details").getString("eccrApiKey"));
                }
                if(contacts.getJSONObject("details").has("hcApiKey")){
                    ResponseData.setHcApiKey(contacts.getJSONObject("details").getString("hcApiKey"));
                }
                if(contacts.getJSONObject("details").has("tokenServiceDeviceIdProd")){
                    ResponseData.setTokenServiceDeviceIdProd(contacts.getJSONObject("details").getString("tokenServiceDeviceIdProd"));
                }
                if(contacts.getJSONObject("details").has("tokenServiceDeviceTokenProd")){
                    ResponseData.setTokenServiceDeviceTokenProd(contacts.getJSONObject("details").getString("tokenServiceDeviceTokenProd"));
                }
                if(contacts.getJSONObject("details").has("qaEncryptionKey")){
                    ResponseData.setQaEncryptionKey(contacts.getJSONObject("details").getString("qaEncryptionKey"));
                }
                if(contacts.getJSONObject("details").has("prodEncryptionKey")){
                    ResponseData.setProdEncryptionKey(contacts.getJSONObject("details").getString("prodEncryptionKey"));
                }
                if(contacts.getJSONObject("details").has("apiKey")){
                    ResponseData.setApiKey(contacts.getJSONObject("details").getString("apiKey"));
                }
                if(contacts.getJSONObject("details").has("eccrUrl")){
                    ResponseData.setEccrUrl(contacts.getJSONObject("details").getString("eccrUrl"));
                }
                if(contacts.getJSONObject("details").has("medalliaToken")){
                    ResponseData.setMedalliaToken(contacts.getJSONObject("details").getString("medalliaToken"));
                }
                if(contacts.getJSONObject("details").has("ccNumEncodeKey")){
                    ResponseData.setCcNumEncodeKey(contacts.getJSONObject("details").getString("ccNumEncodeKey"));
                }
                if(contacts.getJSONObject("details").has("googleApiKey")){
                    ResponseData.setGoogleApiKey(contacts.getJSONObject("details").getString("googleApiKey"));
                }
                if(contacts.getJSONObject("details").has("i90XApiKey")){
                    ResponseData.setI90XApiKey(contacts.getJSONObject("details").getString("i90XApiKey"));
                }
                if(contacts.getJSONObject("details").has("i90PznXApiKey")){
                    ResponseData.setI90PznApiKey(contacts.getJSONObject("details").getString("i90PznXApiKey"));
                }

                //I90 endpoint and exp id
                if (contacts.getJSONObject("details").has("guestTokenEndPoint")) {
                    ResponseData.setI90GuestTokenEndpoint(contacts.getJSONObject("details").getString("guestTokenEndPoint"));
                }
                if (contacts.getJSONObject("details").has("guestTokenExperienceId")) {
                    ResponseData.setI90GuestTokenExperienceId(contacts.getJSONObject("details").getString("guestTokenExperienceId"));
                }
                if (contacts.getJSONObject("details").has("manualLoginExperienceId")) {
                    ResponseData.setI90ManualLoginExperienceId(contacts.getJSONObject("details").getString("manualLoginExperienceId"));
                }
                if (contacts.getJSONObject("details").has("initiateMfaEndpoint")) {
                    ResponseData.setI90InitiateMfaEndpoint(contacts.getJSONObject("details").getString("initiateMfaEndpoint"));
                }
                if (contacts.getJSONObject("details").has("initiateMfaExperienceId")) {
                    ResponseData.setI90InitiateMfaExperienceId(contacts.getJSONObject("details").getString("initiateMfaExperienceId"));
                }
                if (contacts.getJSONObject("details").has("generateOtpEndpoint")) {
                    ResponseData.setI90GenerateOtpEndpoint(contacts.getJSONObject("details").getString("generateOtpEndpoint"));
                }
                if (contacts.getJSONObject("details").has("generateOtpExperienceId")) {
                    ResponseData.setI90GenerateOtpExperienceId(contacts.getJSONObject("details").getString("generateOtpExperienceId"));
                }
                if (contacts.getJSONObject("details").has("validateOtpEndpoint")) {
                    ResponseData.setI90ValidateOtpEndpoint(contacts.getJSONObject("details").getString("validateOtpEndpoint"));
                }
                if (contacts.getJSONObject("details").has("validateOtpExperienceId")) {
                    ResponseData.setI90ValidateOtpExperienceId(contacts.getJSONObject("details").getString("validateOtpExperienceId"));
                }
                if (contacts.getJSONObject("details").has("biometricsExpId")) {
                    ResponseData.setI90AuthenticateDeviceExperienceId(contacts.getJSONObject("details").getString("biometricsExpId"));
                }
                if (contacts.getJSONObject("details").has("enrollDeviceExpId")) {
                    ResponseData.setI90EnrollDeviceExperienceId(contacts.getJSONObject("details").getString("enrollDeviceExpId"));
                }
                if (contacts.getJSONObject("details").has("pznExpID")) {
                    ResponseData.setI90PznExperienceId(contacts.getJSONObject("details").getString("pznExpID"));
                }
                if (contacts.getJSONObject("details").has("resetPasswordExpId")) {
                    ResponseData.setI90ResetPasswordExperienceId(contacts.getJSONObject("details").getString("resetPasswordExpId"));
                }
                if (contacts.getJSONObject("details").has("logoutExpId")) {
                    ResponseData.setI90LogoutExperienceId(contacts.getJSONObject("details").getString("logoutExpId"));
                }
                if (contacts.getJSONObject("details").has("helpCenterUnAuth")) {
                    ResponseData.setI90HelpCenterUnAuthApiKey(contacts.getJSONObject("details").getString("helpCenterUnAuth"));
                }

				if (contacts.getJSONObject("details").has("helpCenterAuth")) {
					ResponseData.setI90HelpCenterAuthApiKey(contacts.getJSONObject("details").getString("helpCenterAuth"));
				}
					
				if (contacts.getJSONObject("details").has("viewIdCardExpId")) {
					ResponseData.setI90ViewIdCardExpId(contacts.getJSONObject("details").getString("viewIdCardExpId"));
				}

				if (contacts.getJSONObject("details").has("getPatientPlanDetailsByIdExpId")) {
					ResponseData.setI90GetPatientPlanDetailsByIDExpId(contacts.getJSONObject("details").getString("getPatientPlanDetailsByIdExpId"));
				}
                // Set only after every key read has succeeded; an exception inside the block
                // leaves the flag false, so the next parse tries again.
                ResponseData.setIsAppInfoKeysModelSet(true);
            }
        } catch (JSONException e ) {
            // Fall back once to the last saved response
            if (!parseError && !TextUtils.isEmpty(jsonData.trim())) {
                // The flag is set before the recursive call, so a failing saved reply stops after
                // one retry; an empty saved value throws at once and ends the chain. Fields set
                // from the bad reply before the failure stay unless the saved reply overwrites
                // them.
                parseError = true;
                parseResponse(SharedPreferencesManager.getStringInfo(activity, JSON, ""));
            }
        }
    }
    
    /**
     * Decides what follows a parsed reply; data is not read. A reply missing app name or version
     * ends the check with an empty list. Otherwise a scheduled message, an app upgrade or the
     * component check runs, in that order of priority. Exceptions here are only logged, so the
     * listener is not called on that path.
     */
    private void postExecute(String data) {
        try {
            // After a failed parse with no usable saved reply, these stay null and the check ends
            // here.
            if ((appRespData.getAppName() == null) || (appRespData.getAppVersion() == null)) {
                dismissProgress(new ArrayList<ComponentDetails>());
            } else {
                // A scheduled message replaces the version check
                if (appRespData.isScheduleMsgEnable()) {
                    // The dialog's OK finishes the activity, and the listener is not called on
                    // this path.
                    showScheduleMessage(appRespData.getScheduleMessage());
                }else {
                    // Created before both branches below, because checkComponentUpgrade, reached
                    // directly or from the optional dialog's cancel, adds to it.
                    componentsToBeDownloaded = new ArrayList<>();
                    String currentAppVersion = Util.getCurrentApplicationVersion(activity);
                    // If the installed version cannot be read, neither branch runs and the
                    // listener is not called.
                    if (currentAppVersion != null) {
                        // Util.compareVersion gets the server version first and the installed one
                        // second, the same order checkComponentUpgrade uses for components.
                        if (Util.compareVersion(appRespData.getAppVersion(), currentAppVersion, ".", 4)) {
                            if (showLoader) {
                                // The loader is dismissed directly, because the OK path of the
                                // upgrade dialog never reaches dismissProgress.
                                progressDialog.dismiss();
                            }
                            // The type must match MANDATORY or OPTIONAL exactly, case included;
                            // any other value shows no dialog and calls no listener.
                            if (appRespData.getAppUpgradeType().equals("MANDATORY")) {
                                doDownload(appRespData.getMessageTitle(), appRespData.getMessageContent(), true);
                            } else if (appRespData.getAppUpgradeType().equals("OPTIONAL")) {
                                doDownload(appRespData.getMessageTitle(), appRespData.getMessageContent(), false);
                            }
                        } else {
                            checkComponentUpgrade();
                        }
                    }
                }
            }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "VersionCheckTask");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "postExecute");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    
    /**
     * Shows a message with no cancel and only OK. OK closes the dialog if the activity is still
     * alive, then finishes the activity in either case.
     */
    private void showScheduleMessage(String msg) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                activity.finish();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Starts the check. The loader, when enabled, is shown before the network test, so both
     * outcomes take it down through dismissProgress. Volley delivers the reply to the listeners on
     * the main thread, so parsing and dialogs run there.
     */
    public void execute(String endpoint) {
        if (showLoader) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Checking for new version...");
            progressDialog.show();
        }
        if (Util.isNetworkAvailable(activity)) {
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, endpoint,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Blank replies skip parsing and report an empty list.
                                if (response != null &&  !(response.trim()).equals("")) {
                                    // parseResponse must run first, because postExecute reads only
                                    // appRespData, which parseResponse fills.
                                    parseResponse(response);
                                    postExecute(response);
                                } else {
                                    dismissProgress(new ArrayList<ComponentDetails>());
                                }
                            } catch (Exception exception) {
                                // Any exception that escapes parsing, such as a non-numeric method
                                // value, still ends the check with an empty list.
                                dismissProgress(new ArrayList<ComponentDetails>());
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP errors are handled like an empty reply.
                            dismissProgress(new ArrayList<ComponentDetails>());
                        }
                    }) {

                        @Override
                        public String getBodyContentType() {
                            return "application/json";
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            // Headers are built fresh on each call; the token given to the
                            // constructor is sent as X-acf-sensor-data.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Content-Type", "application/json");
                            params.put("X-acf-sensor-data", dorteviaBotToken);
                            return params;
                        }
                    };
            CVSSyncNetwork.getInstance(activity.getApplicationContext()).addToRequestQueue(jsonObjReq, "appinfo");
        } else {
            // With no network a toast is shown, and the loader is taken down and the listener
            // called as on a failed reply.
            Toast.makeText(activity, "No network available", Toast.LENGTH_SHORT).show();
            dismissProgress(new ArrayList<ComponentDetails>());
        }

    }
    
    /**
     * Parses the saved reply into appRespData without a request and returns it. With nothing
     * saved, the empty string fails to parse, the retry is skipped because the input is blank, and
     * the returned object holds only what it had before. A NumberFormatException from a saved
     * method field is not caught here.
     */
    public ResponseData getPreviousSavedResponse() {
        parseResponse(SharedPreferencesManager.getStringInfo(activity, JSON, ""));
        return appRespData;
    }
    
    /**
     * Returns the shared instance, not a copy, so later parses change what callers hold.
     */
    public ResponseData getResponseData() {
        return appRespData;
    }
    
    /**
     * Must be called before execute, since dismissProgress calls the listener without checking for
     * null.
     */
    public void setVersionCheckListener(VersionCheckListener listner) {
        this.listner = listner;
    }

}
