/*
 * Sets up the whole app process when it starts and then serves as a shared point of access for
 * settings and session state. The constructor publishes the single instance and the ICE session
 * manager in static fields. onCreate then starts the analytics and SDK singletons, registers the
 * receivers, sizes the image limits from the memory class, and builds the icon lookup maps. The
 * static key getters read named values from the app-info data held by PreferencesHelper on each
 * call, and nothing is cached here. startSessionTimer runs a one-minute countdown that reports the
 * time left and the expiry to a single replaceable SessionTimeoutCallback.
 */
package com.dortevia.dortevia.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.AsyncNotedAppOp;
import android.app.SyncNotedAppOp;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import androidx.multidex.MultiDex;
import androidx.startup.AppInitializer;

import com.dortevia.dortevia.FeatureFlags;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.network.RefreshService;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.util.DeviceUuidFactory;
import com.dortevia.dortevia.util.IceSessionManager;
import com.dortevia.dortevia.util.IceUtil;
import com.dortevia.dortevia.util.PinningFailureReportBroadcastReceiver;
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil;
import com.dortevia.dortevia.v2.utils.SessionTimeoutCallback;
import com.obvitro.android.sdk.cvssdk.init.CvsSdk;
import com.obvitro.cvssessionreplay.CVSSessionReplayInitializer;
import com.obvitro.cvscustomerexperience.CVSDaldeRiaInitializer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvitro.android.sdk.mfacomponent.ui.MFAComponentApplication;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.drugs.DrugFileCache;
import app.drugs.SeveritiesDatabase;
import app.drugs.SeveritiesTimestamp;
import image.ImageCache;
import app.image.ImageLoader;
import image.MediaReceiver;
import app.image.Settings;
import info.AppInfoProvider;
import info.TrustEvents;
import com.dortevia.dortevia.util.AppLogger;
import marker.ComponentMarker;
import app.parse.HttpFetcher;
import app.parse.NetworkStateMonitor;
import session.SessionTracker;
import app.analytics2.AnalyticsTracker;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Given this value, Hilt generates Hilt_DorteviaApp as a subclass of MFAComponentApplication, so
 * each super call in the lifecycle methods below passes through that class before reaching
 * Application.
 */
