/*
 * Runs the launch screen: on create it stops on a rooted device that is not an emulator, and
 * otherwise sets up analytics and requests the mobile app info for this build before routing the
 * user onward. A usable app info response is stored by performPostAppInfoActivities, may send a
 * member app-start event and start a component download service, and then openMenuScreen picks the
 * next screen. openMenuScreen either hands an external link to endLauncherDelayed, which opens a
 * maintenance, main or web page, or resolves a Firebase dynamic link and opens MainActivity, first
 * waiting 3 seconds in a background thread when no session is valid. Without a usable response,
 * later runs continue with stored data, while the first run shows an error dialog.
 */
package com.dortevia.dortevia;

import app.parse.HttpClientFactory;

import analytics.AnalyticsTag;
import analytics.Analytics;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import analytics2.EventField;
import analytics2.EventName;
import analytics2.MemberEventTracker;

import app.analytics.ActionLabel;
import app.analytics.ParamKey;


import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersCache;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.helper.DownloadService;
import com.dortevia.dortevia.synclib.helper.VersionCheckListener;
import com.dortevia.dortevia.synclib.helper.VersionCheckTask;
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager;
import com.dortevia.dortevia.synclib.util.Util;
import com.dortevia.dortevia.ui.AlertDialogFragment;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.PermissionUtils;
import com.dortevia.dortevia.util.RootUtil;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.dortevia.dortevia.core.async.AdvertisingIdAsyncTask;

import storage.AllergenDatabase;

import dataservice.Initializer;

import app.logging.LogConfig;

