/*
 * Shared behaviour for screens that extend this abstract activity: session idle timeout, sign-out,
 * managed and fragment dialogs, web-page launching, rating prompts, app-info refresh and Google
 * Play in-app updates. onCreate marks the window secure, installs the optional layout, styles the
 * system bars, creates the idle-session handler and the logout view model, then starts an update
 * check; while the session is valid, every touch-down refreshes its last access time. Numbered
 * dialogs are built lazily in onCreateDialog, and both the sign-out confirmation and the
 * session-idle dialog end by running LogoutTask. LogoutTask calls the logout URL off the main
 * thread, then on the main thread clears tokens, preferences and cached files and routes the
 * screen according to its activity type. App info is fetched again from the app-info retry dialog
 * and on every onRestart, and is stored on the application object.
 */
package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.analytics.ScreenName;
import app.dialogs.AlertMessageDialog;
import app.dialogs.ChoiceDialog;
import app.dialogs.MessageDialog;
import com.dortevia.dortevia.ui.dialogs.RateDialog;
import app.mfa.ExpireTokenService;
import app.parse.HttpClientFactory;
import app.dornevio.helper.RxHelper;
import app.analytics2.AnalyticsTracker;
import analytics.Analytics;
import medallia.MedalliaHelper;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersCache;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.core.async.fragment.BaseAsyncFragment;
import com.dortevia.dortevia.helpCenter.HelpCenterActivity;
import com.dortevia.dortevia.network.RefreshService;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.synclib.helper.DownloadService;
import com.dortevia.dortevia.synclib.helper.VersionCheckListener;
import com.dortevia.dortevia.synclib.helper.VersionCheckTask;
import com.dortevia.dortevia.synclib.util.SharedPreferencesManager;
import com.dortevia.dortevia.synclib.util.Util;
import com.dortevia.dortevia.ui.AlertDialogFragment;
import com.dortevia.dortevia.ui.BaseDialogFragment;
import com.dortevia.dortevia.ui.MfaOptionsFragment;
import com.dortevia.dortevia.ui.UiCallback;
import com.dortevia.dortevia.ui.VerifyAccountFragment;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.NetworkUtil;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.util.firebasePerformance.CvsPerformanceImpUtil;
import com.dortevia.dortevia.v2.viewmodel.MFALogoutViewModel;
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dagger.hilt.android.AndroidEntryPoint;