@dagger.hilt.android.HiltAndroidApp(MFAComponentApplication.class)
public class DorteviaApp
        extends Hilt_DorteviaApp
        implements AppInfoProvider, ComponentMarker {

    /** The flow the user is in (set by My account, e.g. "editContact"; cleared on entering it). */
    public String currentFlow = "";
    /**
     * Final, so the map returned by getCachedFlags is always the same object, and callers change
     * it in place; its contents live only in memory for this process.
     */
    private final HashMap cachedFlags = new HashMap();

    /** Feature flags kept for this run of the app. */
    public HashMap getCachedFlags() {
        return cachedFlags;
    }

    /**
     * Set to true by the constructor, and no shown code sets it back, so it only shows that the
     * Application object has been built, not that onCreate has finished.
     */
    public static Boolean isInitialized = false;
    public String emptyText = "";

    /**
     * configureMemory picks one of these from the device memory class and passes it to
     * ImageLoader.
     */
    public enum PerformanceLevel {
        LOW, NORMAL, HIGH
    }

    /**
     * These statics are written when the app starts: the instance and the session manager in the
     * constructor, and appContext in onCreate. Until then their getters return null.
     */
    private static IceSessionManager sessionManager;
    private static DorteviaApp instance;
    private IceUtil iceUtil;
    private static Context appContext;
    /**
     * Both maps stay null until populateIconFiles and populateIconNames run near the end of
     * onCreate.
     */
    HashMap iconFiles;
    HashMap iconNames;
    private SessionManager analyticsHelper;
    private NetworkStateMonitor tracker;
    private MediaReceiver mediaReceiver;
    /**
     * Holds the media mount state reported by mediaReceiver, and the same object is given to
     * ImageCache, so updates reach the cache with no further call.
     */
    private AtomicBoolean networkAvailable;
    private String formattedTime;

    private int memoryBytes;

    /**
     * Replaced by each call to startSessionTimer; any code that holds the old reference keeps a
     * timer that has been cancelled.
     */
    public CountDownTimer sessionTimer = null;

    private SessionTimeoutCallback timeoutListener = null;

    private PinningFailureReportBroadcastReceiver pinningReceiver;

    /**
     * The StrictMode setup at the start of onCreate runs only while this is true.
     */
    private boolean debugMode = false;

    private PerformanceLevel memoryLevel = PerformanceLevel.LOW;

    private final String appInfoPrefsName = "app_info_data";

    private boolean sessionActive = false;

    private final Map cache = new HashMap();

    /**
     * Runs before attachBaseContext and onCreate, so only state that needs no Context is set here.
     */
    public DorteviaApp() {
        super();
        sessionManager = IceSessionManager.getInstance();
        instance = this;
        isInitialized = true;
    }

    /**
     * The "environment" value is compared case-insensitively, so "prod" or "PROD" returns
     * apiKeyProd, and any other value, such as "sit", returns apiKeySit. The stored value must be
     * non-null, because the comparison is called on it.
     */
    public static String getApiKey() {
        if (PreferencesHelper.getInstance().getAppInfoValue("environment").equalsIgnoreCase("prod")){
            return PreferencesHelper.getInstance().getAppInfoValue("apiKeyProd");
        } else {
            return PreferencesHelper.getInstance().getAppInfoValue("apiKeySit");
        }
    }

    /**
     * Returns the same SessionManager as getAnalyticsHelper, which is null before onCreate builds
     * it and again after onTerminate clears it.
     */
    public SessionManager getSessionManager() {
        return analyticsHelper;
    }

    public IceSessionManager getIsmManager() {
        return sessionManager;
    }

    public static DorteviaApp getInstance() {
        return instance;
    }

    public IceUtil getIceUtil() {
        return iceUtil;
    }

    public HashMap getIconFiles() {
        return iconFiles;
    }

    /**
     * The response is kept through PreferencesHelper, not in a field, so reading it and
     * setSessionActive share no state here.
     */
    public ResponseData getAppInfoResponse() {
        return PreferencesHelper.getInstance().getPreferenceAppInfoResponse();
    }

    /**
     * Each static getter from here down reads one named app-info value on every call and keeps no
     * copy.
     */
    public static String getApiKeyLogout() {
        return PreferencesHelper.getInstance().getAppInfoValue("apiKeyLogout");
    }

    public static String getApiKeyProd() {
        return PreferencesHelper.getInstance().getAppInfoValue("apiKeyProd");
    }

    public static String getApiKeySit() {
        return PreferencesHelper.getInstance().getAppInfoValue("apiKeySit");
    }

    public static String getApiSecret() {
        return PreferencesHelper.getInstance().getAppInfoValue("apiSecret");
    }

    public static String getApiSecretSit() {
        return PreferencesHelper.getInstance().getAppInfoValue("apiSecretSit");
    }

    /**
     * Returns null until onCreate has assigned the application context.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppNameForGsUrl() {
        return PreferencesHelper.getInstance().getAppInfoValue("appNameForGSUrl");
    }

    public static String getCcNumEncodeKey() {
        return PreferencesHelper.getInstance().getAppInfoValue("ccNumEncodeKey");
    }

    public static String getChannelName() {
        return PreferencesHelper.getInstance().getAppInfoValue("channelName");
    }

    public static String getDeviceType() {
        return PreferencesHelper.getInstance().getAppInfoValue("deviceType");
    }

    public static String getEccrApiKey() {
        return PreferencesHelper.getInstance().getAppInfoValue("eccrApiKey");
    }

    public static String getEccrUrl() {
        return PreferencesHelper.getInstance().getAppInfoValue("eccrUrl");
    }

    public static String getFakeDeviceToken() {
        return PreferencesHelper.getInstance().getAppInfoValue("fakeDeviceToken");
    }

    public static String getGsAuthenticationKey() {
        return PreferencesHelper.getInstance().getAppInfoValue("gsAuthenticationKey");
    }

    public static String getHcApiKey() {
        return PreferencesHelper.getInstance().getAppInfoValue("hcApiKey");
    }

    public static String getIceApiKeyProd() {
        return PreferencesHelper.getInstance().getAppInfoValue("iceApiKeyProd");
    }

    public static String getIceApiKeySit() {
        return PreferencesHelper.getInstance().getAppInfoValue("iceApiKeySit");
    }

    public static String getLineOfBusiness() {
        return PreferencesHelper.getInstance().getAppInfoValue("lineOfBusiness");
    }

    public static String getLocalyticsQaKey() {
        return PreferencesHelper.getInstance().getAppInfoValue("localyticsQaKey");
    }

    public static String getProdEncryptionKey() {
        return PreferencesHelper.getInstance().getAppInfoValue("prodEncryptionKey");
    }

    public static String getQaEncryptionKey() {
        return PreferencesHelper.getInstance().getAppInfoValue("qaEncryptionKey");
    }

    public static String getTokenServiceDeviceIdProd() {
        return PreferencesHelper.getInstance().getAppInfoValue("tokenServiceDeviceIdProd");
    }

    public SessionManager getAnalyticsHelper() {
        return analyticsHelper;
    }

    public HashMap getIconNames() {
        return iconNames;
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    /**
     * getMemoryClass gives megabytes, and multiplying by 1,048,576 turns that into bytes. For
     * example, a class of 32 gives 33,554,432 bytes, which is above the 30 MB bound and below the
     * 40 MB bound, so the level is NORMAL. A class of 24 gives LOW and 48 gives HIGH. The int
     * product fits for classes up to 2047 MB.
     */
    private void configureMemory() {
        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final int memoryClassBytes = am.getMemoryClass() * (1024 * 1024);
        memoryBytes = memoryClassBytes;

        final PerformanceLevel level;
        if (memoryClassBytes <= 30 * (1024 * 1024)) {
            level = PerformanceLevel.LOW;
        } else if (memoryClassBytes >= 40 * (1024 * 1024)) {
            level = PerformanceLevel.HIGH;
        } else {
            level = PerformanceLevel.NORMAL;
        }
        this.memoryLevel = level;

        // The byte count and the level are stored here first and then passed to the image settings
        // and the quality limits.
        Settings.setSettingValue(memoryBytes);
        ImageLoader.applyQualityLimits(level);
    }

    /**
     * Runs once for each event sent to the TrustEvents listener that onCreate registers.
     */
    private static void handleTrustEvent(final String category, final String message) {
        AppLogger.shouldLog();
    }

    private void registerMediaReceiver() {

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Once a data scheme is added, the filter only matches intents whose data URI uses "file",
        // and this is how media mount broadcasts arrive.
        filter.addDataScheme("file");
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_UMS_CONNECTED);
        filter.addAction(Intent.ACTION_UMS_DISCONNECTED);

        // Must be created before onCreate sets its listener and reads isMounted.
        mediaReceiver = new MediaReceiver();

        registerReceiver(mediaReceiver, filter);
    }

    /**
     * The receiver object is created only once and reused on later calls. Because it goes through
     * LocalBroadcastManager, it only gets broadcasts with this action sent from inside this
     * process. onTerminate unregisters it.
     */
    private void registerPinningReceiver() {
        if (pinningReceiver == null)
            pinningReceiver = new PinningFailureReportBroadcastReceiver();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                        pinningReceiver,
                        new IntentFilter("com.datatheorem.android.trustkit.reporting.BackgroundReporter:REPORT_VALIDATION_EVENT")
                );
    }

    /**
     * Formatting to the minute and then parsing back removes the seconds. For example, 14:37:52
     * becomes 14:37:00, adding an hour gives 15:37, and the result is "03:37 PM" followed by the
     * zone abbreviation. If parsing fails, the error is only printed and formattedTime keeps its
     * earlier value, which is null on the first call.
     */
    private void formatTimeOneHourAhead() {
        try {

            DateFormat displayFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm");

            String currentTime = displayFormat.format(new Date());

            Date d = displayFormat.parse(currentTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.HOUR, 1);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a z");

            formattedTime = sdf.format(cal.getTime());


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void unregisterPinningReceiver() {
        if (pinningReceiver != null)
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(pinningReceiver);
    }

    public void setAppInfoResponse(ResponseData appInfoResponse) {
        PreferencesHelper.getInstance().setPreferenceAppInfoResponse(appInfoResponse);
    }

    @Override
    public String getAppTitle() {
        return appContext.getString(R.string.app_title);
    }

    @Override
    public String getAppSubtitle() {
        return appContext.getString(R.string.app_subtitle);
    }

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public String getAppDescription() {
        return appContext.getString(R.string.app_desc);
    }

    @Override
    public String getPlatformName() {
        return "Sample-Rx-Mobile-Prod";
    }

    /**
     * timeoutTime is in milliseconds and is unboxed, so it must not be null. The timer ticks once
     * every 60,000 ms until it finishes.
     */
    public void startSessionTimer(Long timeoutTime) {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        sessionTimer = new CountDownTimer(timeoutTime, 60000) {
            public void onTick(long millisUntilFinished) {
                // If no listener is set, ticks and expiry are dropped. Each callback reads the
                // field again, so a listener set later still gets the callbacks after it.
                if (timeoutListener != null) {

                    // toMinutes rounds down, and adding one rounds the time left up. For example,
                    // 299,500 ms left gives 4 + 1 = 5 minutes, so the warning never says 0 while
                    // time remains.
                    timeoutListener.warnSessionEnding(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) + 1, formattedTime);

                }
            }

            public void onFinish() {
                //to end session
                if (timeoutListener != null) {
                    timeoutListener.onSessionExpired();
                }
            }
        };

        // Runs before start so that formattedTime is filled in before any tick passes it to the
        // listener.
        formatTimeOneHourAhead();
        // Each call makes a new timer and replaces the field; an earlier timer is cancelled
        // first.
        sessionTimer.start();
    }

    /**
     * Only one listener is held, and each call replaces the one before it; passing null turns off
     * the session callbacks.
     */
    public void setTimeoutListener(SessionTimeoutCallback sessionTimeoutCallback) {
        this.timeoutListener = sessionTimeoutCallback;
    }
    /**
     * Sets an empty string, not null, so code that reads the token gets an empty value rather than
     * a missing one.
     */
    public void clearIceToken(){
        sessionManager.setiCEtoken("");
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex needs the base context that super.attachBaseContext has just attached, and it
        // must run before classes from the secondary dex files are used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        // This comes first so that the thread and VM policies cover all the startup work below.
        if (debugMode) {
            configureStrictMode();
        }

        // Registered before super.onCreate, so the callback is in place for the first activity.
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays unless
        // screenshots are turned on in FeatureFlags.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (!FeatureFlags.isScreenShotEnable) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }


            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Everything after this line runs with the Hilt component that the generated base class
        // sets up in its onCreate.
        super.onCreate();

        iceUtil = IceUtil.getInstance(this);
        final Context appCtx = getApplicationContext();
        // From here on, getAppContext and the title and description getters that read appContext
        // can be used.
        appContext = appCtx;

        // The Application is held strongly as this, so get returns it straight away.
        final Reference<Application> app = new WeakReference<>(this);

        CvsSdk.INSTANCE.init(app.get());

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        FirebaseConfigUtil.getInstance();

        AnalyticsTracker.initialize(this);
        registerPinningReceiver();

        Analytics.initialize(this);

        // Each singleton gets the application context, not an activity, so it can keep the context
        // for the whole process.
        SeveritiesTimestamp.getInstance().init(getApplicationContext());
        //Init DrugFileCache
        DrugFileCache.getInstance().setContext(getApplicationContext());
        SeveritiesDatabase.getInstance().setContext(getApplicationContext());
        //Init NetworkStatus
        NetworkStatus.getInstance().init(getApplicationContext());
        //Init UserProfileStore
        UserProfileStore.getInstance().initialize(getApplicationContext());

        // Both must run before the image cache and media listener setup below, which use the
        // quality limits and mediaReceiver.
        configureMemory();
        registerMediaReceiver();

        // initializeComponent runs each initializer together with its dependencies and keeps the
        // result, so a component that was already set up is not run again.
        AppInitializer startup = AppInitializer.getInstance(appContext);

        startup.initializeComponent(CVSDaldeRiaInitializer.class);
        startup.initializeComponent(CVSSessionReplayInitializer.class);

        TrustEvents.INSTANCE.addListener((category, message) -> handleTrustEvent(category, message));

        // The listener copies the mount state into networkAvailable whenever it changes, and this
        // changes the AtomicBoolean already given to ImageCache.
        mediaReceiver.setListener(new MediaReceiver.Listener() {
            @Override
            public void onStateChanged() {
                networkAvailable.set(mediaReceiver.isMounted());
            }
        });
        networkAvailable = new AtomicBoolean(mediaReceiver.isMounted());



        // Decoded once here and handed to ImageCache as its shared placeholder bitmap.
        Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.start_image_placeholder);
        ImageCache.getInstance().setPlaceholder(networkAvailable, placeholder);
        // Unregistered and set to null in onTerminate.
        tracker = new NetworkStateMonitor();

        tracker.register(getApplicationContext());


        analyticsHelper = new SessionManager(getApplicationContext());
        // Init SessionTracker
        SessionTracker.getInstance().init(getApplicationContext());
        //Init HttpFetcher
        HttpFetcher.getInstance().setContext(this);
        NetworkStatus.getInstance().init(this);
        CookieSyncManager.createInstance(getApplicationContext());


        // The device UUID in text form has 36 characters, and removing the hyphens leaves 32 hex
        // digits. For example, 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3a456426614174000.
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
        UUID uuid = deviceUuidFactory.getDeviceUuid();
        String iceDeviceToken = uuid.toString();
        iceDeviceToken = iceDeviceToken.replaceAll("-", "");

        // Built late in onCreate, so getIconFiles and getIconNames return null until this point.
        this.populateIconFiles();
        this.populateIconNames();
        // The sync callbacks take a stack trace at the moment they are called, which shows the
        // code that caused the noted app op. The async callback has no such stack, so it uses the
        // message from the platform instead.
        AppOpsManager.OnOpNotedCallback uprobe = new AppOpsManager.OnOpNotedCallback() {
            private void logOp(String op, String uprobeData) {

            }

            @Override
            public void onNoted(SyncNotedAppOp op) {
                logOp(op.getOp(), Arrays.toString(new Throwable().getStackTrace()));
            }

            @Override
            public void onSelfNoted(SyncNotedAppOp op) {
                logOp(op.getOp(), Arrays.toString(new Throwable().getStackTrace()));
            }


            @Override
            public void onAsyncNoted(AsyncNotedAppOp asyncOp) {
                logOp(asyncOp.getOp(), asyncOp.getMessage());
            }
        };
        AppOpsManager appOpsManager = getSystemService(AppOpsManager.class);
        // getSystemService can return null, and in that case no app-op callback is installed and
        // startup goes on.
        if (appOpsManager != null) {
            // Using the main executor makes the callbacks run on the main thread.
            appOpsManager.setOnOpNotedCallback(getMainExecutor(), uprobe);
        }

    }

    /**
     * The platform calls onTerminate only in emulated process environments, so this cleanup does
     * not run when the process is killed on a real device.
     */
    @Override
    public void onTerminate() {
        stopService(new Intent(getAppContext(), RefreshService.class));
        tracker.unregister();
        tracker = null;
        analyticsHelper = null;
        unregisterPinningReceiver();
        super.onTerminate();
    }

    /**
     * The thread policy logs every detected violation and shows a dialog for it. The VM policy
     * logs leaked SQLite and closeable objects and then kills the process.
     */
    private void configureStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyDialog()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
    }

    /**
     * Maps icon image file names to drawable IDs, and several keys share one drawable. For
     * example, "viewOrders.png" and "viewRecentOrdersICE.png" both map to the track-orders icon. A
     * new map replaces the old one on each call.
     */
    private void populateIconFiles() {
        iconFiles = new HashMap();
        iconFiles.put("velriTec.png", R.drawable.app_icon_autorefill);
        iconFiles.put("mailService.png", R.drawable.app_icon_mail_service);
        iconFiles.put("account.png", R.drawable.app_icon_manage_account);
        iconFiles.put("viewRecentOrdersICE.png", R.drawable.app_icon_track_orders);
        iconFiles.put("viewOrders.png", R.drawable.app_icon_track_orders);
        iconFiles.put("viewRxHistory.png", R.drawable.app_icon_prescription);
        iconFiles.put("refillPrescriptions.png", R.drawable.app_icon_prescription);
        iconFiles.put("checkDrugCosts.png", R.drawable.app_icon_check_drugcost);
        iconFiles.put("pharmacyLocator.png", R.drawable.app_icon_pharmacy_locator);
        iconFiles.put("viewIDCard.png", R.drawable.app_icon_idcard_medical);
        iconFiles.put("currentPrescription.png", R.drawable.app_icon_current_prescription);
        iconFiles.put("viewFinancialSummary.png", R.drawable.app_icon_financial_summary);
        iconFiles.put("autoRefillICE.png", R.drawable.app_icon_auto_refill);
        iconFiles.put("refillPrescriptionsICE.png", R.drawable.app_icon_auto_refill);

    }

    /**
     * The keys are the file names without ".png". Most values are view IDs, but the logo key maps
     * to a drawable, so callers cannot treat every value as an R.id.
     */
    private void populateIconNames() {
        iconNames = new HashMap();
        iconNames.put("velriTec", R.id.app_name_auto_refill);
        iconNames.put("mailService", R.id.app_name_mail_service);
        iconNames.put("account", R.id.app_name_manage_account);
        iconNames.put("viewRecentOrdersICE", R.id.app_name_recent_orders);
        iconNames.put("viewOrders", R.id.app_name_recent_orders);
        iconNames.put("viewRxHistory", R.id.app_name_rx_history);
        iconNames.put("refillPrescriptions", R.id.app_name_manage_refills);
        iconNames.put("checkDrugCosts", R.id.app_name_check_drug_cost);
        iconNames.put("pharmacyLocator", R.id.app_name_pharmacy_locator);
        iconNames.put("viewIDCard", R.id.app_name_id_card);
        iconNames.put("currentPrescription", R.id.app_name_current_prescription);
        iconNames.put("viewFinancialSummary", R.id.app_name_financial_summary);
        iconNames.put("autoRefillICE", R.id.app_name_manage_refills);
        iconNames.put("refillPrescriptionsICE", R.id.app_name_rx_history);

        iconNames.put("cvsApplogo", R.drawable.app_icon_cvs_logo);


    }
}