import errors.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends BaseActivity2 {

    /**
     * Tag for Logging
     */
    public static final String TAG = "LauncherActivity";

    private static final String EMPTY_STRING = "";

    /**
     * Fragment tag of the init worker, cancelled when the user presses back.
     */
    private static final String INIT_WORKER = "init_worker";

    private static final long MIN_SPLASH_TIME = 2000L;
    
    /**
     * Key in SharedPreferencesManager, set to true after the first app info response that has both
     * an app name and a version; while it is unset, a failed check shows an error dialog instead
     * of continuing.
     */
    public static final String IS_FIRST_RUN_COMPLETE = "isFirstRunComplete";

    /**
     * Set to the current time only on the path where no session is valid and the delayed thread
     * starts.
     */
    private long startTime;

    private HttpClientFactory network;

    /**
     * Filled lazily, by openMenuScreen or performPostAppInfoActivities, from the application's
     * session manager; restartApplication relies on it already being set.
     */
    private SessionManager sessionManager;

    /**
     * Value of the "ll_deep_link_url" extra, read in init and forwarded to MainActivity as
     * "localytics_push", or an empty string when absent.
     */
    private String pushValue;

    /**
     * Builds two maps, the fixed event fields and the custom attributes, and sends them together
     * as one member event; any exception along the way is logged and recorded in Crashlytics, and
     * then no event is sent.
     */
    private void MemberEventlogforAppStart() {

        Map<String, Object> memberStaticKeyValuePair = new HashMap<String, Object>();
        Map<String, Object> customAttributes = new HashMap<String, Object>();

        try {

            memberStaticKeyValuePair.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            memberStaticKeyValuePair.put(EventField.EVENT_NAME.getValue(), EventName.APP_START_EVENT.getValue());
            memberStaticKeyValuePair.put(EventField.CHANNEL_TYPE.getValue(), EventName.CHANNEL_TYPE_VALUE.getValue());
            memberStaticKeyValuePair.put(EventField.CLIENT_VERSION.getValue(), getResources().getString(R.string.app_version_name));
            memberStaticKeyValuePair.put(EventField.DEVICE_TYPE.getValue(), EventName.DEVICE_TYPE_VALUE.getValue());
            memberStaticKeyValuePair.put(EventField.OS_VERSION.getValue(), android.os.Build.VERSION.RELEASE);
            memberStaticKeyValuePair.put(EventField.DEVICE_ID.getValue(), MemberEventTracker.getDeviceId(getApplicationContext()));
            memberStaticKeyValuePair.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getChannelId(true));
            memberStaticKeyValuePair.put(EventField.TIME_ZONE.getValue(), MemberEventTracker.getTimeZoneId());
            memberStaticKeyValuePair.put(EventField.DEVICE_MODEL.getValue(), Build.MANUFACTURER + " " + Build.MODEL);
            memberStaticKeyValuePair.put(EventField.IP_ADDRESS.getValue(), AnalyticsTracker.getChannelId(true));

            // With no known location, latitude and longitude are stored as the strings "0.0",
            // whereas a real location stores double values.
            Location lastKnownLocation = MemberEventTracker.getLastLocation(getApplicationContext());
            if (lastKnownLocation != null) {

                memberStaticKeyValuePair.put(EventField.LATITUDE.getValue(), lastKnownLocation.getLatitude());
                memberStaticKeyValuePair.put(EventField.LONGITUDE.getValue(), lastKnownLocation.getLongitude());

            } else {

                memberStaticKeyValuePair.put(EventField.LATITUDE.getValue(), "0.0");
                memberStaticKeyValuePair.put(EventField.LONGITUDE.getValue(), "0.0");
            }

            // With remember-me on, the token is the stored remember-me token and the status is
            // REMEMBER_ME; otherwise the status is ANONYMOUS and the device id doubles as the
            // token.
            if (PreferencesHelper.getInstance().isRememberMe()) {

                customAttributes.put(EventField.LOGIN_STATUS.getValue(), EventName.REMEMBER_ME.getValue());
                memberStaticKeyValuePair.put(EventField.TOKEN_ID.getValue(), PreferencesHelper.getInstance().getRemembermeToken());
            } else {
                customAttributes.put(EventField.LOGIN_STATUS.getValue(), EventName.ANONYMOUS.getValue());
                memberStaticKeyValuePair.put(EventField.TOKEN_ID.getValue(), MemberEventTracker.getDeviceId(getApplicationContext()));
            }

            memberStaticKeyValuePair.put(EventField.MEMBER_TYPE.getValue(), EventName.DEVICE_ID.getValue());
            memberStaticKeyValuePair.put(EventField.MEMBER_ID.getValue(), MemberEventTracker.getDeviceId(getApplicationContext()));

            customAttributes.put(EventField.MEMBER_TYPE.getValue(), EventName.DEVICE_ID.getValue());
            customAttributes.put(EventField.MEMBER_ID.getValue(), MemberEventTracker.getDeviceId(getApplicationContext()));
            customAttributes.put(EventField.TRACK_ID.getValue(), MemberEventTracker.getDeviceId(getApplicationContext()));

            // Auth type-> for member event app start is always unauth
            memberStaticKeyValuePair.put(EventField.AUTH_TYPE.getValue(), EventName.UNAUTH.getValue());

            // A non-empty Icec cookie is sent as the remember-me id and marks PREFETCH_CALL as
            // true; a null or empty one marks it false and sends no remember-me id.
            if (PreferencesHelper.getInstance().getIcecCookie() != null
                    && PreferencesHelper.getInstance().getIcecCookie().length() > 0) {

                memberStaticKeyValuePair.put(EventField.REMEMBERME_ID.getValue(), PreferencesHelper.getInstance().getIcecCookie());
                customAttributes.put(EventField.PREFETCH_CALL.getValue(), EventName.TRUE.getValue());
            } else {
                customAttributes.put(EventField.PREFETCH_CALL.getValue(), EventName.FALSE.getValue());
            }

            customAttributes.put(EventField.CARRIER_NAME.getValue(), MemberEventTracker.getCarrierName(getApplicationContext()));
            customAttributes.put(EventField.NETWORK_TYPE.getValue(), MemberEventTracker.getNetworkType());
            customAttributes.put(EventField.DISPOSITION_CODE.getValue(), EventName.DEFAULT_DISPOSITIONCODE.getValue());
            customAttributes.put(EventField.DISPOSITION_DESC.getValue(), EventName.DEFAULT_DISPOSITIONDESC.getValue());
            customAttributes.put(EventField.DEVICE_TYPE.getValue(), EventName.DEVICE_TYPE_VALUE.getValue());
            customAttributes.put(EventField.OS.getValue(), EventName.ANDROID.getValue());
            customAttributes.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
            customAttributes.put(EventField.SIGNAL_STRENGTH.getValue(), MemberEventTracker.getSignalStrength(getApplicationContext()));
            customAttributes.put(EventField.NETWORK_GENERATION.getValue(), MemberEventTracker.getNetworkGeneration(getApplicationContext()));
            customAttributes.put(EventField.REMEMBERME_FLAG.getValue(), PreferencesHelper.getInstance().isRememberMe());

            MemberEventTracker.getInstance().sendMemberEvent(getApplicationContext(), memberStaticKeyValuePair,
                    customAttributes);

        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.toString());

            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "MemberEventlogforAppStart");
            FirebaseCrashlytics.getInstance().recordException(e);


        }

    }

    /**
     * Opens the allergen database, empties it and closes it again; init calls it last, after its
     * try block, so it runs whether or not the app info request failed.
     */
    private void clearCoumpoundBb() {
        final AllergenDatabase db = new AllergenDatabase(getApplicationContext());
        db.open();
        db.clear();
        db.close();
    }

    /**
     * Start Landing page for the activity after a defined time period
     * @param delay
     */
    private void endLauncherDelayed(long delay) {

        // A Handler made with no Looper argument delivers the message on the looper of the thread
        // that calls this method, after delay milliseconds; openMenuScreen passes 0, so it runs on
        // the next pass of that loop.
        new Handler() {
            public void handleMessage(Message msg) {
                // The ER failure count is reset to 0 before the launcher routes anywhere.
                PreferencesHelper.getInstance().setErFailsCount(0);
                String maintenanceStr = PreferencesHelper.getInstance().getMaintenanceMsg();
                // A stored maintenance message wins over every other route, and it is cleared
                // before MaintenanceActivity opens so that it is shown only once.
                if (!TextUtils.isEmpty(maintenanceStr)) {
                    PreferencesHelper.getInstance().setMaintenanceMsg(EMPTY_STRING);
                    startActivity(new Intent(getApplicationContext(), MaintenanceActivity.class)
                            .putExtra("maintenance_string", maintenanceStr));
                } else {
                    if (false == getIntent().getBooleanExtra("external_link", false)) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    } else {
                        // External-link launches carry "url" and an optional "url_param" in the
                        // extras; the login-page prefix reopens MainActivity with the same extras,
                        // the reset-password prefix opens a web page, and any other URL starts
                        // nothing.
                        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
                        SessionManager session = ((DorteviaApp)getApplication()).getSessionManager();
                        Bundle bundle = getIntent().getExtras();
                        String inAppUrl = bundle.getString("url");
                        String urlParameter = bundle.getString("url_param");

                        if (inAppUrl.startsWith(preferencesHelper.getValue(PreferenceKey.LOGIN_PAGE_NATIVE_URL))) {
                            navigateTo(MainActivity.class, bundle);
                        } else if (inAppUrl.startsWith(preferencesHelper.getValue(PreferenceKey.RESET_PASSWORD))) {
                            // An empty url_param falls back to the configured reset-password URL;
                            // either way the current session validity is passed along.
                            if (TextUtils.isEmpty(urlParameter)) {
                                startWebBasedActivity(preferencesHelper.getValue(PreferenceKey.RESET_PASSWORD), getString(R.string.dortevia_custom_header), session.isSessionValid());
                            } else {
                                startWebBasedActivity(urlParameter, getString(R.string.dortevia_custom_header), session.isSessionValid());
                            }
                        }
                    }
                }
                // Runs on every branch, so the launcher closes even when the URL matched neither
                // prefix.
                finish();
            }
        }.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Every outcome, whether success, failure or an exception thrown while registering the
     * listeners, ends in openMainActivityFromDynamicLink, so MainActivity opens along every route.
     */
    private void handleFirebaseDynamicLink(){

        try {
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(this, data -> {

                        try {
                            Uri deepLink = null;
                            if (data != null) {
                                deepLink = data.getLink();
                            }
                            // The eventName query parameter is compared ignoring case, so both
                            // "?eventName=recentOrder" and "?eventName=RecentOrder" set the flag
                            // before MainActivity opens.
                            if (deepLink != null && "recentOrder".equalsIgnoreCase(deepLink.getQueryParameter("eventName"))) {
                                AppFlags.openRecentOrder = true;
                            }
                            openMainActivityFromDynamicLink();
                        } catch (Exception e) {
                            Log.e(TAG, "error occurred at " + e.toString());

                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "handleFirebaseDynamicLink:success");
                            FirebaseCrashlytics.getInstance().recordException(e);

                            openMainActivityFromDynamicLink();
                        }
                    }).addOnFailureListener(this, e -> {

                        FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "handleFirebaseDynamicLink:failure");
                        FirebaseCrashlytics.getInstance().recordException(e);
                openMainActivityFromDynamicLink();
            });
        }catch(Exception e){
            Log.e(TAG, "error occurred at " + e.toString());

            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "handleFirebaseDynamicLink");
            FirebaseCrashlytics.getInstance().recordException(e);

            openMainActivityFromDynamicLink();
        }
    }

    /**
     * Sets up analytics and requests the app info for this version
     */
    private void init() {
        // Reads the deep-link extra first, so that it is in place for
        // openMainActivityFromDynamicLink however the routing later ends.
        network = new HttpClientFactory();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ll_deep_link_url")) {
            pushValue = bundle.get("ll_deep_link_url").toString();
        }

        Analytics.initialize(getApplicationContext());
        AnalyticsTracker.initialize(getApplicationContext());

        Map<String, String> options = new HashMap<>();
        // The launch event always reports the source as direct and is sent to the LOCALYTICS
        // provider only.
        options.put(ParamKey.SOURCE.getLabel(), ActionLabel.DIRECT.getLabel());

        // ANALYTICS EVENT TRACKING
        AnalyticsTracker.trackEvent(app.analytics.EventName.APP_LAUNCH.getLabel(), options,
                AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

        try {
            // The version check runs only with a network connection; without one, the app
            // continues with stored data, and on the first run a toast is shown first.
            if (Util.isNetworkAvailable(this)) {
                AnalyticsTracker.startSession(this);
                CvsPerformanceImpUtil.startFirebaseTrace("and_mobileAppInfo_service");
                final VersionCheckTask task2 = new VersionCheckTask(this, false,
                        "Prod", AppConfig.getAppConfig());

                // The listener is registered before task2.execute below, so the response is
                // handled when the task completes.
                task2.setVersionCheckListener(new VersionCheckListener() {

                    @Override
                    public void onTaskComplete(ArrayList componentList) {
                        ResponseData versionObj = task2.getResponseData();
                        DorteviaApp application = (DorteviaApp) getApplication();

                        // A response counts as usable only when both its app name and its version
                        // are present.
                        if (versionObj.getAppName() != null && versionObj.getAppVersion() != null) {
                            // Must run before the member event check, because isMemberEventEnable
                            // reads the response that this call stores in the application.
                            performPostAppInfoActivities(versionObj, application);
                            SharedPreferencesManager.setBooleanInfo(getApplicationContext(), LauncherActivity.IS_FIRST_RUN_COMPLETE, true);

                            application.getIceUtil().setIceStatusAfterAppLaunch(LauncherActivity.this);

                            application.getIceUtil().setIceStatusAfterLogin(LauncherActivity.this, new ArrayList<>(), EMPTY_STRING, false);

                            // app start member event
                            boolean memberEventEnableVal = application.getAppInfoResponse().isMemberEventEnable();
                            if (memberEventEnableVal) {
                                MemberEventlogforAppStart();
                            }

                            // All three branches open the menu screen; only the last, with pending
                            // components and enough free internal memory, also starts
                            // DownloadService with the ref id and the component list.
                            if (componentList.isEmpty()) {
                                AppLogger.d(TAG, "No new component available");
                                openMenuScreen();
                            } else if (Util.getFreeInternalMemory(LauncherActivity.this) < 50L) {
                                AppLogger.d(TAG, "Not enough space... Continue with old data");
                                openMenuScreen();
                            } else {
                                openMenuScreen();
                                Intent intent = new Intent(LauncherActivity.this,
                                        DownloadService.class);
                                intent.putExtra("ref_id",
                                        application.getAppInfoResponse().getRefId());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("component_list", componentList);
                                intent.putExtras(bundle);
                                startService(intent);
                            }

                            // On success the trace is reported with the response status code; the
                            // other branch stops the trace without reporting a status.
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_mobileAppInfo_service",versionObj.getStatusCode());
                        } else {
                            // The first run has no stored data to fall back on, so it shows dialog
                            // 54321 instead, and only while the activity is not finishing or
                            // destroyed.
                            if (!SharedPreferencesManager.getBooleanInfo(getApplicationContext(), IS_FIRST_RUN_COMPLETE)) {

                                if (!isFinishing() && !isDestroyed()) {
                                    LauncherActivity.this.showDialog(54321);
                                }
                            } else {
                                openMenuScreen();
                            }
                            CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
                        }
                    }
                });

                StringBuilder urlBuilder = new StringBuilder();

                // check if the application is a release build (license key and
                // package names match)
                // and which environment(folder) has the URLs list
                if (getString(R.string.cvs_android_license_key).equals(
                        getString(R.string.live_android_license_key))
                        && getString(R.string.app_package_folder_sample).equals(
                        getString(R.string.app_package_folder))) {
                    /*
                     * If release build, pick the host for the environment
                     * in the first array value
                     */

                    String[] appEnvironmentArray = getResources().getStringArray(
                            R.array.appEnvironment);

                    // Only the first entry of appEnvironment picks the host; "sit1" and "sit3"
                    // both use the SIT host, and any other value leaves the host empty.
                    if (appEnvironmentArray[0].equals("prod")) {
                        urlBuilder.append(getString(R.string.service_host_prod));
                    } else if (appEnvironmentArray[0].equals("sit1")) {
                        urlBuilder.append(getString(R.string.service_host_sit));
                    } else if (appEnvironmentArray[0].equals("sit2")) {
                        urlBuilder.append(getString(R.string.service_host_sit2));
                    } else if (appEnvironmentArray[0].equals("sit3")) {
                        urlBuilder.append(getString(R.string.service_host_sit));
                    }
                } else {
                    /*
                     * Not a release build, always use the development host
                     */
                    urlBuilder.append(getString(R.string.service_host_dev));
                }

                // The query is appended directly to the host, giving for prod the prod host
                // followed by
                // "serviceName=MobileAppInfo&appName=Dortevia_ANDROID_Phone&version=45.0".
                urlBuilder.append("serviceName=MobileAppInfo&")
                        .append("appName=Dortevia_ANDROID_Phone&")
                        .append("version=45.0");
                Object[] params = new String[1];
                params[0] = urlBuilder.toString();
                // Only the single built URL is passed to the task.
                task2.execute(((String[]) params)[0]);
            } else if (!SharedPreferencesManager.getBooleanInfo(getApplicationContext(), IS_FIRST_RUN_COMPLETE)) {
                Toast.makeText(getApplicationContext(), "No network available... try again later", Toast.LENGTH_SHORT).show();
                LauncherActivity.this.openMenuScreen();
            } else {
                AppLogger.i(TAG, "No network available... Continue with old data");
                LauncherActivity.this.openMenuScreen();
            }

            // Runs after every network branch, but is skipped when an exception is thrown before
            // it.
            Initializer.getInstance().init(this);

        } catch (Exception e) {
            // A failure here is reported as an empty response and the trace is stopped before the
            // error dialog is shown through onException.
            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");
            CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
            Log.e(TAG, "error occurred at " + e.toString());
            onException("Launcher Error", e);
        }
        clearCoumpoundBb();
    }

    private boolean isEmulator() {
        final String model = Build.MODEL,
                manufacturer = Build.MANUFACTURER;

        // True for models starting with "sdk" or equal to "google_sdk", for models containing
        // "Emulator" or "Android SDK", or for a non-null manufacturer containing "Genymotion";
        // onCreate skips the root check when this is true.
        return ((model.startsWith("sdk")) || ("google_sdk".equals(model)) || (model.contains("Emulator")) || (model.contains("Android SDK")) || ((manufacturer != null) && (manufacturer.contains("Genymotion"))));
    }

    /**
     * Opens MainActivity with the "localytics_push" extra set to pushValue, or to an empty string
     * when pushValue is null or empty, and then finishes the launcher; if starting the activity
     * fails, the launcher still finishes.
     */
    private void openMainActivityFromDynamicLink() {
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            String value = "";
            if (!TextUtils.isEmpty(pushValue)) {
                value = pushValue;
            }
            intent.putExtra("localytics_push", value);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.toString());

            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "openMainActivityFromDynamicLink");
            FirebaseCrashlytics.getInstance().recordException(e);

            finish();
        }
    }

    /**
     * Start Landing page for the activity
     */
    private void openMenuScreen() {
        // Routing depends on whether the application already holds an app info response, which
        // performPostAppInfoActivities stores; without one, dialog 54321 is shown.
        if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse() != null && getIntent().getBooleanExtra("external_link", false)) {
            // relaunched by a link: route it to its page
            endLauncherDelayed(0);
        } else if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse() != null) {
            sessionManager = ((DorteviaApp) getApplication()).getSessionManager();

            boolean isTablet = LauncherActivity.this.getResources().getBoolean(R.bool.isTablet);
            // The tablet flag comes from the R.bool.isTablet resource and is saved before the next
            // screen opens.
            PreferencesHelper.getInstance().setDeviceType(isTablet);

            // open the main screen right away when the session is valid
            if (sessionManager.isSessionValid()) {
                handleFirebaseDynamicLink();

            } else {
                // When no session is valid, the dynamic link is handled from this background
                // thread after its sleep, while the calling thread goes on to clear the cached
                // orders and record startTime.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // keep the launcher screen for 3 seconds before moving on
                        try {
                            Thread.sleep(3000);
                            handleFirebaseDynamicLink();
                        } catch (Exception e) {
                            Log.e(TAG, "error occurred at " + e.toString());

                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "openMenuScreen");
                            FirebaseCrashlytics.getInstance().recordException(e);

                            // If the sleep or the link handling throws, the launcher closes
                            // without opening the next screen.
                            finish();
                        }

                    }

                });
                thread.start();
                OrdersCache.getInstance().setOrders(null);
                startTime = System.currentTimeMillis();
            }

        } else {
            if (!isFinishing() && !isDestroyed()) {
                showDialog(54321);
            }
        }
    }

    /**
     * Stores the app info response and refreshes the local settings after a
     * successful version check
     *
     * @param versionObj
     * @param application
     */
    private void performPostAppInfoActivities(ResponseData versionObj, DorteviaApp application) {
        // Preferences are re-initialized first, with the API secret from ResponseData's shared
        // keys model, before the preference reads and writes that follow.
        PreferencesHelper.getInstance()
                .init(getApplicationContext(), ResponseData.getAppInfoKeysModel().getApiSecret());

        // Reset the Last Visited Page
        PreferencesHelper.getInstance().setLastVisitedPage(
                AnalyticsTag.CVS_HOME_PAGE.getTrackingValue());

        resetVelriTecAndCDCCount();

        setCustomDimensions();

        PreferencesHelper.getInstance().setLogging(versionObj.isLogging());

        // Stores the response in the application, where openMenuScreen and the member event check
        // read it later.
        application.setAppInfoResponse(versionObj);

        String adIdfromPref = PreferencesHelper.getInstance().getAdvertisingIdFromPref();
        // The advertising id is fetched in the background only when none is stored yet.
        if (TextUtils.isEmpty(adIdfromPref)) {
            AdvertisingIdAsyncTask advertisingIdTask = new AdvertisingIdAsyncTask(getApplicationContext());
            advertisingIdTask.execute();
        }


        // end any session left from before

        if (sessionManager == null) {
            sessionManager = ((DorteviaApp) getApplication()).getSessionManager();
        }

        // Ends any session left over from an earlier run before the remember-me token is checked.
        sessionManager.endSession(false);

        // Clear the RememberMe Token if the switch is unchecked
        if (!PreferencesHelper.getInstance().isRememberMe()) {
            PreferencesHelper.getInstance().setToken(EMPTY_STRING);
        }

        // If a permission was revoked, restartApplication ends the process, so the steps below do
        // not run on that launch.
        if (PermissionUtils.hasPermissionRevoked(this)) {
            restartApplication();
        }

        PreferencesHelper preferences = PreferencesHelper.getInstance();
        // Increments the stored launch count by one, for example from 4 to 5.
        int relaunchCount = preferences.getLaunchCount();
        relaunchCount++;
        preferences.setLaunchCount(relaunchCount);

        PreferencesHelper.getInstance().setRemoteAppInfoObjectValues(
                ResponseData.getAppInfoKeysModel());
        // LogConfig is set up with the application before it is refreshed.
        LogConfig.setup((DorteviaApp) getApplication());
        LogConfig.refresh();
    }

    /**
     * Restart the application i.e to relaunch application
     */
    private void restartApplication() {
        // Ends the session, then starts the package's launch intent with CLEAR_TOP and CLEAR_TASK
        // and calls System.exit(0), so the process ends right after the new launch is requested.
        sessionManager.endSession(false);
        final Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        System.exit(0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void onBackPressed() {
        // Cancels the worker tagged INIT_WORKER before the default back handling runs.
        cancelWorkerFragment(LauncherActivity.INIT_WORKER);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the device id once during create; the returned value is not used here.
        MemberEventTracker.getDeviceId(getApplicationContext());

        // On a device that is not an emulator and is found to be rooted, the method returns before
        // init, so no request or navigation happens, and the blocking dialog's OK button closes
        // the activity.
        if (!isEmulator()){
            if (validateforRooted())
                return;
        }

        init();
        super.edgeToEdgeImplementation(findViewById(R.id.parent_layout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on this screen.
        return false;
    }

    @Override
    public void onException(String errorId, Exception exception) {
        // A ServiceException shows a native alert whose OK button opens MainActivity and finishes
        // the launcher; any other exception shows the not-ready dialog fragment instead.
        if (exception instanceof ServiceException) {
            final Intent mainIntent = new Intent(LauncherActivity.this,
                    MainActivity.class);
            final Activity activity = LauncherActivity.this;
            new AlertDialog.Builder(LauncherActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.service_error_title)
                    .setMessage(R.string.service_error_description)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    activity.startActivity(mainIntent);
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }).create().show();
        } else {
            showDialog(AlertDialogFragment.newInstance(R.id.start_dialog_not_ready,
                    getString(R.string.dialog_title_Error), getString(R.string.dorteviaApp_not_ready),
                    getString(R.string.close), false));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not passed to setIntent, so getIntent calls in this class keep reading
        // the intent that first started the activity.
        super.onNewIntent(intent);
    }

    @Override
    public void onStartLoading(String taskTag) {
        // Any dialog that is showing is dismissed when a task starts loading.
        dismissDialog();
    }

    /**
     * Reset the VelriTec success count after an app version change when it
     * has reached 2 or more
     */
    public void resetVelriTecAndCDCCount() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersion = pInfo.versionName;

            PreferencesHelper preferences = PreferencesHelper.getInstance();
            String oldAppVersion = preferences.getCurrentAppVersion();

            // Resets the count only when a previous version was stored, the installed version
            // differs from it and the count is at least 2; for example, stored "1.0", installed
            // "1.1" and count 3 give 0, while a first run with no stored version keeps the count.
            if (TextUtils.isEmpty(oldAppVersion) == false &&
                    appVersion.equals(oldAppVersion) == false &&
                    PreferencesHelper.getInstance().getVelriTecSuccessCount() >= 2){
                preferences.setVelriTecSuccessCount(0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "resetVelriTecAndCDCCount()");
            FirebaseCrashlytics.getInstance().recordException(e);

            AppLogger.w(TAG, e.toString(), e);
        }
    }

    /**
     * Only reads the remember-me flag; no dimensions are set here
     */
    public void setCustomDimensions() {
        PreferencesHelper.getInstance().isRememberMe();
    }

    /**
     * Returns true, and shows a dialog that cannot be cancelled and whose OK button finishes the
     * activity, when RootUtil reports a rooted device; otherwise it returns false without showing
     * anything.
     */
    public boolean validateforRooted() {
        if (RootUtil.isDeviceRooted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.rooted_alert_heading));
            builder.setMessage(getString(R.string.roottitle));
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.roottitleok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            return true;
        }
        return false;
    }

}