import androidx.annotation.NonNull;
import app.ads.LoadingListener;
import app.listener.ResponseCallback;
import app.ui.common.BaseActivity;
import errors.ServiceException;
import settings.SettingsStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * With the class-argument form of AndroidEntryPoint the activity has to extend the generated
 * Hilt_BaseActivity2 superclass, which is what connects this class and its subclasses to Hilt
 * injection.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public abstract class BaseActivity2 extends Hilt_BaseActivity2 implements View.OnClickListener, LoadingListener, UiCallback, AlertDialogFragment.AlertListener, RateDialog.RateListener, HeaderLogoutFragment.LogoutListener {


    /**
     * Extra keys written into WebBasedActivity intents by startWebBasedActivity; CHECK_RATE_KEY is
     * instead read by onNewIntent to decide whether to run checkRate.
     */
    public static final String EXTRA_PAGE_NAME = "page_name";
    public static final String MODULE_NAME = "module_name";
    public static final String GREY_HEADER = "grey_header";
    public static final String CHECK_RATE_KEY = "check_rate";
    public static final String REMOVE_SIGNIN_BUTTON = "remove_signin_button";

    /**
     * Every WebBasedActivity launched through startWebBasedActivity uses this request code, but
     * this class's onActivityResult only acts on IN_APP_UPDATE_REQUEST_CODE.
     */
    public static final int REQUEST_CODE_EXPIRED = 601;
    /**
     * startWebBasedActivity adds this extra only when sessionListenerEnabled is false, while
     * launchAboutActivity always writes it with the given value.
     */
    public static final String EXTRA_DISABLE_SESSION_LISTENER = "disable_session_listener";
    public static final String JPMC_FLOW = "jpmc_navigation_flow";
    public static final String HTTPS = "https://";
    public static final String GOTO_BACK_AFTER_LOGIN = "go_back_login";
    public static final String HELP_CENTER_SCREEN = "Help_center_screen_after_login";
    public static final String IS_SWITCH_TO_LOGIN = "switch_to_login";
    public static final String IS_GO_TO_LOGIN_AFTER_REG = "login_after_reg";
    private static final String TAG = "i";

    /**
     * These ids go through showDialog(int) next to the R.id dialog ids, so each must differ from
     * every other case in the onCreateDialog switch.
     */
    protected static final int DIALOG_APPINFO_FAILED = 54321;
    protected static final int DIALOG_RATE_ID = 30001;
    /**
     * Public so other classes can request the save-user-id info dialog that onCreateDialog builds
     * for this id.
     */
    public static final int INFO_DIALOG_REMEMBER_ME_ID = 31002;


    /**
     * Tag used by showDialog(BaseDialogFragment) and dismissDialog, so at most one fragment dialog
     * is shown under it; showing a new one first dismisses the old.
     */
    protected final String DEFAULT_DIALOG_TAG = "dialog";
    /**
     * Kept in a field so onStop removes the very same Consumer instance that onStart registered; a
     * fresh method reference there would not match the registered one.
     */
    private final Consumer<Integer> mCallback = this::onScreenRecordingChanged;


    public SettingsStore cvsWipJS;


    protected void navigateTo(Class<?> destination) {
        navigateTo(destination, null);
    }

    /**
     * Null extras start the destination with no extras.
     */
    protected void navigateTo(Class<?> destination, Bundle extras) {
        Intent intent = new Intent(this, destination);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // With CLEAR_TOP plus SINGLE_TOP, if the destination is already in the task then the
        // activities above it finish and the existing instance gets the intent through onNewIntent
        // instead of being recreated; for subclasses of this class, that is how a CHECK_RATE_KEY
        // extra reaches checkRate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    /**
     * Shows a plain platform Dialog directly, outside both the managed showDialog(int) cache and
     * the fragment manager.
     */
    public void showDialog(Dialog dialog) {
        dialog.show();
    }

    /**
     * Assigned only in onAttachFragment when a HeaderLogoutFragment attaches and null until then,
     * so removeSignInButton and the header reset in LogoutTask both need such a fragment present.
     */
    protected HeaderLogoutFragment fragment;

    public void showMedalliaFeedbackForm(@NonNull String initiativeID) {

        // Passes the no_access_token string as the second argument and, unlike the two-argument
        // overload, makes no empty-id check.
        MedalliaHelper.showFeedbackForm(initiativeID, getString(R.string.no_access_token));
    }


    public void showMedalliaFeedbackForm(@NonNull String initiativeID, @NonNull String tag) {

        // An empty initiative id shows nothing at all.
        if (initiativeID.isEmpty()) return;

        // An empty tag falls back to the instruction string: a call with tag "" passes
        // getString(R.string.instruction), while tag "abc" passes "abc" unchanged.
        String finalTag = tag.isEmpty() ?
                getString(R.string.instruction) : tag;
        MedalliaHelper.showFeedbackForm(initiativeID, finalTag);
    }

    public void showDialogWithTag(BaseDialogFragment dialog, String tag) {
        // Dismissing whatever is shown under the same tag first keeps one dialog per tag; because
        // that lookup casts to BaseDialogFragment, the tag must not be used by any other fragment
        // type.
        dismissDialogWithTag(tag);
        dialog.show(getSupportFragmentManager(), tag);
    }

    public void showDialog(BaseDialogFragment dialog) {
        showDialogWithTag(dialog, DEFAULT_DIALOG_TAG);
    }

    public void startWebBasedActivity(String url, String pageName,
                                      boolean sessionListenerEnabled) {
        // The convenience overloads all funnel into the seven-argument form; this one keeps the
        // current task stack, adds no welcome message, and passes removeSignInButton false and an
        // empty header title.
        startWebBasedActivity(url, pageName, false, sessionListenerEnabled, null, false, "");
    }

    public void startWebBasedActivity(String url, String pageName, String headerTitle,
                                      boolean sessionListenerEnabled) {
        startWebBasedActivity(url, pageName, false, sessionListenerEnabled, null, false, headerTitle);
    }

    public void startWebBasedActivity(String url, String pageName,
                                      boolean sessionListenerEnabled,
                                      boolean singleActivity) {
        // Mind the argument order: this overload's fourth parameter, singleActivity, becomes the
        // third argument, isSingleActivity, of the full method.
        startWebBasedActivity(url, pageName, singleActivity, sessionListenerEnabled, null, false, "");
    }

    public void startWebBasedActivityWithNewWelcomeMsg(String url, String pageName,
                                                       boolean sessionListenerEnabled,
                                                       String newWelcomeMsg) {
        // The only overload that passes removeSignInButton true, and it always sends a welcome
        // message along with it.
        startWebBasedActivity(url, pageName, false, sessionListenerEnabled, newWelcomeMsg, true, "");
    }

    protected void startWebBasedActivity(String url, String pageName,
                                         boolean isSingleActivity,
                                         boolean sessionListenerEnabled,
                                         String welcomeMessage,
                                         Boolean removeSignInButton, String headerTitle
    ) {
        // The application context only names the component; the launch still goes through this
        // activity's startActivityForResult, so the result comes back here.
        Intent webIntent = new Intent(getApplicationContext(), WebBasedActivity.class);
        webIntent.putExtra("load_url", url);
        webIntent.putExtra(EXTRA_PAGE_NAME, pageName);
        webIntent.putExtra(REMOVE_SIGNIN_BUTTON, removeSignInButton);
        webIntent.putExtra(MODULE_NAME, headerTitle);

        // A null or empty welcome message adds no welcome_msg extra, so the receiving screen sees
        // none.
        if (!TextUtils.isEmpty(welcomeMessage)) {
            webIntent.putExtra("welcome_msg", welcomeMessage);
        }

        // When isSingleActivity is set, an existing WebBasedActivity in the task is reused and
        // everything above it finishes.
        if (isSingleActivity) {
            webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // The disable flag is written only when listening is off; when it is on, the extra is
        // simply absent.
        if (!sessionListenerEnabled) {
            webIntent.putExtra(EXTRA_DISABLE_SESSION_LISTENER, true);
        }
        // Even the overloads that ignore results start the page for a result with
        // REQUEST_CODE_EXPIRED, so every web page reports back to this activity.
        startActivityForResult(webIntent, REQUEST_CODE_EXPIRED);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts, so a whole gesture refreshes the last access time once, and
        // only while the session is still valid, so a touch cannot revive an expired session; the
        // event always continues to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (((DorteviaApp) getApplication()).getSessionManager().isSessionValid()) {
                ((DorteviaApp) getApplication()).getSessionManager().updateLastAccessTime();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void dismissDialog() {
        dismissDialogWithTag(DEFAULT_DIALOG_TAG);
    }

    /**
     * A missing fragment is ignored; a fragment under this tag that is not a BaseDialogFragment
     * makes the cast throw ClassCastException.
     */
    public void dismissDialogWithTag(String tag) {
        BaseDialogFragment dialogFragment = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Does nothing unless a subclass overrides it; LogoutTask calls it for a WebBasedActivity page
     * that none of its other page cases match.
     */
    public void closeActivity() {

    }

    /**
     * Empty callback hooks; a subclass that needs one overrides it.
     */
    @Override
    public void onEndLoading(String path) {

    }

    public void onError(String path) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with pauseCollection in onPause, so collection is toggled along with the
        // foreground state of each screen.
        Analytics.resumeCollection(this);
    }

    @Override
    public void onStartLoading(String path) {

    }

    @Override
    public void onCancel(String path) {
    }

    public void onCancelProgressDialog(int id) {

    }

    @Override
    public void onHideAlert(int id) {

    }


    @Override
    public void onException(String path, Exception exception) {

        // ServiceException gets the connection-unavailable alert and any other exception the
        // generic request error; both go under the default tag, so they replace any fragment
        // dialog already shown there.
        if (exception instanceof ServiceException) {
            showDialog(AlertDialogFragment.newInstance(R.id.alert_internet_connection_dialog,
                    getString(R.string.CONNECTION_UNAVAILABLE_ERROR),
                    getString(R.string.CONNECTION_UNAVAILABLE_MSG),
                    getString(R.string.start_retry), false));
        } else {

            showDialog(AlertDialogFragment.newInstance(R.id.select_fill_alert_dialog,
                    getString(R.string.request_not_processed),
                    getString(R.string.request_sorry_error),
                    getString(R.string.start_retry), false));
        }
    }

    /**
     * Same split as onException, for callers that show the text themselves; any exception that is
     * not a ServiceException, null included, maps to the generic error.
     */
    public String getErrorTextByException(Exception exception) {
        if (exception instanceof ServiceException) {
            return getString(R.string.registration_connection_title);
        }
        return getString(R.string.start_generic_error);
    }

    protected void addWorkerFragment(BaseAsyncFragment<?> fragment, String tag) {
        ViewUtils.addWorkerFragment(getSupportFragmentManager(), fragment, tag);
    }

    protected void addAutoStartWorkerFragment(BaseAsyncFragment<?> fragment, String tag) {
        ViewUtils.addAutoStartWorkerFragment(getSupportFragmentManager(), fragment, tag);
    }

    /**
     * The tag check stops a restored fragment from being added a second time after recreation,
     * because the fragment manager re-adds restored fragments on its own; commit() is applied
     * asynchronously and throws IllegalStateException once state has been saved.
     */
    protected void addUiFragmentIfNeeded(int containerId, String tag, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(containerId, fragment, tag).commit();
        }
    }

    protected void cancelWorkerFragment(String tag) {
        // The tag must name a BaseAsyncFragment, or the cast throws; an unknown tag does nothing.
        BaseAsyncFragment<?> fragment = (BaseAsyncFragment<?>) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragment.cancel();
        }
    }

    protected void removeWorkerFragment(String tag) {
        ViewUtils.removeWorkerFragment(getSupportFragmentManager(), tag);
    }

    /**
     * Layout resource that onCreate installs; 0 means the subclass sets its own content view
     * later.
     */
    protected abstract int getContentViewId();

    // Library-version mend: activity 1.3.1 (the newest this build links) does not yet hand view-model
    // factories the CreationExtras and saved-state handles that activity 1.5+ provides, and Hilt's
    // view-model factory (MFALogoutViewModel in onCreate) needs them. These two do what 1.5+ does.
    public BaseActivity2() {
        super();
        // Enabling saved-state handles has to happen while the lifecycle is still INITIALIZED,
        // which is why it runs in the constructor rather than in onCreate.
        SavedStateHandleSupport.enableSavedStateHandles(this);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Built fresh on every call, so the extras reflect the activity's current intent whenever
        // a view model is first created.
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, getApplication());
        extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
        // With no intent or no extras, DEFAULT_ARGS_KEY stays unset and the saved-state handle
        // starts without default arguments.
        if (getIntent() != null && getIntent().getExtras() != null) {
            extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getIntent().getExtras());
        }
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the generated superclass and fragment restoration are done
        // before this class reads anything.
        super.onCreate(savedInstanceState);
        // FLAG_SECURE on every screen of this class keeps its content out of screenshots, screen
        // recordings and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // getContentViewId is called twice here, so it must return the same value on each call.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }

        // Cached for the idle handler and the dialogs below; openMenuScreen later reassigns it
        // from the same source.
        sessionManager = ((DorteviaApp) getApplication()).getSessionManager();

        Window window = getWindow();

        // Only above UPSIDE_DOWN_CAKE, that is API 35 and later, do the bars turn transparent and
        // content draw behind them; views then need edgeToEdgeImplementation to pad themselves by
        // the insets.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            // Through the decor view: a screen that sets its own content view later (id 0) has none installed yet.
            WindowInsetsController controller = window.getDecorView().getWindowInsetsController();
            if (controller != null) {
                // A value of 0 with the light-status-bars mask clears that bit, so status bar
                // icons are drawn light over the app's content.
                controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }

            // From here on the window no longer fits content inside the system bars.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            // On older levels the window draws its own bar backgrounds, translucency is cleared so
            // the color takes effect, and the status bar is set to black.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // Bound to the thread running onCreate, which is the main thread, so handleMessage can
        // show dialogs; only message code 100 is acted on, and it ends the session, reports and
        // resets the search tap count, then shows the non-cancelable session-idle dialog whose OK
        // button runs LogoutTask.
        sessionListener = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    sessionManager.endSession(true);
                    sessionManager.setSessionActive(false);
                    Map<String, Object> contextData = new HashMap<>();
                    // The count is sent as a string, so 7 is sent as "7", and it is reset to 0
                    // right after so the next session counts from zero.
                    contextData.put(ParamKey.CDC_SEARCH_COUNTS.getLabel(), "" + PreferencesHelper.getInstance().getSearchButtonTapCount());
                    AnalyticsTracker.trackEvent(EventName.CDC_SEARCH_COUNT.getLabel(), contextData, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    PreferencesHelper.getInstance().setSearchButtonTapCount(0);
                    showDialog(R.id.dialog_session_idle);


                }
            }
        };

        // Always true here, and both LogoutTask constructions pass it as useMfa, so logout
        // completion takes the MFALogoutViewModel branch.
        shouldUseBeneficiaryID = true;

        // Scoped to this activity and created through the extras from
        // getDefaultViewModelCreationExtras.
        mfaLogoutViewModel = new ViewModelProvider(this).get(MFALogoutViewModel.class);

        // The flag is static: once the user cancels the update flow in any instance, activities
        // created later in the same process skip the check.
        if (!USER_CANCELLED_APP_UPDATE) {
            checkForAppUpdate();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog(int) calls this once per id and then caches and reshows the returned dialog
        // until removeDialog(id) drops it, which is why several paths remove a dialog before
        // showing it again.
        Dialog dialog;
        switch (id) {
            case R.id.start_dialog_sign_out:
                MessageDialog messageDialog = new MessageDialog(this, new int[]{R.string.start_sign_out_confirm_message});
                messageDialog.setCancelable(true);
                messageDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // The session ends before the task starts; LogoutTask ends it again later
                        // with its own expired flag.
                        sessionManager.endSession(true);
                        Log.e("LogoutTask@@", "baseActivity");
                        BaseActivity2 activity = BaseActivity2.this;
                        // HelpCenterActivity, PlanAndBenefitActivity and
                        // app.ui.common.BaseActivity subclasses finish at once. WebBasedActivity
                        // sends both finish broadcasts, PortalDirectionActivity finishes and sends
                        // only the help center one, and any other type stays open for LogoutTask
                        // to route.
                        if (!(activity instanceof HelpCenterActivity) && !(activity instanceof PlanAndBenefitActivity)
                                && !(activity instanceof BaseActivity)) {
                            if (activity instanceof WebBasedActivity) {
                                activity.sendFinishBroadcasts();
                            } else if (activity instanceof PortalDirectionActivity) {
                                activity.finish();
                                Intent intent = new Intent();
                                intent.setAction("FINISH_HELP_CENTER");
                                sendBroadcast(intent);
                            }
                        } else {
                            activity.finish();
                        }
                        // Runs with isSessionExpired false, so the regular logout URL is used; the
                        // constructor shows the logout progress dialog, which onLogoutComplete
                        // removes only if this activity is not finishing.
                        logoutTask = new LogoutTask(BaseActivity2.this, false, shouldUseBeneficiaryID, mfaLogoutViewModel);
                        logoutTask.execute();
                    }
                }, R.string.start_sign_out);

                messageDialog.setCloseButtonText(getString(R.string.FormDetails_Cancel));

                dialog = messageDialog;
                break;
            case R.id.progress_dialog_logout:
                ProgressDialog progressDialog = new ProgressDialog(this);
                // Non-cancelable, and with back and search swallowed by the key listener, it stays
                // up until onLogoutComplete removes it.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.label_loading));
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        return false;
                    }
                });
                dialog = progressDialog;
                break;
            case R.id.not_yet_available_dialog:
                messageDialog = new MessageDialog(this, new int[]{R.string.home_not_yet_available_message});
                messageDialog.setCancelable(true);
                messageDialog.setCloseButtonText(R.string.FormDetails_OK);
                dialog = messageDialog;
                break;
            case R.id.progress_dialog_loading:
                // Same indeterminate spinner as the logout one but without the key listener; it is
                // non-cancelable as well.
                ProgressDialog loadingDialog = new ProgressDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
                loadingDialog.setMessage(getString(R.string.label_loading));
                dialog = loadingDialog;
                break;
            case R.id.dialog_session_idle:
                messageDialog = new MessageDialog(this, new int[]{R.string.start_session_expired_message});
                // Not cancelable, so the only way out is OK, which starts the logout.
                messageDialog.setCancelable(false);
                messageDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        logoutTask = new LogoutTask(BaseActivity2.this, false, shouldUseBeneficiaryID, mfaLogoutViewModel);
                        logoutTask.execute();
                    }
                }, R.string.FormDetails_OK);
                dialog = messageDialog;
                break;
            // Retry dialog for a failed app-info load: Try again refetches app info and Cancel
            // finishes the activity.
            case DIALOG_APPINFO_FAILED:
                messageDialog = new MessageDialog(this, new int[]{R.string.load_data_error});
                messageDialog.setCancelable(true);
                messageDialog.showPositiveButton(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {

                        // Offline, the else branch at the end removes and recreates this dialog so
                        // it shows again as a fresh instance.
                        final boolean isOnline = Util.isNetworkAvailable(BaseActivity2.this);
                        if (isOnline) {
                            CvsPerformanceImpUtil.startFirebaseTrace("and_mobileAppInfo_service");
                            // The listener is attached before execute so the result of this run
                            // reaches it.
                            final VersionCheckTask task = new VersionCheckTask(BaseActivity2.this, false, "Prod", AppConfig.getAppConfig());
                            task.setVersionCheckListener(new VersionCheckListener() {
                                @Override
                                public void onTaskComplete(ArrayList componentList) {
                                    ResponseData responseData = task.getResponseData();
                                    DorteviaApp app = (DorteviaApp) getApplication();
                                    // A response counts as valid only when both app name and
                                    // version are present; the logging flag, app info and the
                                    // first-run marker are then stored before any navigation.
                                    if (responseData.getAppName() != null &&
                                            responseData.getAppVersion() != null) {
                                        PreferencesHelper.getInstance().setLogging(responseData.isLogging());
                                        app.setAppInfoResponse(responseData);
                                        SharedPreferencesManager.setBooleanInfo(getApplicationContext(), "isFirstRunComplete", true);

                                        // Every branch calls openMenuScreen; they differ only in
                                        // whether DownloadService starts for new components, which
                                        // is skipped when the list is empty or when Util reports
                                        // free internal memory below 50.
                                        if (componentList.isEmpty()) {
                                            AppLogger.d(TAG, "No new component available");

                                            openMenuScreen();
                                        } else if (Util.getFreeInternalMemory(
                                                BaseActivity2.this) < 50) {
                                            AppLogger.d(TAG,
                                                    "Not enough space... Continue with old data");

                                            openMenuScreen();
                                        } else {
                                            openMenuScreen();

                                            // openMenuScreen may already have finished this
                                            // activity, but the service is still started in the
                                            // same call.
                                            Intent downloadService = new Intent(
                                                    BaseActivity2.this,
                                                    DownloadService.class);
                                            downloadService.putExtra("ref_id",
                                                    app.getAppInfoResponse().getRefId());
                                            Bundle componentBundle = new Bundle();
                                            componentBundle.putSerializable("component_list", componentList);
                                            downloadService.putExtras(componentBundle);
                                            startService(downloadService);
                                        }
                                        CvsPerformanceImpUtil.onResponseFirebaseImp("and_mobileAppInfo_service", responseData.getStatusCode());

                                    } else {

                                        // On an invalid response, the retry dialog appears again
                                        // only if no earlier run ever stored app info; otherwise
                                        // the app continues with the data it already has.
                                        boolean wasFirstRunComplete =
                                                SharedPreferencesManager.getBooleanInfo(getApplicationContext(), "isFirstRunComplete");
                                        if (!wasFirstRunComplete) {
                                            showDialog(DIALOG_APPINFO_FAILED);
                                        } else {
                                            openMenuScreen();
                                        }
                                        CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");

                                    }
                                    // The trace stops on both outcomes, and the remote app-info
                                    // values are copied into preferences after either one.
                                    CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
                                    PreferencesHelper.getInstance().setRemoteAppInfoObjectValues(
                                            ResponseData.getAppInfoKeysModel());
                                }
                            });
                            final StringBuilder urlBuilder = new StringBuilder();
                            // Same base-path rule as getVersionCheckUrl: the env_values entry at
                            // the saved position picks a base only when both the delivery and env
                            // pairs match, and an entry other than the four listed names leaves
                            // the base empty, so the URL starts at "serviceName=".
                            if (getString(R.string.DELIVERY).equals(getString(R.string.conf_delivery))
                                    && getString(R.string.ENV).equals(getString(R.string.conf_env))) {
                                final String sEnv = getResources().getStringArray(
                                        R.array.env_values)[PreferencesHelper.getInstance().getEnvPosition()];
                                if (sEnv.equals("prod")) {
                                    urlBuilder.append(getString(R.string.appinfo_prod_path));
                                } else if (sEnv.equals("sit1")) {
                                    urlBuilder.append(getString(R.string.appinfo_sit1_path));
                                } else if (sEnv.equals("sit2")) {
                                    urlBuilder.append(getString(R.string.appinfo_sit2_path));
                                } else if (sEnv.equals("sit3")) {
                                    urlBuilder.append(getString(R.string.appinfo_sit1_path));
                                }
                            } else {
                                urlBuilder.append(getString(R.string.start_appinfo_default_path));
                            }
                            // The query is appended straight after the base path, so that path
                            // must already end in '?' or '&'. For example, base +
                            // "serviceName=MobileAppInfo&appName=Dortevia_ANDROID_Phone&version=45.0".
                            urlBuilder.append("serviceName=MobileAppInfo&");
                            urlBuilder.append("appName=Dortevia_ANDROID_Phone&");
                            urlBuilder.append("version=45.0");

                            final String selectedEnv = getResources().getStringArray(
                                    R.array.env_values)[PreferencesHelper.getInstance().getEnvPosition()];

                            // The request runs asynchronously; the listener above handles its
                            // completion.
                            task.execute(urlBuilder.toString());
                        } else {
                            // removeDialog makes onCreateDialog build a new instance for the
                            // showDialog that follows.
                            removeDialog(DIALOG_APPINFO_FAILED);
                            showDialog(DIALOG_APPINFO_FAILED);
                        }
                    }
                }, R.string.start_try_again);
                // This later setCancelable(false) is the one that takes effect, so only the two
                // buttons close the dialog.
                messageDialog.setCancelable(false);
                messageDialog.setCloseListener(new MessageDialog.ClickCallback() {
                    @Override
                    public void onClick() {
                        // Cancel finishes the activity without retrying.
                        BaseActivity2.this.finish();

                    }
                });
                messageDialog.setCloseButtonText(getString(R.string.FormDetails_Cancel));
                dialog = messageDialog;
                break;
            case R.id.registration_dialog:
                // The width is stretched to MATCH_PARENT through the window attributes once the
                // dialog exists.
                dialog = createRegistrationDialog(R.id.registration_dialog);
                dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case DIALOG_RATE_ID:
                // This activity is the RateListener, so onRateClicked, onNoClicked and
                // onRemindLaterClicked receive the user's choice.
                RateDialog rateDialog = new RateDialog(this,
                        getString(R.string.rate_this_app_title),
                        getString(R.string.rate_and_review),
                        getString(R.string.rate),
                        getString(R.string.no),
                        this);
                dialog = rateDialog;
                break;
            case INFO_DIALOG_REMEMBER_ME_ID:
                AlertMessageDialog alertDialog = new AlertMessageDialog(this,
                        R.string.label_save_user_id,
                        R.string.label_save_user_id_info);
                dialog = alertDialog;
                break;

            default:
                // Unknown ids fall through to the platform default, which returns null.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;

    }

    public boolean isProd() {

        // The saved environment position indexes env_values directly, so a position outside the
        // array throws ArrayIndexOutOfBoundsException.
        final String sEnv = getResources()
                .getStringArray(R.array.env_values)[PreferencesHelper
                .getInstance()
                .getEnvPosition()];
        // Case is ignored, so both "prod" and "PROD" give true.
        return sEnv.equalsIgnoreCase("prod");
    }

    /**
     * The most recent task started by a sign-out or session-idle dialog, or null until one has
     * run.
     */
    public LogoutTask getLogoutTask() {
        return logoutTask;
    }

    @Override
    public void onLogoutButtonClick() {

        // With a valid session, a MfaOptionsFragment or VerifyAccountFragment in the container
        // sends the user to MainActivity's login instead of the sign-out confirmation, and any
        // other fragment gets the confirmation; with no valid session the button always opens
        // MainActivity's login.
        if (((DorteviaApp) getApplication()).getSessionManager().isSessionValid()) {

            Fragment currentFragment = getSupportFragmentManager()
                    .findFragmentById(R.id.activity_fragment_container);

            if (currentFragment instanceof MfaOptionsFragment ||
                    currentFragment instanceof VerifyAccountFragment) {

                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(IS_SWITCH_TO_LOGIN, true);
                startActivity(intent);

            } else {

                showDialog(R.id.start_dialog_sign_out);
            }
        } else {

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(IS_SWITCH_TO_LOGIN, true);
            startActivity(intent);
        }
    }

    /**
     * Every button path calls removeDialog(id), so the next showDialog(id) builds a fresh
     * ChoiceDialog instead of reusing this one.
     */
    private Dialog createRegistrationDialog(final int id) {
        ChoiceDialog choiceDialog = new ChoiceDialog(this);
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                removeDialog(id);
            }
        };

        choiceDialog.setOnCancelListener(onCancelListener);

        choiceDialog.setPrimaryCallback(new ChoiceDialog.PrimaryCallback() {

            @Override
            public void onClick() {
                removeDialog(id);
            }
        });

        choiceDialog.setSecondaryCallback(new ChoiceDialog.SecondaryCallback() {

            @Override
            public void onClick() {
                // Null active network info means no connection: a platform alert explains this and
                // registration does not start. The choice dialog is removed on both paths.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();

                if (ni == null) {
                    AlertDialog.Builder alert_box = new AlertDialog.Builder(BaseActivity2.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.registration_connection_title)
                            .setMessage(R.string.registration_connection);
                    alert_box.setPositiveButton(R.string.FormDetails_OK, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    alert_box.create().show();
                } else {
                    AnalyticsTracker.trackScreen(ScreenName.REGISTRATION_START.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                    goToRegistrationScreen();
                }

                removeDialog(id);
            }
        });

        choiceDialog.setFooterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog(id);
                // After removing the dialog, opens a fixed web address in whatever app handles
                // ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.pharmacy-portal.example"));
                startActivity(intent);
            }
        });


        // Not cancelable, so the cancel listener above only fires if code calls cancel() directly.
        choiceDialog.setCancelable(false);

        return choiceDialog;
    }

    /**
     * Uses the same URL rule as the retry in onCreateDialog; checkVersionInfo passes the result to
     * VersionCheckTask.
     */
    public String getVersionCheckUrl() {
        final StringBuilder urlBuilder = new StringBuilder();
        if (getString(R.string.DELIVERY).equals(getString(R.string.conf_delivery))
                && getString(R.string.ENV).equals(getString(R.string.conf_env))) {
            final String sEnv = getResources().getStringArray(R.array.env_values)[PreferencesHelper.getInstance().getEnvPosition()];
            if (sEnv.equals("prod")) {
                urlBuilder.append(getString(R.string.appinfo_prod_path));
            } else if (sEnv.equals("sit1")) {
                urlBuilder.append(getString(R.string.appinfo_sit1_path));
            } else if (sEnv.equals("sit2")) {
                urlBuilder.append(getString(R.string.appinfo_sit2_path));
            } else if (sEnv.equals("sit3")) {
                urlBuilder.append(getString(R.string.appinfo_sit1_path));
            }
        } else {
            urlBuilder.append(getString(R.string.start_appinfo_default_path));
        }
        urlBuilder.append("serviceName=MobileAppInfo&");
        urlBuilder.append("appName=Dortevia_ANDROID_Phone&");
        urlBuilder.append("version=45.0");

        getResources().getStringArray(R.array.env_values);


        return urlBuilder.toString();
    }

    public void goToHome() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, including this one,
        // leaving a new MainActivity as the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void goToRegistrationScreen() {
        CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();

        // All WebView cookies are removed and flushed before registration, so the registration
        // page starts without any existing session cookies.
        CookieManager.getInstance().removeAllCookie();
        cookieSyncManager.sync();

        AnalyticsTracker.trackScreen(ScreenName.REGISTRATION_START.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

        String registrationURL = PreferencesHelper.getInstance().getValue(PreferenceKey.REGISTER_MW_URL_KEY);

        // Without a stored registration URL, a toast appears and nothing is launched.
        if (registrationURL != null) {
            String url = SyncUtil.getURL(BaseActivity2.this, "registration", null,
                    registrationURL);
            // Launched with the session listener disabled, because sessionListenerEnabled is
            // false.
            startWebBasedActivity(url,
                    getString(R.string.registration), false);
        } else {
            Toast.makeText(this, "An error has occurred, Please try again later!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    public void handleErStart() {
        AnalyticsTracker.trackAction(EventName.ER_START.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        // VelriTecFlow.Tracker.start(): the flow's order holder stands in VelriTecBaseActivity
        VelriTecBaseActivity.VelriTecOrderHolder.createOrder();
    }

    public void launchAboutActivity(boolean disableSessionListener) {
        InputStream stream = null;
        try {
            // The whole asset is read into memory, the version placeholder is replaced with the
            // installed versionName, and the text is handed to WebBasedActivity as the content
            // extra instead of a URL.
            stream = getAssets().open(getString(R.string.start_about_asset));
            String pageName = getString(R.string.start_about_page_name);
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String content = new String(buffer);
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Intent intent = new Intent(getApplicationContext(), WebBasedActivity.class);
            intent.putExtra("content", content.replace(getString(R.string.start_about_version_placeholder), versionName));
            // Written as given, unlike startWebBasedActivity, which adds this extra only when
            // disabling.
            intent.putExtra(EXTRA_DISABLE_SESSION_LISTENER, disableSessionListener);
            intent.putExtra(EXTRA_PAGE_NAME, pageName);
            intent.putExtra("single_column", true);
            startActivity(intent);
        } catch (IOException e) {
            AppLogger.e(TAG, e.getLocalizedMessage(), e);
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "launchAboutActivity");
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, e.getLocalizedMessage(), e);
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "launchAboutActivity");
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // The stream is closed on every path, and a failure to close is reported like the
            // others.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    AppLogger.e(TAG, e.getLocalizedMessage(), e);
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "launchAboutActivity");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    public void clickedSendFeedback(String str) {
        updateAppVersion();

        // Case is ignored when comparing to the metaview string, which picks the ios_android
        // source; any other value gets the android source.
        String source = str.equalsIgnoreCase(getString(R.string.feedback_metaview))
                ? getString(R.string.ios_android) : getString(R.string.android);
        // The URL is feedback_url + "&custom_var=" + the configured value + "|" + network type +
        // "&custom_source=" + source; with network type T and the android source, the tail reads
        // "|T&custom_source=" followed by the android string.
        String url = getString(R.string.feedback_url)
                + "&custom_var=" + getString(R.string.feedback_tealium) + "|"
                + NetworkUtil.getNetworkType()
                + "&custom_source=" + source;
        startWebBasedActivity(url,
                getString(R.string.lc_feedback), false);
    }

    public void clickedRateApp() {
        // Runs before leaving so the current version may be recorded once the success counters
        // allow it.
        updateAppVersion();
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        try {
            appIntent.setData(Uri.parse(getString(R.string.android_marketPlace_URL) + getPackageName()));
            // First aims the intent at the store app package so the listing opens there.
            appIntent.setPackage("com.android.vending");
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appIntent);
        } catch (ActivityNotFoundException aNFE) {
            // If that app is missing, the package restriction is dropped and any handler of the
            // same URL opens it; if none exists, this second start throws.
            appIntent.setPackage(null);
            startActivity(appIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DorteviaApp app = ((DorteviaApp) getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reused instances, for example ones reached through navigateTo, run the rate check when
        // the new intent carries CHECK_RATE_KEY true.
        if (intent.getBooleanExtra(CHECK_RATE_KEY, false)) {
            checkRate();
        }
    }

    protected void checkRate() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(getPackageName(), 0);
            String lastRateAppVersion = PreferencesHelper.getInstance().getLastRateAppVersion();

            // The dialog shows whenever the installed versionName differs from the one saved at
            // the last Rate or No answer: installed "5.2" with saved "5.1" shows it, and after
            // either answer "5.2" is saved, so it stays hidden until the version changes; a saved
            // null also shows it.
            if (!pi.versionName.equals(lastRateAppVersion)) {
                showDialog(DIALOG_RATE_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.w(TAG, e.getMessage(), e);

            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "checkRate");
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    public void updateAppVersion() {
        try {
            // The version is stored only once both success counters reach 2: counts 2 and 3 save
            // it, while counts 1 and 5 leave the stored value unchanged.
            if (PreferencesHelper.getInstance().getCDCSuccessCount() >= 2
                    && PreferencesHelper.getInstance().getVelriTecSuccessCount() >= 2) {
                PackageManager pm = getPackageManager();
                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);

                PreferencesHelper.getInstance().setCurrentAppVersion(pi.versionName);

            }

        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "updateAppVersion()");
            FirebaseCrashlytics.getInstance().recordException(e);

            AppLogger.w(TAG, e.getMessage(), e);
        }

    }

    private void saveRateAppVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // Saving the installed version is what silences checkRate until the next version.
            PreferencesHelper.getInstance().setLastRateAppVersion(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "updateRateVersion()");
            FirebaseCrashlytics.getInstance().recordException(e);

            AppLogger.w(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void onRateClicked() {
        // The version is saved before the browser opens, so the prompt stays quiet for this
        // version even if the user never comes back.
        saveRateAppVersion();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(getString(R.string.android_review_app_url)));
        startActivity(browserIntent);

    }

    @Override
    public void onNoClicked() {
        saveRateAppVersion();
    }

    /**
     * Saves nothing, so checkRate shows the dialog again on its next run.
     */
    @Override
    public void onRemindLaterClicked() {
    }

    public HeaderLogoutFragment getHeaderLogoFragment() {
        return fragment;
    }

    @Override
    public void onAttachFragment(Fragment attachedFragment) {
        super.onAttachFragment(attachedFragment);
        // This runs for every attaching fragment; the last HeaderLogoutFragment to attach wins and
        // gets this activity as its listener, which routes its button to onLogoutButtonClick.
        if (attachedFragment instanceof HeaderLogoutFragment) {
            fragment = (HeaderLogoutFragment) attachedFragment;
            fragment.setLogoutListener(this);
        }
    }

    public void removeSignInButton() {
        // Requires a HeaderLogoutFragment to have attached, otherwise fragment is null.
        fragment.getLogoutButton().setVisibility(View.GONE);
    }

    protected void changeButtonVisibilityDependingOnSession(View view) {

        if (((DorteviaApp) getApplication()).getSessionManager().isSessionValid()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    protected void navigateToLogin(boolean isDueToExpiredSession) {
        // Stops RefreshService first, then opens MainActivity with the logout and expired_extra
        // flags and finishes this screen; no clear flags are set, so activities below this one
        // stay in the stack.
        DorteviaApp.getAppContext().stopService(new Intent(this, RefreshService.class));

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("logout", true);
        intent.putExtra("expired_extra", isDueToExpiredSession);
        startActivity(intent);
        finish();
    }

    protected int getScreenWidth() {
        return ViewUtils.getScreenWidth(getApplicationContext());
    }

    protected int getScreenWidthForPortrait() {
        return ViewUtils.getScreenWidthForPortrait(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with resumeCollection in onResume.
        Analytics.pauseCollection();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state refreshes app info in the background; the first start
        // after creation does not, because onRestart is not called then.
        checkVersionInfo();
    }

    private void openMenuScreen() {
        // App info has to be stored on the application object already; without it, the app-info
        // failure dialog shows instead of any navigation.
        if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse() != null) {
            sessionManager = ((DorteviaApp) getApplication()).getSessionManager();
            PreferencesHelper pref = PreferencesHelper.getInstance();
            pref.setDeviceType(getResources().getBoolean(R.bool.isTablet));
            // With a valid session, MainActivity opens and this activity finishes at once;
            // otherwise a background thread waits 3 seconds before doing the same, while the
            // orders cache is cleared right away on this thread.
            if (sessionManager.isSessionValid()) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Wait for 3 seconds
                            Thread.sleep(3000);

                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            BaseActivity2.this.finish();
                        } catch (Exception e) {
                            Log.e(TAG, "error occurred at " + e.getMessage());
                            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "openMenuScreen()");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } finally {
                            BaseActivity2.this.finish();
                        }
                    }
                }).start();
                OrdersCache.getInstance().setOrders(null);
            }

            // A static flag set after either branch, and visible to every instance in the process.
            isGoToBackground = true;
        } else {

            showDialog(DIALOG_APPINFO_FAILED);
        }
    }

    /**
     * A silent refresh: offline it does nothing, and no outcome shows a dialog or navigates.
     */
    private void checkVersionInfo() {
        try {
            final boolean isOnline = Util.isNetworkAvailable(this);
            if (isOnline) {
                CvsPerformanceImpUtil.startFirebaseTrace("and_mobileAppInfo_service");
                final VersionCheckTask task = new VersionCheckTask(this,
                        false, "Prod", AppConfig.getAppConfig());
                task.setVersionCheckListener(new VersionCheckListener() {
                    @Override
                    public void onTaskComplete(ArrayList componentList) {
                        ResponseData responseData = task.getResponseData();
                        DorteviaApp app = (DorteviaApp) getApplication();
                        if (responseData.getAppName() != null &&
                                responseData.getAppVersion() != null) {
                            // A valid response is stored as in the retry path, then the ice status
                            // is updated for launch and for the saved benefit client id, using the
                            // disabled-id list or an empty list when the response has none.
                            PreferencesHelper.getInstance().setLogging(responseData.isLogging());
                            app.setAppInfoResponse(responseData);
                            SharedPreferencesManager.setBooleanInfo(getApplicationContext(), "isFirstRunComplete", true);
                            app.getIceUtil().setIceStatusAfterAppLaunch(BaseActivity2.this);
                            String clientID = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID);
                            ArrayList<String> disabledIds = app.getAppInfoResponse().getIceDisabledIds();
                            app.getIceUtil().setIceStatusAfterLogin(BaseActivity2.this, disabledIds != null && disabledIds.size() > 0 ? disabledIds : new ArrayList<String>(), clientID, false);
                            app.getIceUtil().setIceStatusAfterLogin(BaseActivity2.this, disabledIds != null && disabledIds.size() > 0 ? disabledIds : new ArrayList<String>(), clientID, false);
                            CvsPerformanceImpUtil.onResponseFirebaseImp("and_mobileAppInfo_service", responseData.getStatusCode());
                        } else {
                            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");
                        }
                        CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
                    }
                });
                task.execute(getVersionCheckUrl());
            }
        } catch (Exception e) {
            CvsPerformanceImpUtil.onEmptyResponseFirebaseImp("and_mobileAppInfo_service");
            CvsPerformanceImpUtil.stopFirebaseTrace("and_mobileAppInfo_service");
        }
    }


    /**
     * Signs the user out: the constructor shows the progress dialog, doInBackground calls the
     * logout URL, and onPostExecute clears local state and routes the activity on the main thread.
     * As an AsyncTask it has to be created and executed on the main thread, with its activity
     * still alive.
     */
    public static class LogoutTask extends AsyncTask<String, Void, com.dortevia.dortevia.core.Result> {

        private final static String TAG = "i$m";

        private final boolean isSessionExpired;
        private final BaseActivity2 baseActivity;
        /**
         * Can be null, for example when given before onCreate created the view model; the logout
         * call then skips it.
         */
        private MFALogoutViewModel mfaLogoutViewModel;
        private boolean useMfa;

        public LogoutTask(BaseActivity2 baseActivity,
                          boolean isSessionExpired,
                          boolean useMfa,
                          MFALogoutViewModel mfaLogoutViewModel
        ) {
            this.baseActivity = baseActivity;
            // Shown before execute so the spinner covers the network call; onLogoutComplete
            // removes it.
            this.baseActivity.showDialog(R.id.progress_dialog_logout);

            // isSessionExpired indicate whether user is signing out from dortevia or session expired.
            // we call to two different back end service based on this value.
            this.isSessionExpired = isSessionExpired;
            this.mfaLogoutViewModel = mfaLogoutViewModel;
            this.useMfa = useMfa;
        }

        @Override
        protected com.dortevia.dortevia.core.Result doInBackground(final String... args) {
            try {

                final HttpClientFactory clientFactory = new HttpClientFactory();

                final String logoutPathBase;
                AppLogger.i(TAG, "Logout task : is session expired : " + isSessionExpired);
                if (isSessionExpired) {

                    // The expired URL is a stored template filled by String.format, so a template
                    // ending in "?p=%s" with param "abc" becomes "?p=abc"; a null template makes
                    // format throw, and the catch below then skips the logged-out flag and cookie
                    // reset.
                    Object[] objToPass = {PreferencesHelper.getInstance().getLogoutUrlParam()};
                    logoutPathBase = String.format(PreferencesHelper.getInstance().getValue(PreferenceKey.LOGOUT_SESSION_EXPIRED_WS_URL_KEY), objToPass);

                } else {

                    logoutPathBase = PreferencesHelper.getInstance().getValue(PreferenceKey.LOGOUT_WS_URL_KEY);
                }
                AppLogger.i(TAG, "Logout task : logout path : " + logoutPathBase);
                // A null or empty URL makes no request, but the local logged-out flag and cookie
                // reset still happen.
                if (logoutPathBase != null && !TextUtils.isEmpty(logoutPathBase)) {
                    // The response is not read; any exception from the request jumps to the catch
                    // and skips the two steps below.
                    clientFactory.request(logoutPathBase);
                }


                PreferencesHelper.getInstance().setUserLoggedOut(true);

                // Sets the familyAccess cookie to an empty value for the portal domain.
                CookieManager.getInstance().setCookie(".pharmacy-portal.example", "familyAccess=");

                // The result is null on every path, and onLogoutComplete does not read it.
                return null;
            } catch (final Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
                AppLogger.e(TAG, e.getMessage(), e);

                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "doInBackground()");
                FirebaseCrashlytics.getInstance().recordException(e);

            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute, after the network call.
         */
        protected void onLogoutComplete(final com.dortevia.dortevia.core.Result result) {

            PreferencesHelper.getInstance().setLoginStatus(false);

            if (useMfa) {

                // Both token forms are built here, before saveAccessToken("") further down wipes
                // the token; moving those clears above this line would send an empty token.
                String mfaQueryParam = "access_token=" + UserProfileStore.getInstance().getAccessToken();
                String mfaBearerAuthParam = "Bearer " + UserProfileStore.getInstance().getAccessToken();

                CvsPerformanceImpUtil.startFirebaseTrace("and_logout_service");

                // Both values come from the stored app info; the logout call is skipped when no
                // view model was given.
                String ikey = PreferencesHelper.getInstance().getAppInfoValue("i90XApiKey");
                String expId = PreferencesHelper.getInstance().getAppInfoValue("logoutExpId");

                if (mfaLogoutViewModel != null) {
                    mfaLogoutViewModel.logout(mfaBearerAuthParam, mfaQueryParam, expId, ikey);
                }

            } else {

                // Without useMfa, the token is expired through ExpireTokenService; its callbacks
                // are empty, so the outcome is ignored and logout carries on at once.
                verifySession(baseActivity);
            }

            Map<String, Object> contextData = new HashMap<>();
            // The sign-out is always tagged as the manual method, whichever dialog started the
            // task.
            contextData.put(ParamKey.SIGNOUTMETHOD.getLabel(), ActionLabel.SIGNOUT_METHOD_MANUAL.getLabel());
            AnalyticsTracker.trackEvent(EventName.SIGN_OUT.getLabel(), contextData,
                    AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

            DorteviaApp app = ((DorteviaApp) baseActivity.getApplicationContext());
            app.getIsmManager().closeISM();
            app.clearIceToken();
            RxHelper.getInstance().getSettings().clear();
            UserProfileStore.getInstance().saveAccessToken("");
            String thirdPartyUrl = PreferencesHelper.getInstance().getThirdPartyURL();
            // Without remember-me, the stored client id is overwritten with a fixed value.
            if (!PreferencesHelper.getInstance().isRememberMe())
                saveClientId("99999");
            // Third-party logout runs as its own task, using the URL read above.
            new LogoutTokenTask(thirdPartyUrl).execute();
            Context context = baseActivity;
            context.stopService(new Intent(context, RefreshService.class));
            // UI work happens only while the activity is not finishing; a screen the sign-out
            // dialog already finished skips the dialog removal, toast, header reset and routing,
            // but the clearing after this block still runs.
            if (!baseActivity.isFinishing()) {
                baseActivity.removeDialog(R.id.progress_dialog_logout);

                if (baseActivity instanceof VelriTecStartActivity) {
                    ((VelriTecStartActivity) baseActivity).hideResultViews();
                } else {
                    // This relies on a HeaderLogoutFragment having been captured in
                    // onAttachFragment. Any activity here that is not VelriTecStartActivity
                    // needs one attached.
                    baseActivity.fragment.resetHeader();
                }

                Toast.makeText(baseActivity, R.string.successfully_logged_out, Toast.LENGTH_LONG)
                        .show();

                ((DorteviaApp) baseActivity.getApplication()).getSessionManager().endSession(isSessionExpired);

                // The first matching type wins, so a class matching several of these takes the
                // earliest branch; a type matching none stays where it is.
                if (baseActivity instanceof MyAccountActivity) {
                    baseActivity.finish();

                } else if (baseActivity instanceof WebBasedActivity) {
                    WebBasedActivity webBasedActivity = (WebBasedActivity) baseActivity;
                    // An in-network page with plan "true" goes to login, the help center and the
                    // other four listed pages return to MainActivity, and any other page calls
                    // closeActivity except the last listed one, which stays open.
                    if (webBasedActivity.pageName.equalsIgnoreCase(context.getString(R.string.in_network))
                            && PreferencesHelper.getInstance().getPlan().equals("true")) {
                        goToLoginScreen();
                    } else if (webBasedActivity.pageName.equalsIgnoreCase(context.getString(R.string.label_help_center))
                            || webBasedActivity.pageName.equalsIgnoreCase(context.getString(R.string.TESTTEXT198))
                            || webBasedActivity.pageName.equalsIgnoreCase(context.getString(R.string.withdraw_request))
                            || webBasedActivity.pageName.equalsIgnoreCase(context.getString(R.string.start_page_contact_us))
                            || webBasedActivity.pageName.equalsIgnoreCase(context.getString(R.string.new_search))) {
                        Intent intent = new Intent(baseActivity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        baseActivity.startActivity(intent);


                    } else if (!webBasedActivity.pageName.equalsIgnoreCase(context.getString(R.string.cvs_care))) {
                        baseActivity.closeActivity();
                    }

                } else if (baseActivity instanceof RxBaseActivity) {
                    ((RxBaseActivity) baseActivity).endSession();
                    Intent intent = new Intent(baseActivity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    baseActivity.startActivity(intent);
                    baseActivity.finish();
                } else if (baseActivity instanceof MainActivity) {
                    ((MainActivity) baseActivity).switchToLogin();
                } else if (baseActivity instanceof ViewPrintIDActivity) {
                    Intent intent = new Intent(baseActivity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    baseActivity.startActivity(intent);
                    baseActivity.finish();
                }
            }

            // Patient id, benefit client id, cached files and claim drafts are cleared for every
            // activity type, after routing has begun.
            PreferencesHelper.getInstance().setPatientId("");
            PreferencesHelper.getInstance().setValue(PreferenceKey.BENEFIT_CLIENT_ID, "");
            deleteCachedFiles();

            PreferencesHelper.getInstance().setDraftClaimsListDetails("");
            PreferencesHelper.getInstance().setDraftClaimDetails("");

            //Clear saved Access Token
            UserProfileStore.getInstance().saveAccessToken("");
            super.onPostExecute(result);
        }


        /**
         * The same login switch that onLogoutButtonClick uses, but this activity does not finish.
         */
        private void goToLoginScreen() {

            Intent intent = new Intent(baseActivity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(IS_SWITCH_TO_LOGIN, true);
            baseActivity.startActivity(intent);
        }


        /**
         * Removes two document folders: one under getFilesDir, and one from getDir, which creates
         * that directory if it was missing before it is deleted.
         */
        private void deleteCachedFiles() {

            // deleting DMR folder
            File file = new File(baseActivity.getFilesDir(), "CVS_DMR");
            deleteRecursively(file);

            // deleting PDF folder
            File filePdf = baseActivity.getDir("CVS_PDF", Context.MODE_PRIVATE);
            deleteRecursively(filePdf);
        }

        private void deleteRecursively(File file) {
            try {
                // Children go first because File.delete removes only empty directories; if
                // listFiles returns null, the exception is caught and reported and that directory
                // is left in place.
                if (file.isDirectory()) {
                    for (File child : file.listFiles())
                        deleteRecursively(child);
                }

                file.delete();
            } catch (Exception e) {

                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "deleteComponent");
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }

        /**
         * Fire-and-forget: both callbacks are empty, so neither an expired answer nor a network
         * error changes anything here.
         */
        private void verifySession(BaseActivity2 baseActivity2) {

            ExpireTokenService expireTokenService = new ExpireTokenService(baseActivity2);
            expireTokenService.expireToken(new ResponseCallback<Boolean>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(Boolean expired) {
                }
            });
        }

        @Override
        protected void onPostExecute(final com.dortevia.dortevia.core.Result result) {
            // Hands off to onLogoutComplete, which the framework calls on the main thread after
            // doInBackground.
            onLogoutComplete(result);
        }

        public void saveClientId(String client_id) {
            PreferencesHelper.getInstance().setClientId(client_id);
        }
    }

    /**
     * Assigned in onCreate and passed to each LogoutTask.
     */
    MFALogoutViewModel mfaLogoutViewModel;

    /**
     * Replaced each time a sign-out or session-idle dialog starts a logout; getLogoutTask exposes
     * the latest one.
     */
    public LogoutTask logoutTask;

    private boolean shouldUseBeneficiaryID;

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Created in onCreate; only message code 100 triggers the idle-session handling.
     */
    public Handler sessionListener;

    public SessionManager sessionManager;

    /**
     * Static, so the value is shared by every instance in the process.
     */
    static boolean isGoToBackground = false;

    public static boolean isLoginSuccess = false;

    public static boolean isRegistrationSuccess = false;

    /**
     * Request code passed to startUpdateFlowForResult and checked in onActivityResult.
     */
    public static final int IN_APP_UPDATE_REQUEST_CODE = 109;
    /**
     * Static, so a cancel in one screen suppresses update checks in every later onCreate of the
     * process.
     */
    private static boolean USER_CANCELLED_APP_UPDATE = false;
    /**
     * Set by checkForAppUpdate and null when the check is skipped, which is why onStop and
     * onActivityResult test it before unregistering.
     */
    protected AppUpdateManager appUpdateManager = null;
    protected InstallStateUpdatedListener appUpdateListener = null;

    private void checkForAppUpdate() {
        // The update info arrives asynchronously in handleUpdateInfo, and the install-state
        // listener lets a flexible download that finishes while this screen is visible offer the
        // install; onStop removes the listener again.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateInfo);
        }

        appUpdateListener = this::onInstallStateChanged;

        try {
            appUpdateManager.registerListener(appUpdateListener);
        } catch (Exception e) {
            recordFirebaseException(e, TAG, "checkForUpdateAvailability", "appUpdateManager.registerListener");
        }
    }

    private void showInstallCompleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("App Update");
        builder.setMessage("New app downloaded. Would you like to continue install now?");
        // The positive button installs now; the negative one only closes, so the prompt returns at
        // the next check or state change.
        builder.setPositiveButton("Do it.", this::onInstallConfirmed);
        builder.setNegativeButton("Later download!", BaseActivity2::onInstallLater);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Implicit broadcasts with the two action strings; whatever has registered for these actions
     * decides what to close.
     */
    private void sendFinishBroadcasts() {
        Intent helpIntent = new Intent();
        helpIntent.setAction("FINISH_HELP_CENTER");
        sendBroadcast(helpIntent);

        Intent planIntent = new Intent();
        planIntent.setAction("finish_plan_and_benefits");
        sendBroadcast(planIntent);
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // A download finished earlier is offered for install straight away, and the check below
        // can still start a new flow in the same call.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showInstallCompleteDialog();
        }
        // A flexible flow starts when an update is available or a developer-triggered one is
        // already in progress, provided flexible updates are allowed; the result comes back in
        // onActivityResult with IN_APP_UPDATE_REQUEST_CODE.
        if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        BaseActivity2.this,
                        IN_APP_UPDATE_REQUEST_CODE
                );
            } catch (IntentSender.SendIntentException e) {
                // If the flow cannot start, the install listener is removed, so this screen no
                // longer reacts to download progress.
                Toast.makeText(getApplicationContext(), "Unable to Auto Update", Toast.LENGTH_LONG).show();
                appUpdateManager.unregisterListener(appUpdateListener);

                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "checkForUpdateAvailability");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void onInstallStateChanged(InstallState installState) {
        // Called for every install-state change; only the DOWNLOADED state prompts the user.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showInstallCompleteDialog();
        }
    }

    private void onInstallConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // completeUpdate installs the downloaded flexible update, which restarts the app.
        appUpdateManager.completeUpdate();
    }

    private static void onInstallLater(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancelled update flow counts; other results from this request code change
        // nothing.
        if (requestCode == IN_APP_UPDATE_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            if (appUpdateManager != null && appUpdateListener != null) {
                appUpdateManager.unregisterListener(appUpdateListener);
            }
            USER_CANCELLED_APP_UPDATE = true;
        }
    }

    public void edgeToEdgeImplementation(View v) {

        try {
            // The same API level condition as in onCreate, where content was set to draw behind
            // the bars; below it, the view is left unpadded.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ViewCompat.setOnApplyWindowInsetsListener(v, BaseActivity2::applyWindowInsets);
            }
        } catch (Exception e) {
            recordFirebaseException(e, TAG, "edgeToEdgeImplementation", "");
        }
    }

    // Pads the view by the system bar insets and consumes them.
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // A status bar of 24 px at the top and a navigation bar of 48 px at the bottom give
        // padding (0, 24, 0, 48), replacing any padding the view had.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

        // Consuming the insets means child views get none and do not pad a second time.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every attached fragment receives the result, including those that did not ask, so each
        // has to check requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (permissions != null && permissions.length > 0) {
            new StringBuilder().append("BaseActivity onRequestPermissionsResult :: ").append(permissions[0]);
        }
    }

    /**
     * The three custom keys are set before recording, so they accompany this report and stay set
     * for later reports until overwritten.
     */
    public void recordFirebaseException(Exception ex, String className, String funName, String functionFlowName) {
        FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", funName);
        FirebaseCrashlytics.getInstance().setCustomKey("flow_name", functionFlowName);
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The callback is only available from VANILLA_ICE_CREAM on; on older levels nothing
        // watches for recording.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int initialState = getWindowManager().addScreenRecordingCallback(getMainExecutor(), mCallback);
            // The state returned at registration is reported right away, so recording that was
            // already running when the screen starts shows the toast without waiting for a change.
            mCallback.accept(initialState);
        }
    }

    @Override
    protected void onStop() {
        // The update listener is removed before super.onStop; a later onCreate registers one again
        // unless the user has cancelled an update.
        if (appUpdateManager != null && appUpdateListener != null) {
            appUpdateManager.unregisterListener(appUpdateListener);
        }
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Removal uses the same mCallback instance that onStart registered.
            getWindowManager().removeScreenRecordingCallback(mCallback);
        }
    }

    private void onScreenRecordingChanged(Integer state) {
        // Only the visible state shows the toast; a change back to not visible shows nothing.
        if (state == WindowManager.SCREEN_RECORDING_STATE_VISIBLE) {
            Toast.makeText(this, R.string.screen_recording_detected, Toast.LENGTH_SHORT).show();
        }
    }
}
