/*
 * Drives the home screen: it shows, hides and relabels menu tiles from the signed-in member's
 * stored pzn entries or from a default list, routes taps to web screens, native activities or
 * dialogs, and sends analytics for views and taps. onCreate seeds the default list, onViewCreated
 * binds views, id maps and observers, and onResume consumes push deep links, offers fingerprint
 * enrollment and calls updateUi, which needs all of those in place. Between onStart and onStop a
 * local broadcast receiver refreshes prescription counts and tiles. Two activity-scoped view
 * models return fingerprint enrollment results and the plan banner through live-data observers.
 */
package com.dortevia.dortevia;

import app.dialogs.FingerprintPromptFragment;
import app.dialogs.SimpleDialogFragment;
import app.fingerprint.FingerprintHelper;
import app.fingerprint.FingerprintUiHelper;
import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.analytics.ScreenName;
import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;
import analytics.AnalyticsTag;
import analytics.AnalyticsEvent;
import analytics.CvsAnalyticsKey;
import analytics2.MemberEventTracker;
import logging.ErrorLogger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortevia.dortevia.api.LinkContainer;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersCache;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.QuickTipCache;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.core.VersionControlCache;
import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity;
import com.dortevia.dortevia.core.drug.pill.PillStartActivity;
import com.dortevia.dortevia.crypto.CVSEncryption;
import com.dortevia.dortevia.crypto.CryptographyManagerImpl;
import com.dortevia.dortevia.helpCenter.HelpCenterActivity;
import com.dortevia.dortevia.model.OrdersAndPrescriptions;
import com.dortevia.dortevia.model.PZNData;
import com.dortevia.dortevia.model.QuickTip;
import com.dortevia.dortevia.model.VersionControl;
import com.dortevia.dortevia.network.PrescriptionsIntentService;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.ui.HomeAction;
import com.dortevia.dortevia.ui.OnItemSelectedListener;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.HelpCenterGuestToken;
import com.dortevia.dortevia.util.PermissionUtils;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.dortevia.dortevia.v2.model.EnrollmentDetails;
import com.dortevia.dortevia.v2.model.ServiceErrorModel;
import com.dortevia.dortevia.v2.model.memberplan.PlansDetails;
import com.dortevia.dortevia.v2.utils.DialogUtils;
import com.dortevia.dortevia.v2.viewmodel.FingerprintEnrollViewModel;
import com.dortevia.dortevia.viewModel.HomeMemberPlanViewModel;
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Hilt entry point whose click, permission-result, fingerprint-choice and biometric-authentication
 * callbacks are all implemented in this class; onClick serves every view registered with
 * setOnClickListener(this) and switches on the view id.
 */
@AndroidEntryPoint(BaseFragment.class)
public class HomeFragment extends Hilt_HomeFragment implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        FingerprintPromptFragment.FingerprintChoiceListener,
        FingerprintUiHelper.AuthenticationListener {
    /**
     * Passed as the class_name custom key on every Crashlytics report from this fragment and used
     * as the log tag in announceAlert.
     */
    private static final String TAG = "O";
    /**
     * Set true in onResume just before the camera permission check for a velriTec push link and
     * cleared by a tap on the velriTec tile; onRequestPermissionsResult starts the flow for
     * request code 12 only while it is true.
     */
    private boolean velriTecPending;
    public static boolean viewRecentOrdersPending = false;
    public static boolean pendingNavigationFlag = false;
    /**
     * Copied from the localytics_push argument in onCreateView, reduced by
     * SyncUtil.parsePushDeepLink in onResume and then reset to the empty string, so one push is
     * acted on once; startVelriTec and openMyAccount forward it as an intent extra.
     */
    private String pushDeepLink;
    /**
     * A new receiver is created on each onStart and registered with LocalBroadcastManager; onStop
     * unregisters the instance held here, so the two calls must stay paired.
     */
    private HomeScreenReceiver broadcastReceiver;
    /**
     * The fingerprint enrollment prompt most recently shown by showFingerprintEnrollDialog;
     * updateUi dismisses it when it falls back to the default menu.
     */
    FingerprintPromptFragment memberDialog;
    private RelativeLayout dmrLayout;
    /**
     * The three mail views are hidden together when the external mail-client status is "1" and the
     * session is valid or active, and shown otherwise.
     */
    private LinearLayout mailLayout;
    private RelativeLayout mailLayoutAlt;
    /**
     * Bound in onViewCreated to the checkCost tile; each adjudication check hides it when the
     * externally adjudicated status is "1".
     */
    private LinearLayout prescLayout;
    /**
     * Bound to the viewFinancialSummary tile and governed by the same adjudication checks as
     * prescLayout.
     */
    private LinearLayout financialLayout;
    private ImageView mailIconView;
    private RelativeLayout velriTecLayout;
    private QuickTip quickTip;
    private VersionControl versionControl;
    private Button logoutButton;
    private TextView openAccountLink;
    private LinearLayout linkContainer;
    /**
     * URL of the check-status link, captured in bindLinkButtons.
     */
    private String checkStatusFlag;
    private String refillPrescUrl;
    /**
     * URL of the check-cost link captured in bindLinkButtons, null until links are bound. Besides
     * openCheckDrugCosts it serves as the lookup fallback for the current-prescription,
     * financial-summary and claims pages and as the page opened on logout.
     */
    private String checkDrugCostsUrl;
    private Button closeButton;
    /**
     * Assigned in onCreateView and read in onViewCreated for the plan-banner and minimum-OS flags,
     * so it must be set before the view is created.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Both view models come from the activity's ViewModelProvider, so they are shared with other
     * fragments of the same activity and outlive this fragment's view.
     */
    private FingerprintEnrollViewModel fingerprintViewModel;
    private HomeMemberPlanViewModel memberPlanViewModel;
    /**
     * Plan banner view: onResponseStatus shows or hides it, updatePlanName fills it, and both
     * updatePlanName and onResume hide it when there is no valid session.
     */
    private View planView;
    /**
     * Prescription count badge; updateUiFromBroadcast sets its text and visibility, onResume hides
     * it after a reload request, and the close button hides it.
     */
    private TextView prescCountText;
    private RelativeLayout prescCountLayout;

    private ScrollView scrollView;

    private SessionManager userSession;

    private LinearLayout aboutUsLayout;
    /**
     * Created in onViewCreated before registerObservers, because onLoaderChanged calls it without
     * a null check; openHelpCenter does check it.
     */
    private ProgressDialog progressDialog = null;

    private final PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
    // A reference to the main activity
    private MainActivity mainActivity;
    /**
     * Captured in onCreate; the SyncUtil component checks and the help-center launches use it, so
     * those run only after onCreate.
     */
    private Activity hostActivity;
    // A reference to the connectivityManager
    private ConnectivityManager connectivityManager;
    private LinearLayout rememberMeLayout;
    /**
     * Inflated in onCreateView; the tile lookups in updateUi, updateMenuItem and bindLinkButtons
     * go through it.
     */
    private View rootView;

    // HashMap that maps menu items pznValue to linkIds
    private HashMap menuLinkIds = new HashMap();

    // HashMap that maps menu items icon names to Icon Ids
    private HashMap menuIconIds = new HashMap();

    public boolean pendingRefresh = false;

    /**
     * Elapsed-realtime millis of the last event actually sent by sendHomeScreenAnalytics; it
     * starts at 0, so the first call after boot time has passed is sent.
     */
    private long lastAnalyticsTime = 0;
    /**
     * Default menu entries as PZNData, matched by parent node in hasMenuItem; saved under
     * prev_user_ids in onSaveInstanceState and restored in onCreate.
     */
    ArrayList menuItems = new ArrayList();
    /**
     * Reloaded from preferences at the start of each updateUi; isHelpCenterAvailable reads the
     * copy left by the most recent updateUi.
     */
    ArrayList pznDataList = new ArrayList();
    /**
     * Elapsed-realtime millis of the last onResume, used to space out the home page analytics
     * event.
     */
    private long lastUpdateTime = 0;


    /**
     * Launch the print ID screen
     */
    private void openPrintIdCard() {
        Intent intent = new Intent(getActivity(), ViewPrintIDActivity.class);
        startActivity(intent);
    }



    /**
     * Open the Order status
     */
    private void openRecentOrders(DorteviaApp app, String recentOrdersURL, boolean velriTecOrRemember) {
        // Default title for the recent-orders screen; the non-ICE path below swaps it for the
        // order-status title.
        String recentOrdersWebTitle = getString(R.string.home_view_recent_order_screen_title);

        // A tap event is logged only when the flag is true, which is the case for the two onResume
        // callers; bindLinkButtons passes false. openAllPrescriptions applies the opposite test to
        // its flag.
        if (velriTecOrRemember) {
            HashMap<String, String> localStatsValues = new HashMap<String, String>();
            localStatsValues.put(ParamKey.BUTTON_ICE.getLabel(), ActionLabel.VIEW_RECENT_ORDERS.getLabel());
            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
        }

        // Without app info the URL argument is opened as given. With isIceEnabledAfterLogin the
        // viewRecentOrders component URL is looked up with the argument as fallback and
        // RELOAD_PRESC_COUNT is set, which onResume later uses to hide the count badge; otherwise
        // the orderStatus component is looked up and passed through getURLWithParameters.
        if (app.getAppInfoResponse() != null) {
            if(app.getIceUtil().isIceEnabledAfterLogin()){
                recentOrdersURL = SyncUtil.getURL(mainActivity, "viewRecentOrders", null, recentOrdersURL);
                PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
            } else {
                recentOrdersWebTitle = getString(R.string.home_check_order_status_screen_title);
                recentOrdersURL = SyncUtil.getURL(mainActivity, "orderStatus", null, recentOrdersURL);
                recentOrdersURL = SyncUtil.getURLWithParameters(app, recentOrdersURL);
            }
        }

        // The onResume callers pass a null URL, so there the outcome depends only on the component
        // lookup; null or the fixed marker string shows the not-yet-available dialog instead of a
        // web screen.
        if ((recentOrdersURL != null) && !"XXXXdummyURLXXXX".equals(recentOrdersURL)) {
            ((MainActivity) getActivity()).startWebBasedActivity(recentOrdersURL, recentOrdersWebTitle, true);
        } else {
            mainActivity.showDialog(R.id.not_yet_available_dialog);
        }
    }


    /**
     * Null-safe visibility setter: ids absent from the inflated layout yield null from
     * findViewById and are skipped rather than throwing.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Observers are tied to getViewLifecycleOwner so they stop when the view is destroyed; this
     * must run from onViewCreated or later and after progressDialog exists. Failures while
     * observing the fingerprint view model are recorded to Crashlytics and swallowed, while the
     * member-plan observers below sit outside the try and would throw.
     */
    private void registerObservers() {
        try {
            fingerprintViewModel.getEnrollmentDetailsLiveData().observe(getViewLifecycleOwner(), this::onEnrollmentDetails);
            fingerprintViewModel.getEnrollmentErrorLiveData().observe(getViewLifecycleOwner(), this::onEnrollmentError);
            fingerprintViewModel.getLoader().observe(getViewLifecycleOwner(), this::onLoaderChanged);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "registerObservers()");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        memberPlanViewModel.getMemberplandefaultLiveData().observe(getViewLifecycleOwner(), this::onMemberPlanDetails);

        memberPlanViewModel.getResponseStatus().observe(getViewLifecycleOwner(), this::onResponseStatus);
    }

    /**
     * Builds the home-screen event: login state from the session, then auth and refill values from
     * the cached orders. Example: refills 3 gives eligible YES and count "3"; refills 0 gives NO
     * and "0"; a null refill count gives NO and "0"; no cached orders gives auth NO, eligible NO
     * and count "0".
     */
    private void sendHomeScreenAnalytics() {
        OrdersAndPrescriptions orders = OrdersCache.getInstance().getOrders();
        HashMap<String, String> localStatsValues = new HashMap<String, String>();
        String refillsCount = "0";
        boolean isRefillElligible = false;

        if (userSession.isSessionValid()) {
            localStatsValues.put(ParamKey.LOGGEDIN_STATUS.getLabel(), ActionLabel.YES.getLabel());
        } else {
            localStatsValues.put(ParamKey.LOGGEDIN_STATUS.getLabel(), ActionLabel.NO.getLabel());
        }

        if (orders != null) {
            localStatsValues.put(ParamKey.AUTH_STATUS.getLabel(), ActionLabel.YES.getLabel());
            if (orders.getRefills() != null) {
                if (orders.getRefills() >= 1) {
                    isRefillElligible = true;
                } else {
                    isRefillElligible = false;
                }

                refillsCount = orders.getRefills().toString();
            } else {
                isRefillElligible = false;
                refillsCount = "0";
            }
            localStatsValues.put(ParamKey.REFILL_ELLIGIBLE.getLabel(), isRefillElligible ? ActionLabel.YES.getLabel() : ActionLabel.NO.getLabel());
            localStatsValues.put(ParamKey.REFILL_COUNT.getLabel(), refillsCount.isEmpty() ? "0" : "" + refillsCount);
        } else {
            localStatsValues.put(ParamKey.AUTH_STATUS.getLabel(), ActionLabel.NO.getLabel());
            localStatsValues.put(ParamKey.REFILL_ELLIGIBLE.getLabel(), ActionLabel.NO.getLabel());
            localStatsValues.put(ParamKey.REFILL_COUNT.getLabel(), "0");
        }
        // One-second throttle: the map is built on every call but sent only if 1000 ms have passed
        // since the last sent event. Example: sent at 5000 ms, a call at 5600 is dropped without
        // touching lastAnalyticsTime, and a call at 6100 is sent.
        if (SystemClock.elapsedRealtime() - lastAnalyticsTime < 1000){
            return;
        }
        lastAnalyticsTime = SystemClock.elapsedRealtime();
        AnalyticsTracker.trackEvent(EventName.SCREEN_DORTEVIA_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
    }

    /**
     * Action event sent by openViewPlan after the plan web screen is started; it carries the
     * banner action, its detail and a banner-clicked count of 1.
     */
    private void trackC2cBannerAvailable(){
        HashMap<String, Object> adobeEventValues = new HashMap<String, Object>();
        adobeEventValues.put(CvsAnalyticsKey.CVS_ACTION.getAnalyticsName(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_TRACK_ACTION.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_AVAILABLE.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_BANNER_CLICKED.getAnalyticsName(), 1);
        AnalyticsTracker.trackAction(AnalyticsEvent.CVS_DASHBOARD_C2C_BANNER_TRACK_ACTION.getTrackingName(), adobeEventValues, AnalyticsProvider.ADOBE);
    }
    /**
     * Action event for the health-info tile tap in onClick, with an interaction count of 1 and the
     * encryption test tag.
     */
    private void trackHealthInfoCenterClick(){
        HashMap<String, Object> adobeEventValues = new HashMap<String, Object>();
        adobeEventValues.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_INTERACTIONS.getAnalyticsName(), 1);
        adobeEventValues.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_HEALTH_INFORMATION_CENTER_DETAIL.getTrackingValue());
        AnalyticsTracker.trackAction(AnalyticsTag.CVS_HEALTH_INFORMATION_CENTER_CLICK.getTrackingValue(), adobeEventValues,AnalyticsProvider.ADOBE);
    }

    /**
     * Same shape as trackHealthInfoCenterClick, sent for the pcpPlan tap.
     */
    private void trackPatientCarePlanClick(){
        HashMap<String, Object>  adobeEventValues = new HashMap<String, Object>();
        adobeEventValues.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_INTERACTIONS.getAnalyticsName(), 1);
        adobeEventValues.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PATIENT_CARE_PLAN_DETAIL.getTrackingValue());
        AnalyticsTracker.trackAction(AnalyticsTag.CVS_PATIENT_CARE_PLAN_CLICK.getTrackingValue(), adobeEventValues,AnalyticsProvider.ADOBE);
    }
    /**
     * Action event carrying the refill count; onStart calls it with the cached refills when no
     * update is pending.
     */
    private void trackRxCount(int refillCount){
        HashMap<String, Object>  adobeEventValues = new HashMap<String, Object>();
        adobeEventValues.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_INTERACTIONS.getAnalyticsName(), 1);
        adobeEventValues.put(CvsAnalyticsKey.CVS_RX_ELIGIBLE_COUNT.getAnalyticsName(), refillCount);
        adobeEventValues.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getAnalyticsName(), AnalyticsTag.CMK_HOME_PAGE_RX_COUNT.getTrackingValue());
        AnalyticsTracker.trackAction(AnalyticsTag.CMK_HOME_PAGE_RX_COUNT.getTrackingValue(), adobeEventValues,AnalyticsProvider.ADOBE);
    }

    /**
     * Page event sent each time showFingerprintEnrollDialog shows the prompt. Login and
     * registration states follow the session; the patient id is added only with a valid session,
     * sensitive data enabled and a non-empty stored id, and the client id only with a valid
     * session and a non-empty stored benefit client id.
     */
    private void sendTouchIdRecruitEvent() {
        HashMap<String, Object> adobeEventValues = new HashMap<String, Object>();
        adobeEventValues.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_RECRUIT.getTrackingValue());
        if (userSession.isSessionValid()){
            adobeEventValues.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        }else{
            adobeEventValues.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());

        }
        adobeEventValues.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_RECRUIT_PAGE_DETAIL.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());

        // The environment label is the env_array resource entry at the stored env position; that
        // position must lie within the array or the lookup throws.
        String currentEnvironment = getResources().getStringArray(R.array.env_array)[PreferencesHelper.getInstance().getEnvPosition()];
        adobeEventValues.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), currentEnvironment);

        adobeEventValues.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (userSession.isSessionValid()) {
            // Side effect: the from-login flag is cleared here, as in sendTouchIdErrorEvent and
            // sendHomePageEvent, so whichever of them runs first with a valid session consumes it.
            if (PreferencesHelper.getInstance().isFromLogin()) {
                PreferencesHelper.getInstance().setFromLogin(false);
            }
            if (app.getAppInfoResponse().isSensitiveDataEnabled()){
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeEventValues.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")){
                adobeEventValues.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }
        // User type follows isIceEnabledAfterLogin, independent of the session check above.
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeEventValues.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            adobeEventValues.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }

        adobeEventValues.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        AnalyticsTracker.trackPage(AnalyticsEvent.CVS_PAGE_TOUCH_ID_RECRUIT.getTrackingName(), adobeEventValues, AnalyticsProvider.ADOBE);
    }
    /**
     * Page event for a fingerprint enrollment error, with errorMessage as the site error message.
     * Unlike the recruit event, registration state is the registered tag whatever the session, and
     * state/city/IP is added when sensitive data is enabled. The whole build sits in a try, so any
     * failure is recorded to Crashlytics and the caller continues.
     */
    private void sendTouchIdErrorEvent(String errorMessage) {
        try {
            HashMap<String, Object> adobeEventValues = new HashMap<String, Object>();
            adobeEventValues.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue());
            if (userSession.isSessionValid()){
                adobeEventValues.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            }else{
                adobeEventValues.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            }
            adobeEventValues.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());

            String currentEnvironment = getResources().getStringArray(R.array.env_array)[PreferencesHelper.getInstance().getEnvPosition()];
            adobeEventValues.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), currentEnvironment);

            adobeEventValues.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            if (app.getAppInfoResponse().isSensitiveDataEnabled()){
                adobeEventValues.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(getActivity()));
            }
            if (userSession.isSessionValid()) {
                if (PreferencesHelper.getInstance().isFromLogin()) {
                    PreferencesHelper.getInstance().setFromLogin(false);
                }
                if (app.getAppInfoResponse().isSensitiveDataEnabled()){
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        adobeEventValues.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                    }
                }
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")){
                    adobeEventValues.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
            }
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                adobeEventValues.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                adobeEventValues.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
            adobeEventValues.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            adobeEventValues.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorMessage);

            adobeEventValues.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
            AnalyticsTracker.trackPage(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getTrackingName(), adobeEventValues, AnalyticsProvider.ADOBE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackStateFingerprintServiceError");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Page event sent from onResponseStatus each time the member-plan response status turns true
     * and the banner is shown.
     */
    private void sendC2cBannerClickEvent(){
        HashMap<String, Object> adobeTrackValues = new HashMap<String, Object>();
        adobeTrackValues.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_CLICK_TRACK_ACTION_DETAIL.getTrackingValue());
        adobeTrackValues.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER.getTrackingValue());
        adobeTrackValues.put(CvsAnalyticsKey.CVS_PAGE_TYPE.getAnalyticsName(), "RX");
        adobeTrackValues.put(CvsAnalyticsKey.CVS_PROMO_BANNER.getAnalyticsName(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_PROMO.getTrackingValue());
        adobeTrackValues.put(CvsAnalyticsKey.CVS_BANNER_DISPLAYED.getAnalyticsName(), 1);
        AnalyticsTracker.trackPage(AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_CLICK_TRACK_ACTION_DETAIL.getTrackingValue(), adobeTrackValues, AnalyticsProvider.ADOBE);
    }

    /**
     * Home page event. userInitiated is true only from onEnrollSuccess, where it adds the
     * flow-complete value; onResume passes false behind its one-second throttle.
     */
    private void sendHomePageEvent(boolean userInitiated) {
        HashMap<String, Object> adobeEventValues = new HashMap<String, Object>();
        adobeEventValues.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_HOME_PAGE.getTrackingValue());

        if (userSession.isSessionValid()){
            adobeEventValues.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        }else{
            adobeEventValues.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }

        adobeEventValues.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_HOME_PAGE.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_HOME_PAGE.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_HOME_PAGE.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_HOME_PAGE.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_HOME_PAGE_DETAIL.getTrackingValue());
        adobeEventValues.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        String currentEnvironment = getResources().getStringArray(R.array.env_array)[PreferencesHelper.getInstance().getEnvPosition()];
        adobeEventValues.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), currentEnvironment);

        adobeEventValues.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        // State/city/IP is added only when app info exists and sensitive data is enabled.
        if ((app.getAppInfoResponse() !=null) &&  app.getAppInfoResponse().isSensitiveDataEnabled()){
            adobeEventValues.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(getActivity()));
        }
        if (userSession.isSessionValid()) {
            if (PreferencesHelper.getInstance().isFromLogin()) {
                PreferencesHelper.getInstance().setFromLogin(false);
                app.getAppInfoResponse().isSensitiveDataEnabled();
            }
            if (app.getAppInfoResponse().isSensitiveDataEnabled()){
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeEventValues.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")){
                adobeEventValues.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeEventValues.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            adobeEventValues.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }

        if (userInitiated) {
            adobeEventValues.put(CvsAnalyticsKey.CVS_FLOW_COMPLETE.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        }
        adobeEventValues.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        AnalyticsTracker.trackPage(AnalyticsEvent.HOME_PAGE.getTrackingName(),adobeEventValues,AnalyticsProvider.ADOBE);
    }
    /**
     * Tap event for the velriTec tile, sent by startVelriTec on a menu tap but not on the push
     * path.
     */
    private void trackVelriTecClick() {
        HashMap<String, String> localStatsValues = new HashMap<String, String>();
        localStatsValues.put(ParamKey.BUTTON_ICE.getLabel(), ActionLabel.EASY_REFILL.getLabel());
        AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
    }



    /**
     * Update the view with details from specified links
     */
    private void handleLinks(List links) {

        // A null link list is ignored; no pzn set is passed on.
        if (links != null) {
            bindLinkButtons(links, null);
        }
    }

    /**
     * Bind listeners and display text for links in the collection
     *
     * @param links   A list of links
     * @param pznData A set of links
     */
    private void bindLinkButtons(List links, Set pznData) {
        // For each server link: record the check-status, refill and check-cost URLs, map the link
        // code to a HomeAction, and wire the view with that action's id. Codes without a
        // HomeAction, and actions whose view is not in the layout, are skipped.
        for (Iterator iter = links.iterator(); iter.hasNext(); ) {
            final LinkContainer link = (LinkContainer) iter.next();
            AppLogger.info("links", link.toString());
            final String linkCode = link.getLinkCode();

            if (HomeAction.CHECK_STATUS.getCode().equals(linkCode)) {
                // Captures the URLs for the check-status, refill and check-cost links before the
                // mapping check, so unmapped codes still record them.
                checkStatusFlag = link.getLinkUrl();
            }
            if (HomeAction.REFILL_PRESCR.getCode().equals(linkCode)) {
                refillPrescUrl = link.getLinkUrl();
            }
            if (HomeAction.CHECK_COST.getCode().equals(linkCode)) {
                checkDrugCostsUrl = link.getLinkUrl();
            }



            final HomeAction action = HomeAction.fromCode(linkCode);
            if (action == null) {
                AppLogger.warning(TAG, "No mapping found for the link.");
                continue;
            }

            final String linkUrl = link.getLinkUrl();
            final int viewId = action.getViewId();

            // Because updateUi calls handleLinks after its menu loop, the listener set here
            // replaces any listener updateMenuItem put on the same view.
            View linkButtonView = rootView.findViewById(viewId);
            if (linkButtonView != null) {
                linkButtonView.setEnabled(true);
                linkButtonView.setOnClickListener(
                        new View.OnClickListener() {
                            // The session is checked at tap time, not at binding time, so a link
                            // bound while signed in shows the session-expired dialog once the
                            // session has lapsed.
                            @Override
                            public void onClick(View v) {


                                if (userSession.isSessionValid()) {
                                    ActionLabel localStatsActionName = null;
                                    ScreenName localStatsScreenName = null;
                                    // Chooses menu and screen analytics by view id; ids with no
                                    // case get neither.
                                    switch (viewId) {
                                        case R.id.checkCost: {
                                            localStatsActionName = ActionLabel.DRUG_COSTS;
                                            localStatsScreenName = ScreenName.DRUG_COSTS;
                                            break;
                                        }

                                        case R.id.pharmacyLocator: {
                                            localStatsActionName = ActionLabel.FIND_PHARMACY;
                                            localStatsScreenName = ScreenName.FIND_PHARMACY;
                                            break;
                                        }

                                        case R.id.viewIDCard: {
                                            localStatsActionName = ActionLabel.MY_ID_CARD;
                                            localStatsScreenName = ScreenName.MY_ID_CARD;
                                            break;
                                        }

                                        case R.id.viewAllPresc: {
                                            HashMap<String, String> localStatsValues = new HashMap<String, String>();
                                            localStatsValues.put(ParamKey.BUTTON_ICE.getLabel(), ActionLabel.VIEW_ALL_PRESCRIPTIONS.getLabel());
                                            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
                                        }
                                        // falls through: no menu or screen tracking for this item
                                        default: {
                                            localStatsActionName = null;
                                            localStatsScreenName = null;
                                            break;
                                        }

                                        // Java matches case labels by value regardless of their
                                        // order, so the default placed above does not stop
                                        // viewRecentOrdersICE from reaching this case.
                                        case R.id.viewRecentOrdersICE: {
                                            localStatsActionName = ActionLabel.MY_ORDER_HISTORY;
                                            localStatsScreenName = ScreenName.MY_ORDER_HISTORY;
                                            break;
                                        }
                                    }

                                    if (localStatsActionName != null) {
                                        HashMap<String, String> localStatsValues = new HashMap<String, String>();
                                        localStatsValues.put(ParamKey.ITEM_SELECTED.getLabel(), localStatsActionName.getLabel());
                                        AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
                                    }
                                    if (localStatsScreenName != null) {
                                        AnalyticsTracker.trackScreen(localStatsScreenName.getLabel(), AnalyticsProvider.LOCALYTICS);
                                    }

                                    // The action's title resource becomes both the web screen's
                                    // title and the stored current screen name.
                                    final String screenTitle = getString(action.getTitleRes());
                                    preferencesHelper.setCurrentScreenName(screenTitle);

                                    DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
                                    // Dispatch by action: prescription history and check status
                                    // reuse openAllPrescriptions and openRecentOrders with their
                                    // flag false; actions without a case get only the tracking
                                    // above.
                                    switch (action) {
                                        case PRESCR_HISTORY:
                                            openAllPrescriptions(screenTitle, app, linkUrl, false);

                                            break;
                                        case CHECK_STATUS:
                                            openRecentOrders(app, linkUrl, false);
                                            break;


                                        // Mirrors openCheckDrugCosts but starts from this link's
                                        // URL: method 0 opens the raw link URL, method 3 opens the
                                        // looked-up URL, and any other method also requires a
                                        // non-empty member id.
                                        case CHECK_COST: {
                                            String prepareurl = SyncUtil.getURL(mainActivity, "checkdrugcosts", null, linkUrl);
                                            switch (SyncUtil.getComponentMethod(mainActivity, "checkdrugcosts")) {
                                                case 0:
                                                    if ((linkUrl != null) && !"XXXXdummyURLXXXX".equals(linkUrl)) {
                                                        ((MainActivity) getActivity()).startWebBasedActivity(linkUrl, screenTitle, true);
                                                    } else {
                                                        mainActivity.showDialog(R.id.not_yet_available_dialog);
                                                    }
                                                    break;

                                                // Switch matching is by value, so this default
                                                // placed before case 3 is still reached only for
                                                // methods other than 0 and 3.
                                                default:

                                                    // The null check runs before equalsIgnoreCase, so a
                                                    // null member id shows the dialog.
                                                    if (UserProfileStore.getInstance().getMemberId() == null
                                                            || UserProfileStore.getInstance().getMemberId().equalsIgnoreCase("")) {
                                                        mainActivity.showDialog(R.id.not_yet_available_dialog);
                                                    } else {
                                                        if ((prepareurl != null) && !"XXXXdummyURLXXXX".equals(prepareurl)) {
                                                            ((MainActivity) getActivity()).startWebBasedActivity(prepareurl, screenTitle, true);
                                                        } else {
                                                            mainActivity.showDialog(R.id.not_yet_available_dialog);
                                                        }
                                                    }
                                                    break;
                                                case 3:
                                                    if ((prepareurl != null) && !"XXXXdummyURLXXXX".equals(prepareurl)) {
                                                        ((MainActivity) getActivity()).startWebBasedActivity(prepareurl, screenTitle, true);
                                                    } else {
                                                        mainActivity.showDialog(R.id.not_yet_available_dialog);
                                                    }
                                                    break;
                                            }
                                            break;
                                        }


                                        // The pharmacyLocator component URL is looked up with the
                                        // link URL as fallback.
                                        case FIND_PHARMACY: {

                                            String url = SyncUtil.getURL(mainActivity, "pharmacyLocator", null, linkUrl);
                                            if ((url != null) && !"XXXXdummyURLXXXX".equals(url)) {
                                                ((MainActivity) getActivity()).startWebBasedActivity(url, screenTitle, true);
                                            } else {
                                                mainActivity.showDialog(R.id.not_yet_available_dialog);
                                            }
                                            break;
                                        }

                                        case PRINT_ID_CARD:
                                            openPrintIdCard();
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    getActivity().showDialog(R.id.session_expired_dialog);
                                }
                            }
                        }
                );
            }
        }
    }


    /**
     * Recomputes tile visibility. Termed ICE members get the special-links layout and an early
     * return. Otherwise a signed-in member with pzn entries gets tiles from those entries, anyone
     * else gets tiles from the default menu, and then the adjudication and velriTec rules run.
     * onResume and refreshUi call it, so it runs on every resume.
     */
    private void updateUi() {
        mainActivity.updateHeaderLayout();
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        params.gravity = Gravity.LEFT;

        // Reloaded on each call so changes to the stored pzn data since the last resume are picked
        // up.
        pznDataList = PreferencesHelper.getInstance().getPznData();

        boolean isUserLoggedIn = userSession.isSessionValid();
        // Hidden up front; only a pzn entry named healthInfoCenter that is not marked "YES" turns
        // it back on below.
        View healthInfoView = rootView.findViewById(R.id.home_more_options_health_info_center);
        healthInfoView.setVisibility(View.GONE);

        // Signed in with app info: an ICE member with a future term date, or with termed handling
        // disabled, keeps the regular menu and sees the financial summary only when it is
        // available and the externally adjudicated status is "0"; a termed ICE member gets the
        // special links and the method returns before any menu work; a non-ICE member loses the
        // current-prescription and financial-summary tiles.
        if (isUserLoggedIn && app.getAppInfoResponse() != null) {
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                if (UserProfileStore.getInstance().isTermDateFuture() || !app.getAppInfoResponse().isTermedUserEnable()) {

                    if (isCurrentPrescriptionAvailable()) {
                        setViewVisibility(rootView.findViewById(R.id.currentPrescription), View.GONE);
                    }

                    // Hide Financial Summary if it's not available
                    if (isFinancialSummaryAvailable() && preferencesHelper.getExternallyAdjudicatedStatus().equalsIgnoreCase("0")){
                        setViewVisibility((ViewGroup) rootView.findViewById(R.id.viewFinancialSummary), View.VISIBLE);
                    } else {
                        setViewVisibility((ViewGroup) rootView.findViewById(R.id.viewFinancialSummary), View.GONE);
                    }
                } else {
                    setViewVisibility(rootView.findViewById(R.id.round_filled_container), View.VISIBLE);
                    setupSpecialLinks(rootView);
                    return;
                }
            } else {
                setViewVisibility(rootView.findViewById(R.id.currentPrescription), View.GONE);
                setViewVisibility(rootView.findViewById(R.id.viewFinancialSummary), View.GONE);
            }
        }

        // Uber-conditional menu item logic

        if (isUserLoggedIn && (pznDataList != null) && (pznDataList.size() > 0)) {

            int visibleCount = 0; //<- used to hide Plan Benefit menu.
            boolean isPlanBenifitVisible = false;

            // Show or hide menu items based on pznData
            for (Iterator i = pznDataList.iterator(); i.hasNext(); ) {
                PZNData pznData = (PZNData) i.next();
                String menuName = pznData.getParentNode();

                // Special case handling
                if ((menuLinkIds.get(pznData.getParentNode()) != null) && ((Integer) menuLinkIds.get(pznData.getParentNode())) != 0) {
                    if ((app.getIceUtil().isIceEnabledAfterLogin() && (menuName.equals("viewRxHistory") || menuName.equals("viewOrders") || menuName.equals("refillPrescriptions")))
                            || ((!app.getIceUtil().isIceEnabledAfterLogin() && (menuName.equals("refillPrescriptionsICE") || menuName.equals("viewRecentOrdersICE") || menuName.equals("autoRefillICE"))))
                    ) {
                        continue;
                    } else {
                        updateMenuItem(pznData.getParentNode(), pznData, isUserLoggedIn);
                    }
                }
                // The plan-benefits tile needs its own entry unhidden plus at least one visible
                // sub-item counted below.
                if (menuName.equals("PlanBenefits") && pznData.getIsHidden().equals("NO")) {
                    isPlanBenifitVisible = true;
                }

                if ((menuName.equals("printPlanForms") && pznData.getIsHidden().equals("NO"))) {
                    visibleCount++;
                }
                if ((menuName.equals("planSummary") && pznData.getIsHidden().equals("NO"))) {
                    visibleCount++;
                }
                if ((menuName.equals("coveredDrugList") && pznData.getIsHidden().equals("NO"))) {
                    visibleCount++;
                }
                if (pznData.getParentNode().equalsIgnoreCase("healthInfoCenter")) {
                    if(!pznData.getIsHidden().equalsIgnoreCase("YES")){
                        healthInfoView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Both plan-summary flags at "1" count as one more visible sub-item. Example:
            // PlanBenefits "NO" with only coveredDrugList "NO" gives a count of 1 and shows the
            // tile; with no visible sub-items and either flag not "1" the count stays 0 and the
            // tile is hidden.
            if (PreferencesHelper.getInstance().getPlanSummaryEnabled().equalsIgnoreCase("1") && PreferencesHelper.getInstance().getComponentBasedPlanSummaryEnabled().equalsIgnoreCase("1")) {
                visibleCount++;
            }

            if (isPlanBenifitVisible && (visibleCount > 0)) {
                setViewVisibility(rootView.findViewById(R.id.planBenefits), View.VISIBLE);
            } else {
                setViewVisibility(rootView.findViewById(R.id.planBenefits), View.GONE);
            }

            // Runs after the loop, so for a non-ICE member it overrides whatever visibility
            // updateMenuItem gave these two tiles.
            if (!app.getIceUtil().isIceEnabledAfterLogin())     {
                setViewVisibility(rootView.findViewById(R.id.viewFinancialSummary), View.GONE);
                setViewVisibility(rootView.findViewById(R.id.currentPrescription), View.GONE);
            }

            // Show any custom links
            handleLinks(userSession.getLinks());

            // The pcpPlan tile is hidden for a termed member (termed handling on and term date not
            // in the future) or when the pCare preference is not "1".
            boolean pCarePref = PreferencesHelper.getInstance().getIsPcareButtonEnable().equalsIgnoreCase("1");

            if ((app.getAppInfoResponse() != null && app.getAppInfoResponse().isTermedUserEnable() && !UserProfileStore.getInstance().isTermDateFuture()) || !pCarePref) {
                setViewVisibility(rootView.findViewById(R.id.pcpPlan), View.GONE);
            } else {
                setViewVisibility(rootView.findViewById(R.id.pcpPlan), View.VISIBLE);
            }

            // Restore the last part of the menu to its default state
        } else if (menuItems != null && menuItems.size() > 0) {
            if (memberDialog != null && memberDialog.isVisible()) {
                memberDialog.dismiss();
            }

            // Show or hide menu items based on the default menu
            for (Iterator i = menuLinkIds.keySet().iterator(); i.hasNext(); ) {
                String menuId = (String) i.next();
                updateMenuItem(menuId, null, isUserLoggedIn);
            }
            setViewVisibility(rootView.findViewById(R.id.planBenefits), View.GONE);
            setViewVisibility(rootView.findViewById(R.id.pcpPlan), View.GONE);
            // Show any custom links
            handleLinks(userSession.getLinks());
        }

        // End of uber-conditional menu item logic

        // Affordance for layouts with two icons
        boolean twoItems = ((pznDataList != null ? pznDataList : menuItems).size() == 2);

        // twoItems counts pznDataList when it is non-null, else menuItems. With exactly two, the
        // zalvaNiaHomeview and drugInteractions tiles are moved from the payment-details layout
        // into this flex layout.
        FlexboxLayout layout_laywout = (FlexboxLayout) rootView.findViewById(R.id.action_buttons_linear_layout);

        if (twoItems) {
            moveViewToLayout(R.id.payment_details, R.id.zalvaNiaHomeview, layout_laywout);
            moveViewToLayout(R.id.payment_details, R.id.drugInteractions, layout_laywout);
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).setMargins(0, 0, 0, 0); //Left Top Right Bottom Params
        }

        // If externally adjudicated then hide CheckCost and Financial Summary links
        if (preferencesHelper.getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {
            // ArrayList.remove matches by equals, so this swap of the "1" check-cost entry for a
            // "0" entry depends on how PZNData defines equality; the same swap appears in
            // updateUiFromBroadcast and onViewCreated.
            menuItems.remove(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            menuItems.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "0", "checkCost"));
            if (isFinancialSummaryAvailable()){
                menuItems.remove(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                menuItems.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "0", "viewFinancialSummary"));
            }
            prescLayout.setVisibility(View.GONE);
            financialLayout.setVisibility(View.GONE);
        } else if (!isUserLoggedIn) {
            prescLayout.setVisibility(View.VISIBLE);
            financialLayout.setVisibility(View.VISIBLE);
        }

        // The add is unconditional, so each call with velriTec enabled appends another entry,
        // while the remove in the else branch drops one matching entry per call.
        if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isEnableVelriTec()) {
            menuItems.add(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecLayout.setVisibility(View.VISIBLE);
        } else {
            menuItems.remove(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecLayout.setVisibility(View.GONE);
        }
    } // updateUI end

    /**
     * Adds mode-dependent entries to the default menu; onCreate calls it only when there is no
     * saved state. With app info, ICE members get current prescription and financial summary when
     * their components are available, plus mail service and autoRefillICE; non-ICE members get
     * mail service only when photorx is available, plus autoRefillICE. Without app info the
     * photo_rx_enabled resource decides whether current prescription and financial summary join
     * autoRefillICE.
     */
    private void addDefaultMenuItems() {
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getAppInfoResponse() != null) {
            if (app.getIceUtil().isIceEnabledAfterLogin()) {

                boolean currentPresc = isCurrentPrescriptionAvailable();
                if (currentPresc) {
                    menuItems.add(new PZNData("", "Current Prescription", "", "", "currentPrescription.png", "", "", "1", "currentPrescription"));
                }

                boolean financialSummary = isFinancialSummaryAvailable();
                if (financialSummary) {
                    menuItems.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                }


                menuItems.add(new PZNData("", "Mail Service", "", "", "mailService.png", "", "", "1", "mailService"));

                menuItems.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
            } else {
                if (isPhotoRxAvailable()) {
                    menuItems.add(new PZNData("", "Mail Service", "", "", "mailService.png", "", "", "1", "mailService"));
                }
                menuItems.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
            }
        } else {
            // Default menu items
            if (!getResources().getBoolean(R.bool.photo_rx_enabled)) {
                menuItems.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
            } else {
                menuItems.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
                menuItems.add(new PZNData("", "Current Prescription", "", "", "currentPrescription.png", "", "", "1", "currentPrescription"));
                menuItems.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));

            }
        }
    }

    /**
     * Move the view with the given id to the specified layout
     *
     * @param fromLayoutId  The id of the source layout
     * @param layoutId     The id of the view to move
     * @param targetLayout The target layout
     */
    private void moveViewToLayout(int fromLayoutId, int layoutId, FlexboxLayout targetLayout) {
        // Get a reference to the source layout
        FlexboxLayout currentPrescLayout = (FlexboxLayout) rootView.findViewById(fromLayoutId);
        // A missing view makes this a no-op. The view is removed before being added because
        // Android refuses to add a view that still has a parent; the target layout is then made
        // visible.
        View view = currentPrescLayout.findViewById(layoutId);
        if (view != null) {

            // Remove and re-add the view from the current parent
            currentPrescLayout.removeView(view);
            targetLayout.addView(view);
            targetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout for a termed ICE member: most service tiles are hidden, the financial summary follows
     * the termed preference, the scroll view returns to the top, and four text links open external
     * web or store pages. Each link catches its exception and records it to Crashlytics, so a
     * device with no handler for the intent does not crash.
     */
    private void setupSpecialLinks(View view) {
        setViewVisibility(view.findViewById(R.id.viewOrders), View.GONE);
        setViewVisibility(view.findViewById(R.id.Mail_icon), View.GONE);
        setViewVisibility(view.findViewById(R.id.checkCost), View.GONE);
        setViewVisibility(view.findViewById(R.id.drugInteractions), View.GONE);
        setViewVisibility(view.findViewById(R.id.zalvaNiaHomeview), View.GONE);
        setViewVisibility(view.findViewById(R.id.pharmacyLocator), View.GONE);
        setViewVisibility(view.findViewById(R.id.currentPrescription), View.GONE);
        setViewVisibility(view.findViewById(R.id.home_more_options_health_info_center), View.GONE);

        if (isFinancialSummaryTermed()) {
            setViewVisibility((ViewGroup) view.findViewById(R.id.viewFinancialSummary), View.GONE);
        } else {
            setViewVisibility((ViewGroup) view.findViewById(R.id.viewFinancialSummary), View.VISIBLE);
        }
        ((ScrollView) view.findViewById(R.id.home_scrollview)).smoothScrollTo(0, 0);
        TextView pharmacyWebLink = (TextView) view.findViewById(R.id.pharmacyWebLink);
        pharmacyWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.CVS.com/pharmacy"));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name","pharmacyWebLink.setOnClickListener");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        TextView pharmacyAppLink = (TextView) view.findViewById(R.id.pharmacyAppLink);
        pharmacyAppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obvitro.launchers.cvs")));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name","pharmacy_app_link");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        TextView specialtyWebLink = (TextView) view.findViewById(R.id.specialtyWebLink);
        specialtyWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.CVSspecialty.com"));
                    getActivity().startActivity(intent);
                }
                catch(Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name","specialty_web_link");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        TextView specialtyAppLink = (TextView) view.findViewById(R.id.specialtyAppLink);
        specialtyAppLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cvshealth.specialtyrx")));
                }
                catch(Exception e) {
                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name","specialty_app_link");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Clears the stored plan flag and the response status first, so the banner stays hidden until
     * a new response arrives; the fetch itself runs only with a valid session and a non-null zip
     * code.
     */
    private void fetchMemberPlans(String zipCode) {
        PreferencesHelper.getInstance().setPlan("false");
        memberPlanViewModel.setResponseStatus(false);
        if(userSession.isSessionValid() && (zipCode != null)) {
            memberPlanViewModel.fetchMemberPlansInfo(zipCode, "YOUR_MEMBER_PLAN_ID");
        }
    }

    /**
     * Custom alert built from the app-info user alert; onViewCreated clears
     * DorteviaApp.isInitialized before calling it, so it appears once per initialization. The
     * accessibility announcement is posted on the title view to run 1000 ms after the call.
     */
    private void showUserAlertDialog(ResponseData responseData) {
        Dialog alertDialog = new Dialog(requireContext());
        alertDialog.setContentView(R.layout.layout_useralert);

        CVSHelveticaTextView title = alertDialog.findViewById(R.id.tv_alert_title);
        CVSHelveticaTextView message = alertDialog.findViewById(R.id.tv_alert_message);
        CVSHelveticaTextView alertLink = alertDialog.findViewById(R.id.alert_link);
        CVSHelveticaTextView dismiss = alertDialog.findViewById(R.id.dismiss_btn);

        title.setText(responseData.getUserAlertMessage().getUserAlertMessageTitle());
        message.setText(responseData.getUserAlertMessage().getUserAlertMessageContent());
        alertLink.setText(responseData.getUserAlertMessage().getHyperlinkText());
        alertLink.setContentDescription(responseData.getUserAlertMessage().getHyperlinkText() + " button");


        title.postDelayed(() -> announceAlert(title), 1000);


        alertLink.setOnClickListener(v -> onAlertLinkClick(alertDialog, responseData, v));

        dismiss.setOnClickListener(v -> dismissDialog(alertDialog, v));

        alertDialog.show();

    }

    /**
     * Hides the banner when there is no plan or no valid session; otherwise fills type and name
     * and builds one content description from heading, the plan-is text, the name and the
     * view-more text, so a screen reader reads it as a single phrase.
     */
    private void updatePlanName(PlansDetails planTypeInfo)
    {
        if(planTypeInfo == null || !userSession.isSessionValid())
        {
            planView.setVisibility(View.GONE);
        }
        else
        {
            String heading = getString(R.string.plan_type);
            String planName = planTypeInfo.getPlanName();

            TextView txt_plan_type = rootView.findViewById(R.id.txt_plan_type);
            TextView txt_plan_name = rootView.findViewById(R.id.txt_plan_name);

            txt_plan_type.setText(heading);
            txt_plan_name.setText(planName);

            planView.setContentDescription(heading + getString(R.string.txt_plan_is) + planName + " " + getString(R.string.view_more));
        }
    }


    /**
     * Shows, hides, relabels and wires one menu tile. menuId must be a key in menuLinkIds: a
     * missing key yields null and the unboxing throws NullPointerException. Both updateUi callers
     * ensure this, the pzn branch by its nonzero check and the default branch by iterating the
     * map's own keys.
     */
    private void updateMenuItem(String menuId, PZNData pznData, boolean isUserLoggedIn) {
        final DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        final int viewId = (Integer) menuLinkIds.get(menuId);
        final ViewGroup view = (ViewGroup) rootView.findViewById(viewId);
        if (view != null) {
            boolean hasPznData = false;
            // The pzn lookup is skipped when signed out, leaving hasPznData false.
            if (isUserLoggedIn) {
                hasPznData = hasPznData(menuId);
            }

            if (isUserLoggedIn) {
                // A matching pzn entry decides visibility by its hidden value "NO"; an externally
                // adjudicated status of "1" then hides current prescription and financial summary
                // regardless.
                if (hasPznData) {

                    // Show this menu item
                    setViewVisibility(view, pznData.getIsHidden().equals("NO") ? View.VISIBLE : View.GONE);

                    // If externally adjudicated, hide Current Prescription and Financial Summary
                    if ((viewId == R.id.currentPrescription) || (viewId == R.id.viewFinancialSummary)) {
                        if (preferencesHelper.getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {
                            setViewVisibility(view, View.GONE);
                        }
                    }

                    // Clean up this view
                    for (int i = 0; i < view.getChildCount(); ++i) {
                        View child = view.getChildAt(i);
                        if (child instanceof TextView) {
                            if (!TextUtils.isEmpty(pznData.getTitle())) {
                                ((TextView) child).setText(pznData.getTitle());
                            }
                        }
                        if (child instanceof ImageView) {
                            if (!TextUtils.isEmpty(pznData.getTitle()) && (((Integer) menuIconIds.get(pznData.getIconImage())).intValue() != 0) && (i == 0)) {
                                ((ImageView) child).setBackgroundResource(((Integer) menuIconIds.get(pznData.getIconImage())).intValue());
                            }
                        }
                        if (child instanceof RelativeLayout) {
                            View child1 = ((ViewGroup) child).getChildAt(0);
                            if (!TextUtils.isEmpty(pznData.getTitle()) && (((Integer) menuIconIds.get(pznData.getIconImage()))).intValue() != 0) {
                                ((ImageView) child1).setBackgroundResource((((Integer) menuIconIds.get(pznData.getIconImage()))).intValue());

                            }

                        }

                    }
                } else {
                    if (!app.getIceUtil().isIceEnabledAfterLogin()){
                        if ((viewId == R.id.currentPrescription) || (viewId == R.id.viewFinancialSummary)) {
                            setViewVisibility(view, View.GONE);
                        }
                    } else if (viewId == R.id.currentPrescription) {
                        setViewVisibility(view, View.GONE);
                    } else {
                        setViewVisibility(view, View.VISIBLE);
                    }
                }

            } else {

                // Signed out: tiles present in menuItems are shown with the same two mode
                // exceptions; tiles absent from it are hidden through hideGroup.
                if (hasMenuItem(menuId)) {
                    if (!app.getIceUtil().isIceEnabledAfterLogin()) {
                        if ((viewId == R.id.currentPrescription) || (viewId == R.id.viewFinancialSummary)) {
                            setViewVisibility(view, View.GONE);
                        } else {
                            setViewVisibility(view, View.VISIBLE);
                        }
                    } else if (viewId == R.id.currentPrescription) {
                        setViewVisibility(view, View.GONE);
                    } else {
                        setViewVisibility(view, View.VISIBLE);
                    }
                } else {
                    // Hide the menu item
                    hideGroup(viewId, view);
                }

                // If externally adjudicated, hide Financial Summary and Check Cost
                if (preferencesHelper.getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {

                    if ((viewId == R.id.checkCost) || (viewId == R.id.viewFinancialSummary)) {
                        setViewVisibility(view, View.GONE);
                    }
                }
            }
            // Set the click listener for this option unless it is the Easy Refill container; the Easy refill
            // menu tile starts Easy refill as that container does
            if (viewId == R.id.app_name_auto_refill) {
                view.setOnClickListener(v -> onClick(velriTecLayout));
            } else if (viewId != R.id.velriTecIsAvailableLayout) {
                // Taps are forwarded by view id to the host activity, which must implement
                // OnItemSelectedListener or the cast throws.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((OnItemSelectedListener) getActivity()).onItemSelected(viewId);
                    }
                });
            }
            // Children, and the children of RelativeLayout children, are enabled only for a
            // signed-in member; the tile's own click listener is left in place.
            for (int i = 0; i < view.getChildCount(); ++i) {
                View child = view.getChildAt(i);
                if (child instanceof RelativeLayout) {
                    for (int j = 0; j < ((ViewGroup) child).getChildCount(); ++j) {
                        ((ViewGroup) child).getChildAt(j).setEnabled(isUserLoggedIn);
                    }
                }
                child.setEnabled(isUserLoggedIn);
            }
        }
    }

    /**
     * Broadcast-driven refresh: reapplies the adjudication and mail-client rules, then for ICE
     * members updates the prescription count badge and the velriTec entry. Unlike updateUi, the
     * not-adjudicated case shows both tiles whatever the session state.
     */
    private void updateUiFromBroadcast() {
        OrdersCache.getInstance().getOrders();

        // If associated with an external server then hide CheckCost and Financial Summary links
        if (preferencesHelper.getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {
            menuItems.remove(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            menuItems.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "0", "checkCost"));
            if (isFinancialSummaryAvailable()){
                menuItems.remove(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                menuItems.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "0", "viewFinancialSummary"));
            }
            prescLayout.setVisibility(View.GONE);
            financialLayout.setVisibility(View.GONE);
        } else {
            prescLayout.setVisibility(View.VISIBLE);
            financialLayout.setVisibility(View.VISIBLE);
        }

        // Mail views are hidden when the external mail-client status is "1" and the session is
        // valid or active; this path also covers mail_layout_alt, which onViewCreated leaves
        // alone.
        if (preferencesHelper.getExternalMailClientStatus().equalsIgnoreCase("1") && (userSession.isSessionValid() || userSession.isSessionActive())) {
            mailLayout.setVisibility(View.GONE);
            mailLayoutAlt.setVisibility(View.GONE);
            mailIconView.setVisibility(View.GONE);
        } else {
            mailLayout.setVisibility(View.VISIBLE);
            mailLayoutAlt.setVisibility(View.VISIBLE);
            mailIconView.setVisibility(View.VISIBLE);
        }
        // Set the count textView after refill
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        // Non-ICE members get the badge hidden and the velriTec entry left untouched on this path.
        if (!app.getIceUtil().isIceEnabledAfterLogin()) {
            prescCountLayout.setVisibility(View.GONE);
        } else {
            try {
                OrdersAndPrescriptions orderObj = OrdersCache.getInstance().getOrders();
                Integer refillCount;
                Integer ordersCount;
                // A missing orders object or missing counts default to 0.
                if (orderObj != null && orderObj.getRefills() != null) {
                    refillCount = orderObj.getRefills();
                } else {
                    refillCount = 0;
                }

                if (orderObj != null && orderObj.getOrders() != null) {
                    ordersCount = orderObj.getOrders();
                } else {
                    ordersCount = 0;
                }

                // A network failure shows the badge; a successful load sets its text only for a
                // positive orders count. Example: orders 2 shows "2"; orders 0 leaves text and
                // visibility as they were.
                if (PreferencesHelper.getInstance().isPrescServiceFailedDueToNetwork()) {
                    prescCountLayout.setVisibility(View.VISIBLE);
                } else if (PreferencesHelper.getInstance().isPrescServiceSuccessful()) {
                    if (ordersCount == null && refillCount == null){
                        prescCountLayout.setVisibility(View.GONE);
                    }else if (hasCount(ordersCount)) {
                        prescCountText.setText(String.valueOf(ordersCount));
                    }
                }

                if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isEnableVelriTec()) {
                    menuItems.add(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
                    velriTecLayout.setVisibility(View.VISIBLE);
                } else {
                    menuItems.remove(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
                    velriTecLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                new StringBuilder().append("Exception :: ").append(e.getMessage());
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name","updateUIFromBroadcast");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * Inner class so onReceive can reach this fragment's fields; onStart registers it for the
     * PRESC action, and LocalBroadcastManager delivers on the main thread, where these view
     * updates run.
     */
    public class HomeScreenReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateUiFromBroadcast();
        }

    }


    /**
     * Show the fingerprint enrollment dialog
     */
    private void showFingerprintEnrollDialog(Bundle args) {


        // Only offer enrollment when the user has not denied fingerprint, fingerprint is usable
        // and Remember me is checked, and the alert was not yet shown, enrollment did not
        // succeed, or the fingerprint status changed
        if (!PreferencesHelper.getInstance().isUserDeniedFP() && FingerprintHelper.getInstance(getActivity()).isFingerprintUsable() && PreferencesHelper.getInstance().isRememberMe()) {
            // A new prompt fragment is built on each qualifying call and given this fragment,
            // which implements FingerprintChoiceListener, through bindParentFragment; the recruit
            // page event is sent each time it is shown.
            if (!PreferencesHelper.getInstance().isFPEnrolledAlertShown() || !PreferencesHelper.getInstance().isFPEnrolledSuccess() || PreferencesHelper.getInstance().isFingerPrintStatusModified()) {
                memberDialog = new FingerprintPromptFragment();
                memberDialog.setArguments(args);
                memberDialog.bindParentFragment(this);
                memberDialog.show(getFragmentManager(), "myFragment");
                memberDialog.setCancelable(false);

                sendTouchIdRecruitEvent();
            }
        }
    }

    // Check if FinancialSummary is termed or not
    private boolean isFinancialSummaryTermed(){
        // Termed when the stored financial-summary-termed value is "1".
        return PreferencesHelper.getInstance().getFinancialSummaryTermed().equalsIgnoreCase("1");
    }

    /**
     * Hide the container with the given view id
     *
     * @param viewId   The view id
     * @param view The container
     */
    private void hideGroup(int viewId, ViewGroup view) {
        // The ID card tile becomes INVISIBLE and keeps its space; other tiles become GONE and
        // collapse.
        if (viewId == R.id.viewIDCard) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Null and 0 are false; any other value, negative included, is true. Example: 2 gives true, 0
     * gives false.
     */
    private boolean hasCount(Integer count) {
        if (count == null || count == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Available when the component exists and its method is neither 0 nor 3; relies on
     * hostActivity set in onCreate.
     */
    private boolean isCurrentPrescriptionAvailable() {
        return SyncUtil.doesComponentExist(hostActivity, "currentPrescription") && SyncUtil.getComponentMethod(hostActivity, "currentPrescription") != 3 &&
                SyncUtil.getComponentMethod(hostActivity, "currentPrescription") != 0;
    }

    /**
     * Same availability rule as isCurrentPrescriptionAvailable, for the viewFinancialSummary
     * component.
     */
    private boolean isFinancialSummaryAvailable() {
        return SyncUtil.doesComponentExist(hostActivity, "viewFinancialSummary") && SyncUtil.getComponentMethod(hostActivity, "viewFinancialSummary") != 3 &&
                SyncUtil.getComponentMethod(hostActivity, "viewFinancialSummary") != 0;
    }

    /**
     * Case-insensitive match on parent node, returning at the first match.
     */
    private boolean hasMenuItem(String menuId) {
        for (Iterator i = menuItems.iterator(); i.hasNext(); ) {
            PZNData pznData = (PZNData) i.next();
            if (pznData.getParentNode().equalsIgnoreCase(menuId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether the help center is available
     *
     * @return boolean indicating if help center is available
     */
    private boolean isHelpCenterAvailable() {
        // False without app info, with help center disabled, or when getIceDisabledStatus returns
        // "false". Signed out it is otherwise true; signed in, a termed member or a pzn helpCenter
        // entry marked "YES" makes it false.
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        ResponseData appInfo = app.getAppInfoResponse();
        if((appInfo != null) && app.getAppInfoResponse().isHelpCenterEnable()) {
            if (getIceDisabledStatus().equalsIgnoreCase("false")) {
                return false;
            }
            boolean helpCenterAvail = false;

            if (userSession.isSessionValid()) {
                boolean isUserTermed = app.getAppInfoResponse().isTermedUserEnable() && !UserProfileStore.getInstance().isTermDateFuture();

                // Reads the list reloaded by the updateUi call made earlier in onResume; any
                // helpCenter entry marked "YES" turns availability off and nothing turns it back
                // on.
                ArrayList menuItemList = pznDataList;
                helpCenterAvail = true; //<- yes until a pzn entry says otherwise

                if ((menuItemList != null) && (menuItemList.size() > 0)) {
                    String menuName = null;
                    for (Iterator i = menuItemList.iterator(); i.hasNext(); ) {
                        PZNData pznData = (PZNData) i.next();
                        menuName = pznData.getParentNode();

                        if (menuName.equals("helpCenter") && pznData.getIsHidden().equals("YES")) {
                            helpCenterAvail = false;
                        }
                        new StringBuilder().append("isHelpCenterAvailable: ").append(menuName).append(" - ").append(pznData.getIsHidden().toString());
                    }
                }

                // if user is termed don't show the Help Center or we are advised to hide it by pzn link
                if (isUserTermed || !helpCenterAvail) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the strings "true" or "false", starting at "true". It becomes "false" when
     * switch-to-ICE is off, or when the session is valid, use-ICE-disabled is on and the stored
     * benefit client id equals one listed id ignoring case. Example: listed ids A1 and B2 with
     * stored b2 gives "false".
     */
    private String getIceDisabledStatus() {
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        ResponseData appInfo = app.getAppInfoResponse();
        String isICEDisabled = "true";
        if(appInfo != null ) {
            if (!app.getAppInfoResponse().isSwitchToICE()) {
                isICEDisabled = "false";
            }
            if ((userSession.isSessionValid()) && app.getAppInfoResponse().isUseICEDisabled()) {
                ArrayList<String> iceDisabledIds = app.getAppInfoResponse().getIceDisabledIds();
                String address = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID);
                for (int i = 0; i < iceDisabledIds.size(); i++) {
                    if (iceDisabledIds.get(i).equalsIgnoreCase(address)) {
                        isICEDisabled = "false";
                        break;
                    }
                }
            }
        }
        return isICEDisabled;
    }

    /**
     * Check whether the PhotoRx component is available
     *
     * @return boolean indicating if PhotoRx is available
     */
    private boolean isPhotoRxAvailable() {
        // Same availability rule for the photorx component.
        return (SyncUtil.doesComponentExist(hostActivity, "photorx") && SyncUtil.getComponentMethod(hostActivity, "photorx") != 3
                && SyncUtil.getComponentMethod(hostActivity, "photorx") != 0);
    }

    /**
     * Reads the stored pzn data on every call, matches parent nodes case-insensitively and returns
     * at the first match; null stored data gives false.
     */
    private boolean hasPznData(String menuItemName) {
        if (PreferencesHelper.getInstance().getPznData() != null) {
            for (Iterator i = PreferencesHelper.getInstance().getPznData().iterator(); i.hasNext(); ) {
                PZNData pznData = (PZNData) i.next();
                if (pznData.getParentNode().equalsIgnoreCase(menuItemName)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Static, so the delayed lambda captures only the title view; it uses the application context.
     * Only when accessibility is enabled is current speech interrupted and the fixed alert text
     * announced; exceptions are logged, not thrown.
     */
    private static void announceAlert(CVSHelveticaTextView title) {
        try
        {
            AccessibilityManager mgr = (AccessibilityManager) DorteviaApp.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

            if((mgr!=null) && mgr.isEnabled()){
                String message = "Alert! ";

                mgr.interrupt();
                title.announceForAccessibility(message);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }
    /**
     * Dismisses the dialog, then opens the alert's hyperlink address as the data of a VIEW intent.
     */
    private void onAlertLinkClick(Dialog alertDialog, ResponseData responseData, View v) {
        alertDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(responseData.getUserAlertMessage().getHyperlinkAddress()));
        startActivity(intent);
    }

    private static void dismissDialog(Dialog alertDialog, View v) {
        alertDialog.dismiss();
    }
    /**
     * Signed out and attached: the activity handles the banner id. Otherwise, including a
     * signed-out tap while detached, the plan web screen opens.
     */
    private void onViewPlanClick(View view) {
        if(!userSession.isSessionValid() && isAdded())
        {
            ((OnItemSelectedListener)getActivity()).onItemSelected(R.id.rl_plan_info);
        }
        else
        {
            openViewPlan();
        }
    }
    /**
     * Live-data adapter from the enrollment view model to onEnrollSuccess.
     */
    private void onEnrollmentDetails(EnrollmentDetails enrollmentDetails) {
        onEnrollSuccess(enrollmentDetails);
    }
    /**
     * Live-data adapter from the enrollment error stream to onEnrollError.
     */
    private void onEnrollmentError(ServiceErrorModel serviceErrorModel) {
        onEnrollError(serviceErrorModel);
    }

    /**
     * isShow is unboxed, so a null loader value throws. hide() keeps the dialog instance for the
     * next show, and the isShowing checks avoid repeated calls.
     */
    private void onLoaderChanged(Boolean isShow) {
        if (isShow) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }


    }
    /**
     * Each plan emission reaches updatePlanName, which hides the banner for a null plan.
     */
    private void onMemberPlanDetails(PlansDetails plansDetails) {
        updatePlanName(plansDetails);

    }
    /**
     * True shows the banner and sends the banner page event; false hides it. fetchMemberPlans and
     * updateRememberMeVisibility push false.
     */
    private void onResponseStatus(Boolean responseStatus) {
        if(responseStatus)
        {
            planView.setVisibility(View.VISIBLE);
            sendC2cBannerClickEvent();
        }
        else
        {
            planView.setVisibility(View.GONE);
        }
    }
    /**
     * Signed out: a guest token is requested first with the progress dialog shown, and either
     * callback hides it and opens help center, the failure path adding isTokenError=true. Signed
     * in: help center opens at once.
     */
    private void openHelpCenter() {

            if (userSession.isSessionValid() == false) {
                if (progressDialog != null) {
                    progressDialog.show();
                }


                HelpCenterGuestToken.INSTANCE.makeServiceCall(hostActivity, new HelpCenterGuestToken.HelpCenterCallBack() {
                    @Override
                    public void onFailures() {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isTokenError", true);
                        intent.putExtras(bundle);
                        hostActivity.startActivity(intent);
                    }

                    @Override
                    public void onSuccess() {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                        hostActivity.startActivity(intent);
                    }
                });

            } else {
                Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                hostActivity.startActivity(intent);
            }
      }

    /**
     * Creates the fragment without arguments, so onCreateView leaves pushDeepLink null.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
    private void openViewPlan() {

        // An empty viewPlan lookup falls back to the viewPlanDefaultUrl string; only if that is
        // empty too is the not-yet-available dialog shown. Opening the page also sends the banner
        // action event.
        String url = SyncUtil.getURL(mainActivity, "viewPlan", null, "");
        String title = getString(R.string.view_plan);

        if (url.isEmpty()) {
            url = getString(R.string.viewPlanDefaultUrl);
        }

        if (url.equals("")) {
            mainActivity.showDialog(R.id.not_yet_available_dialog);
        } else {
            ((MainActivity) getActivity()).startWebBasedActivity(url, title, userSession.isSessionValid());
            trackC2cBannerAvailable();
        }

    }

    /**
     * Open the check userDrugCost
     */
    private void openCheckDrugCosts() {

        // Uses checkDrugCostsUrl captured by bindLinkButtons, so before links are bound the
        // fallback is null. Method 0 opens the cached URL itself, method 3 the looked-up URL, and
        // any other method also needs a non-empty member id. Called from the checkCost tap and the
        // checkDrugCost push link.
        String checkDrugCosts = SyncUtil.getURL(mainActivity, "checkdrugcosts", null, checkDrugCostsUrl);
        switch (SyncUtil.getComponentMethod(mainActivity, "checkdrugcosts")) {
            case 0:
                if ((checkDrugCostsUrl != null) && !"XXXXdummyURLXXXX".equals(checkDrugCostsUrl)) {
                    ((MainActivity) getActivity()).startWebBasedActivity(checkDrugCostsUrl, "Check Drug Costs", true);
                } else {
                    mainActivity.showDialog(R.id.not_yet_available_dialog);
                }
                break;

            default:

                // The null test is evaluated first, so a null member id shows the dialog.
                if (UserProfileStore.getInstance().getMemberId() == null
                        || UserProfileStore.getInstance().getMemberId().equalsIgnoreCase("")) {
                    mainActivity.showDialog(R.id.not_yet_available_dialog);
                } else {
                    if ((checkDrugCosts != null) && !"XXXXdummyURLXXXX".equals(checkDrugCosts)) {
                        ((MainActivity) getActivity()).startWebBasedActivity(checkDrugCosts, "Check Drug Costs", true);
                    } else {
                        mainActivity.showDialog(R.id.not_yet_available_dialog);
                    }
                }
                break;
            case 3:
                if ((checkDrugCosts != null) && !"XXXXdummyURLXXXX".equals(checkDrugCosts)) {
                    ((MainActivity) getActivity()).startWebBasedActivity(checkDrugCosts, "Check Drug Costs", true);
                } else {
                    mainActivity.showDialog(R.id.not_yet_available_dialog);
                }
                break;
        }
    }


    /**
     * Start the Easy Refill flow
     */
    private void startVelriTec(final Activity activity, final ConnectivityManager conMgr, AlertDialog.Builder builder, boolean velriTecOrRef) {

        // Starts the velriTec flow. The push path passes true and skips the menu and tap
        // analytics. Offline, a dialog is shown and the flow starts after OK; online it starts at
        // once. handleErStart runs just before either start.
        HashMap<String, String> localStatsValues = new HashMap<String, String>();
        localStatsValues.put(ParamKey.ITEM_SELECTED.getLabel(), ActionLabel.EASY_REFILL.getLabel());
        if (!velriTecOrRef){
            AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
            trackVelriTecClick();
        }
        final PackageManager pm = activity.getPackageManager();

        final Intent intent = new Intent(getActivity(), VelriTecStartActivity.class);
        if (!TextUtils.isEmpty(pushDeepLink)) {
            intent.putExtra("localytics_push", pushDeepLink);
        }
        // no_camera is true when the device lacks FEATURE_CAMERA, false otherwise.
        if (pm.hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            intent.putExtra("no_camera", false);
        } // Back-facing camera
        else {
            intent.putExtra("no_camera", true);
        }


        if (conMgr.getActiveNetworkInfo() == null) {
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    ((BaseActivity2) getActivity()).handleErStart();
                    activity.startActivity(intent);

                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            ((BaseActivity2) getActivity()).handleErStart();
            startActivity(intent);
        }
    }

    /** The member answered the camera question of a refill push (request code 12): Easy refill starts; its start screen handles a refused camera. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A fresh offline-dialog builder is made here because no tap built one; passing true skips
        // the menu analytics, as on the push path.
        if (requestCode == 12 && velriTecPending) {
            startVelriTec(mainActivity, (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE),
                    new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.internet_connection_error)
                            .setMessage(R.string.internet_connection_error_internet), true);
        }
    }

    /**
     * Tap analytics are sent when the flag is false, the reverse of openRecentOrders. Without app
     * info the URL is kept and a generic title used; ICE looks up viewAllPrescriptions; non-ICE
     * looks up claimsHistory, adds parameters and uses the generic title. A usable URL sets
     * RELOAD_PRESC_COUNT before opening, which the next onResume may use to hide the count badge.
     */
    private void openAllPrescriptions(String screenTitle, DorteviaApp app, String viewAllPrescUrl, boolean velriTecOrRemember) {

        if (!velriTecOrRemember) {
            HashMap<String, String> localStatsValues = new HashMap<String, String>();
            localStatsValues.put(ParamKey.BUTTON_ICE.getLabel(), ActionLabel.VIEW_ALL_PRESCRIPTIONS.getLabel());
            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
        }
        if (app.getAppInfoResponse() == null) {
            screenTitle = getString(R.string.view_all_presc_screen_title);
        } else {
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                viewAllPrescUrl = SyncUtil.getURL(mainActivity, "viewAllPrescriptions", null, viewAllPrescUrl);
            } else {
                screenTitle = getString(R.string.view_all_presc_screen_title);
                viewAllPrescUrl = SyncUtil.getURL(mainActivity, "claimsHistory", null, viewAllPrescUrl);
                viewAllPrescUrl = SyncUtil.getURLWithParameters(app, viewAllPrescUrl);
            }
        }
        if ((viewAllPrescUrl != null) && !"XXXXdummyURLXXXX".equals(viewAllPrescUrl)) {
            PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
            ((MainActivity) getActivity()).startWebBasedActivity(viewAllPrescUrl, screenTitle, true);
        } else {
            mainActivity.showDialog(R.id.not_yet_available_dialog);
        }
    }


    /**
     * Open the MyAccount screen
     */
    private void openMyAccount(final ConnectivityManager conMgr, AlertDialog.Builder builder, boolean velriTecOrRemember) {

        // Opens the account screen only when the fastRefillReminder component exists with a method
        // other than 3; otherwise the not-yet-available dialog appears. Offline, OK on the dialog
        // still starts it, for result with request code 1. The profile tap event is sent unless
        // the flag is true, whether or not the screen opened.
        if (SyncUtil.doesComponentExist(mainActivity, "fastRefillReminder")) {
            if (SyncUtil.getComponentMethod(mainActivity, "fastRefillReminder") != 3) {
                final Intent myAccountIntent = new Intent(getActivity(), MyAccountActivity.class);
                myAccountIntent.putExtra("localytics_push", pushDeepLink);
                if (conMgr.getActiveNetworkInfo() == null) {
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(myAccountIntent, 1);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    startActivityForResult(myAccountIntent, 1);
                }

            } else {
                mainActivity.showDialog(R.id.not_yet_available_dialog);
            }
        } else {
            mainActivity.showDialog(R.id.not_yet_available_dialog);
        }

        if (!velriTecOrRemember) {
            HashMap<String, String> localStatsValues = new HashMap<String, String>();
            localStatsValues.put(ParamKey.ITEM_SELECTED.getLabel(), ActionLabel.MY_PROFILE.getLabel());
            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
        }
    }


    /**
     * The host must be a MainActivity or this cast throws; onCreate assigns the same field again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainActivity = (MainActivity) context;

    }

    /**
     * Handles every view registered with this listener. A shared offline dialog builder is
     * prepared for cases that check connectivity; where no positive button is added, the dialog
     * only shows the message. Any exception from a case is recorded to Crashlytics instead of
     * crashing.
     */
    @Override
    public void onClick(View v) {
        try {
            final Activity activity = getActivity();
            connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);


            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.internet_connection_error)
                    .setMessage(R.string.internet_connection_error_internet);
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            Intent intent = null;

            switch (v.getId()) {

                // A null or blank aboutApp URL falls back to the native about screen.
                case R.id.aboutLink:
                    String appsAboutURL = SyncUtil.getURL(mainActivity, "aboutApp", null, "");
                    if (appsAboutURL == null || appsAboutURL.trim().isEmpty()) {
                        mainActivity.launchAboutActivity(true);
                    }
                    else {
                        ((MainActivity) getActivity()).startWebBasedActivity(appsAboutURL, getString(R.string.abouttitle), userSession.isSessionValid());
                    }
                    break;

                case R.id.lstContactUs:
                case R.id.lst8DlContactUs: {
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        ErrorLogger.errorWithKey("Home", getString(R.string.URLConfigurationError));
                    }
                    break;
                }
                case R.id.checkCost: {
                    openCheckDrugCosts();
                    break;
                }
                // The label set in onResume chooses the branch: the plain contact-us label means
                // help center is unavailable, so contact pages are used (an authenticated web
                // screen when signed in, an external VIEW intent when signed out and resolvable);
                // the help-center label opens help center.
                case R.id.contactUsIcon:
                    if (((TextView) rootView.findViewById(R.id.contactUsIcon)).getText().toString().equalsIgnoreCase(getActivity().getString(R.string.home_more_options_contact_us))) {
                        if (connectivityManager.getActiveNetworkInfo() == null) {
                            builder.create().show();
                        } else if(userSession.isSessionValid()) {
                            String URL = SyncUtil.getURL(mainActivity, "contactUsAuth", null, "");
                            ((MainActivity) getActivity()).startWebBasedActivity(URL, "", true);
                        }
                        else
                        {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(SyncUtil.getURL(mainActivity, "contactUsUnAuth", null, "")));
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                Throwable throwable = new Exception("No app found to handle the intent: " + checkDrugCostsUrl);
                                FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                                FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
                                FirebaseCrashlytics.getInstance().setCustomKey("flow_name","contact us unauth link");
                                FirebaseCrashlytics.getInstance().recordException(throwable);
                            }
                        }
                    } else {
                        openHelpCenter();
                    }

                    break;

                // The currentPrescription lookup falls back to checkDrugCostsUrl; tap analytics
                // are sent whether or not a page opened.
                case R.id.currentPrescription: {
                    String URL = SyncUtil.getURL(mainActivity, "currentPrescription", null, checkDrugCostsUrl);
                    if ((URL != null) && !"XXXXdummyURLXXXX".equals(URL)) {
                        ((MainActivity) getActivity()).startWebBasedActivity(URL, getString(R.string.currentPrescTitle), true);
                    } else {
                        mainActivity.showDialog(R.id.not_yet_available_dialog);
                    }
                    HashMap<String, String> localStatsValues = new HashMap<String, String>();
                    localStatsValues.put(ParamKey.BUTTON_ICE.getLabel(), ActionLabel.CURRENT_PRESCRIPTIONS.getLabel());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
                    break;
                }

                // Offline, OK on the dialog still starts the drug-interactions screen; online it
                // starts at once.
                case R.id.drugInteractions: {
                    HashMap<String, String> localStatsValues = new HashMap<String, String>();
                    localStatsValues.put(ParamKey.ITEM_SELECTED.getLabel(), ActionLabel.DRUG_INTERACTIONS.getLabel());
                    AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
                    final Intent drugInteractionsIntent = new Intent(getActivity(), DrugInteractionsStartActivity.class);
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(drugInteractionsIntent);

                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        startActivity(drugInteractionsIntent);
                    }
                    break;
                }

                // Clearing the pending flag first keeps a later camera permission result from
                // starting the flow a second time.
                case R.id.velriTecIsAvailableLayout: {

                    velriTecPending = false;
                    startVelriTec(activity, connectivityManager, builder, false);

                    break;
                }

                // Connectivity is checked first. The FAQ label opens the faq page, with the
                // not-yet-available dialog for a blank URL; the help-center label follows the same
                // contact-us routing as contactUsIcon.
                case R.id.faqIcon:

                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.create().show();
                    } else {
                        if (((TextView) rootView.findViewById(R.id.faqIcon)).getText().toString().equalsIgnoreCase(getActivity().getString(R.string.home_more_options_faq))) {
                            String URL1 = SyncUtil.getURL(mainActivity, "faq", null, "");
                            if (URL1 == null || URL1.trim().isEmpty()) {
                                mainActivity.showDialog(R.id.not_yet_available_dialog);
                            } else {
                                ((MainActivity) getActivity()).startWebBasedActivity(URL1, getString(R.string.home_more_options_faq), false);
                            }
                        } else {
                            ((DorteviaApp) getActivity().getApplication()).getAppInfoResponse();
                            if (connectivityManager.getActiveNetworkInfo() == null) {
                                builder.create().show();
                            } else if(userSession.isSessionValid()) {
                                String URL = SyncUtil.getURL(mainActivity, "contactUsAuth", null, "");
                                ((MainActivity) getActivity()).startWebBasedActivity(URL, "", true);
                            }
                            else
                            {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(SyncUtil.getURL(mainActivity, "contactUsUnAuth", null, "")));
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                } else {
                                    Throwable throwable = new Exception("No app found to handle the intent: " + checkDrugCostsUrl);
                                    FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
                                    FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
                                    FirebaseCrashlytics.getInstance().setCustomKey("flow_name","contact us unauth link");
                                    FirebaseCrashlytics.getInstance().recordException(throwable);
                                }
                            }
                        }
                    }
                    break;
                // Opens the healthInfoCenter page with session validity passed through, then sends
                // the click event.
                case R.id.home_more_options_health_info_center: {
                    String infoCenterUrl = SyncUtil.getURL(getActivity(), "healthInfoCenter", null, "");
                    ((MainActivity) getActivity()).startWebBasedActivity(infoCenterUrl, getString(R.string.health_info_center), userSession.isSessionValid());
                    trackHealthInfoCenterClick();
                    break;
                }

                // Menu path, so the profile tap event is sent.
                case R.id.manageMyAccount: {
                    openMyAccount(connectivityManager, builder, false);
                    break;
                }

                // Logs the open-account tap; registration opens only when online.
                case R.id.navigateToRegistrationButton: {
                    HashMap<String, String> localStatsValues = new HashMap<String, String>();
                    localStatsValues.put(ParamKey.BUTTON_ICE.getLabel(), ActionLabel.OPEN_AN_ACCOUNT.getLabel());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);

                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        mainActivity.goToRegistrationScreen();
                    }
                    break;

                }
                // Opens the pCare page with session validity passed through, then sends the click
                // event.
                case R.id.pcpPlan: {
                    String PcareUrl = SyncUtil.getURL(getActivity(), "pCare", null, "");
                    ((MainActivity) getActivity()).startWebBasedActivity(PcareUrl, getString(R.string.home_more_options_pcp_screen_title), userSession.isSessionValid());
                    trackPatientCarePlanClick();
                    break;
                }
                // Same offline pattern as drug interactions, for PillStartActivity.
                case R.id.zalvaNiaHomeview: {
                    HashMap<String, String> localStatsValues = new HashMap<String, String>();
                    localStatsValues.put(ParamKey.ITEM_SELECTED.getLabel(), ActionLabel.PILL_ID.getLabel());
                    AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
                    final Intent Pillintent = new Intent(getActivity(), PillStartActivity.class);
                    if (connectivityManager.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(Pillintent);

                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        startActivity(Pillintent);
                    }
                    break;
                }
                // Signed out, the activity handles the rl_dmr id; signed in, the plan and benefit
                // screen starts directly.
                case R.id.planBenefits: {
                    if(!userSession.isSessionValid()) {
                        ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.rl_dmr);
                    }else {
                        Intent i = new Intent(getContext(), PlanAndBenefitActivity.class);
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.startActivity(i);
                    }
                    break;
                }

                // Requires app info and an eula component whose method is not 3; otherwise offline
                // shows the connection dialog and online the not-yet-available dialog.
                case R.id.termsAndPrivacyLayout: {
                    if ((app.getAppInfoResponse() != null) && SyncUtil.doesComponentExist(mainActivity, "eula")
                            && SyncUtil.getComponentMethod(mainActivity, "eula") != 3) {

                        HashMap<String, String> localStatsValues = new HashMap<String, String>();
                        localStatsValues.put(ParamKey.ITEM_SELECTED.getLabel(), ActionLabel.TERMS_PRIVACY.getLabel());
                        AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);

                        final Intent termsIntent = new Intent(getActivity(), TermsPrivacyActivity.class);
                        if (connectivityManager.getActiveNetworkInfo() == null) {
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(termsIntent);
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            startActivity(termsIntent);
                        }
                    } else {
                        if (connectivityManager.getActiveNetworkInfo() == null) {
                            builder.create().show();
                        } else {
                            mainActivity.showDialog(R.id.not_yet_available_dialog);
                        }
                    }
                    break;
                }

                // Opens checkDrugCostsUrl in a new task when one was captured, then finishes the
                // host activity in both cases.
                case R.id.disconnectFromCURx: {
                    if (!TextUtils.isEmpty(checkDrugCostsUrl)) {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(checkDrugCostsUrl)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    getActivity().finish();
                    break;
                }

                // RELOAD_PRESC_COUNT is set only when the page opens; tap analytics are sent
                // either way.
                case R.id.viewFinancialSummary: {
                    String finacialURL = SyncUtil.getURL(mainActivity, "viewFinancialSummary", null, checkDrugCostsUrl);
                    if ((finacialURL != null) && !"XXXXdummyURLXXXX".equals(finacialURL)) {
                        ((MainActivity) getActivity()).startWebBasedActivity(finacialURL, getString(R.string.view_financial_summary), true);
                        PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
                    } else {
                        mainActivity.showDialog(R.id.not_yet_available_dialog);
                    }
                    HashMap<String, String> localStatsValues = new HashMap<String, String>();
                    localStatsValues.put(ParamKey.BUTTON_ICE.getLabel(), ActionLabel.VIEW_FINANCIAL_SUMMARY.getLabel());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), localStatsValues, AnalyticsProvider.LOCALYTICS);
                    break;
                }

                default:
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name","onClick");
            FirebaseCrashlytics.getInstance().setCustomKey("flow_name","switch conditions");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows a non-cancelable error dialog only while attached, then sends the error event as
     * status-enrollDevice-description. Example: status 500 and description Timeout give
     * 500-enrollDevice-Timeout; a null error gives NA-enrollDevice-NA.
     */
    public void onEnrollError(final ServiceErrorModel error) {

        DialogFragment alertDialog = new SimpleDialogFragment();
        alertDialog.setCancelable(false);
        if (isAdded()) {
            alertDialog.show(getActivity().getFragmentManager(), "myFragment");
        }
        if (error != null) {
            sendTouchIdErrorEvent(error.getStatusCode() + "-enrollDevice-" + error.getStatusDescription());
        } else {
            sendTouchIdErrorEvent("NA" + "-enrollDevice-" + "NA");
        }
    }

    /**
     * Stores the four enrollment values encrypted with a key generated from the API secret; a
     * value whose encryption comes back empty is stored as null. The current user name becomes the
     * fingerprint user name and the recruiting marker is cleared. Any exception is recorded and
     * handled as onEnrollError(null), so the member sees the error dialog.
     */
    public void onEnrollSuccess(EnrollmentDetails enrollmentDetails) {

        // If the app context is not a DorteviaApp, the key is generated from the empty string.
        String apiSecret = "";

        DorteviaApp app = (DorteviaApp) requireActivity().getApplicationContext();
        if (app != null) {
            PreferencesHelper.getInstance().getPreferenceAppInfoResponse();
            apiSecret = DorteviaApp.getApiSecret();
        }
        CVSEncryption cvsEncryption = new CVSEncryption();
        cvsEncryption.generateKey(apiSecret);
        //Store the user name, enrollment id and key in preference file
        try {

            String incrementalKey = cvsEncryption.encryptToURL(enrollmentDetails.getIncrementalKey(), apiSecret);
            String enrollId = (TextUtils.isEmpty(incrementalKey)) ? null : incrementalKey;
            PreferencesHelper.getInstance().putIncrementalKey(enrollId);

            String registrationID = cvsEncryption.encryptToURL(enrollmentDetails.getRegistrationID(), apiSecret);
            String walletKey = (TextUtils.isEmpty(registrationID)) ? null : registrationID;
            PreferencesHelper.getInstance().putRegistrationID(walletKey);

            String registrationKey = cvsEncryption.encryptToURL(enrollmentDetails.getRegistrationKey(), apiSecret);
            String deviceId = (TextUtils.isEmpty(registrationKey)) ? null : registrationKey;
            PreferencesHelper.getInstance().putRegistrationKey(deviceId);

            String randomKey = cvsEncryption.encryptToURL(enrollmentDetails.getRandomKey(), apiSecret);
            String thumbPrintHash = (TextUtils.isEmpty(randomKey)) ? null : randomKey;
            PreferencesHelper.getInstance().putRandomKey(thumbPrintHash);

            PreferencesHelper.getInstance().putFPUserName(PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
            PreferencesHelper.getInstance().setUserBeingRecruited("");
            // The enrollment flags are written only once the keys are stored.
            PreferencesHelper.getInstance().setFPEnrolledSuccess(true);
            PreferencesHelper.getInstance().setFingerPrintStatuModified(false);
            PreferencesHelper.getInstance().setCurrentFingerPrintStatus(true);
            // Home page event with the flow-complete value, since this call passes true.
            sendHomePageEvent(true);

        } catch (Exception exception) {
            String tag = TAG;
            String message = exception.getMessage();
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", tag);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name","processEnrollServiceSuccess");
            FirebaseCrashlytics.getInstance().recordException(exception);
            onEnrollError(null);
        }
    }

    /**
     * Gets both view models from the activity, then builds menuItems: restored from prev_user_ids
     * when state was saved, otherwise the eight common entries plus addDefaultMenuItems. A
     * restored list is used as it is; addDefaultMenuItems does not run again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();

        fingerprintViewModel = new ViewModelProvider(requireActivity()).get(FingerprintEnrollViewModel.class);

        memberPlanViewModel = new ViewModelProvider(requireActivity()).get(HomeMemberPlanViewModel.class);

        menuItems = new ArrayList();
        if (savedInstanceState != null) {
            menuItems = (ArrayList) savedInstanceState.getSerializable("prev_user_ids");
        } else {
            menuItems.add(new PZNData("", "Account", "", "", "Account.png", "", "", "1", "account"));
            menuItems.add(new PZNData("", "ViewRecentOrder", "", "", "recentOrders.png", "", "", "1", "viewRecentOrdersICE"));
            menuItems.add(new PZNData("", "ViewRecentOrder", "", "", "recentOrders.png", "", "", "1", "viewOrders"));
            menuItems.add(new PZNData("", "RefillPrescription", "", "", "refillPrescription.png", "", "", "1", "refillPrescriptions"));
            menuItems.add(new PZNData("", "viewRxHistory", "", "", "refillPrescription.png", "", "", "1", "viewRxHistory"));
            menuItems.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            menuItems.add(new PZNData("", "PharmacyLocator", "", "", "pharmacyLocator.png", "", "", "1", "pharmacyLocator"));
            menuItems.add(new PZNData("", "View ID Card", "", "", "viewIDCard.png", "", "", "1", "viewIDCard"));
            addDefaultMenuItems();
        }

        // A missing cached tip is replaced by an empty QuickTip.
        quickTip = QuickTipCache.getInstance().getQuickTip();
        if (quickTip == null) {
            quickTip = new QuickTip();
        }

        versionControl = VersionControlCache.getInstance().getVersionControl();
        mainActivity = (MainActivity) getActivity();
    }

    // onCreate Ends

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View planUserBenefitInfoView;
        // Reads the push link from the arguments. Non-ICE members, and sessions without app info,
        // see the three PCP card lines; the info icon gets its blue background only when app info
        // exists and the member is non-ICE. remoteConfig is fetched here for onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        planUserBenefitInfoView = (ImageView) rootView.findViewById(R.id.info_plan_user_benefit);
        if (getArguments()!=null) {
            pushDeepLink = getArguments().get("localytics_push") != null  ? getArguments().get("localytics_push").toString() : null;
        }
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getAppInfoResponse() != null) {
            if (!app.getIceUtil().isIceEnabledAfterLogin()) {
                ((TextView)rootView.findViewById(R.id.plan_user_benefit_title)).setText(getString(R.string.home_pcp_card_line1));
                ((TextView)rootView.findViewById(R.id.plan_member_drug_search_title)).setText(getString(R.string.home_pcp_card_line2));
                ((TextView)rootView.findViewById(R.id.pharmacy_search_title)).setText(getString(R.string.home_pcp_card_line3));
                planUserBenefitInfoView.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.info_blue_circle));
            }
        } else {
            ((TextView)rootView.findViewById(R.id.plan_user_benefit_title)).setText(getString(R.string.home_pcp_card_line1));
            ((TextView)rootView.findViewById(R.id.plan_member_drug_search_title)).setText(getString(R.string.home_pcp_card_line2));
            ((TextView)rootView.findViewById(R.id.pharmacy_search_title)).setText(getString(R.string.home_pcp_card_line3));
        }

        remoteConfig = FirebaseConfigUtil.getInstance().getmFirebaseRemoteConfig();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Runs on each return to the screen in this order: badge reset, recent-orders flag, push deep
     * link, submit-claim tile, remember-me, header, updateUi, throttled page event, fingerprint
     * offers, help-center labels and banner.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        if (pendingRefresh) {
            pendingRefresh = false;
        }

        // Hide the prescription count after a reload was requested

        if ((PreferencesHelper.getInstance().getValue(PreferenceKey.RELOAD_PRESC_COUNT) != null)
                && PreferencesHelper.getInstance().getValue(PreferenceKey.RELOAD_PRESC_COUNT).equalsIgnoreCase("true")) {
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            // The reload flag is kept until app info has loaded.
            if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSwitchToICE()) {
                PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "false");
                prescCountLayout.setVisibility(View.GONE);
            }
        }
        // While AppFlags.openRecentOrder is set, a signed-in member gets recent orders opened on
        // this resume; only the signed-out path clears the flag, after handing the id to the
        // activity.
        if(AppFlags.openRecentOrder) {
            if (userSession != null && userSession.isSessionValid()) {
                openRecentOrders((DorteviaApp) DorteviaApp.getAppContext(), null, true);
            } else {
                ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.viewRecentOrders);
                AppFlags.openRecentOrder = false;
            }
        }

        // Each recognized link value is tested in turn. Signed out, the activity gets the matching
        // tile id; signed in, the flow opens here. autoRefill acts only when signed out.
        if (!TextUtils.isEmpty(pushDeepLink)) {
            pushDeepLink = SyncUtil.parsePushDeepLink(pushDeepLink);
            if (pushDeepLink.equals("checkDrugCost")) {
                if (!userSession.isSessionValid()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.checkCost);
                } else {
                    openCheckDrugCosts();
                }
            }

            if (pushDeepLink.equals("commPreferences")) {
                if (!userSession.isSessionValid()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.manageMyAccount);
                } else {
                    ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.internet_connection_error)
                            .setMessage(R.string.internet_connection_error_internet);
                    openMyAccount(conMgr, builder, true);
                }
            }

            if (pushDeepLink.equals("autoRefill")) {
                if (!userSession.isSessionValid()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.autoRefill);
                }
            }

            if (pushDeepLink.equals("viewRecentOrders")) {
                if (!userSession.isSessionValid()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.viewRecentOrders);
                } else {
                    openRecentOrders((DorteviaApp) DorteviaApp.getAppContext(), null, true);
                }
            }

            if (pushDeepLink.equals("viewAllPrescriptions")) {
                if (!userSession.isSessionValid()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.viewAllPresc);
                } else {
                    openAllPrescriptions(getString(R.string.view_all_prescriptions_title), (DorteviaApp) DorteviaApp.getAppContext(), null, true);
                }
            }

            if (pushDeepLink.equals("velriTec")) {

                ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.internet_connection_error)
                        .setMessage(R.string.internet_connection_error_internet);
                // The flag is set before the permission check. With CAMERA missing, request code
                // 12 is sent and the refill starts once the member answers (onRequestPermissionsResult).
                velriTecPending = true;
                if (!PermissionUtils.hasPermission(mainActivity, Manifest.permission.CAMERA)) {
                    PermissionUtils.requestPermission(mainActivity, Manifest.permission.CAMERA, 12);
                } else {
                    startVelriTec(mainActivity, conMgr, builder, velriTecPending);
                }
            }

            // don't allow this push link to continue throughout the app
            pushDeepLink = "";
        }

        // The submit-claim tile needs dmr enabled in app info and a valid session; a submit-claim
        // status of "0" hides it, and any other value shows it with its icon and text.
        boolean dmrEnable = ((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse() != null ? ((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isDmrEnable() : false;

        if (dmrEnable && ((DorteviaApp) getActivity().getApplication()).getSessionManager().isSessionValid()) {
            if (PreferencesHelper.getInstance().getSubmitClaimStatus().equalsIgnoreCase("0")) {
                dmrLayout.setVisibility(View.GONE);
            } else {
                dmrLayout.setVisibility(View.VISIBLE);
                dmrLayout.findViewById(R.id.iv_DmrIcon).setBackground(getResources().getDrawable(R.drawable.ic_dmr_icon));
                TextView dmrTxt = dmrLayout.findViewById(R.id.tv_txtIcon);
                dmrTxt.setText(getResources().getString(R.string.submit_claim_home_desc));
                dmrTxt.setContentDescription(getActivity().getString(R.string.submit_claim_home_desc));
            }

        } else {
            // intially hide the Submit claim btn
            dmrLayout.setVisibility(View.GONE);
        }

        updateRememberMeVisibility();

        ((MainActivity) getActivity()).updateHeaderLayout();

        // updateUi must run before isHelpCenterAvailable below, which reads the pzn list it
        // reloads.
        updateUi();

        // One-second throttle on the home page event. lastUpdateTime moves on every resume, so
        // resumes at 10,000 and 10,400 ms send one event, and a third at 11,500 ms is sent because
        // 1,100 ms passed since the second.
        if(SystemClock.elapsedRealtime() - lastUpdateTime >= 1000) {
            sendHomePageEvent(false);
        }
        lastUpdateTime = SystemClock.elapsedRealtime();
        ResponseData responseData = ((DorteviaApp) getActivity().getApplication()).getAppInfoResponse();
        // Login and registration success flags are consumed once. After login with a valid session
        // and fingerprint enabled, enrollment is offered when no fingerprint user name is stored
        // or the current fingerprint status is false. After registration it is offered only when
        // no fingerprint user name is stored, and the current user is first marked as being
        // recruited.
        if (BaseActivity2.isLoginSuccess) {
            BaseActivity2.isLoginSuccess = false;

            if (userSession.isSessionValid()) {
                if (responseData != null) {
                    if (responseData.isFingerprintEnable()){
                        if ((PreferencesHelper.getInstance().getFPUserName().equals(""))
                                || (!PreferencesHelper.getInstance().getCurrentFingerPrintStatus())) {

                            Bundle arguments = new Bundle();
                            arguments.putBoolean("isRegistration", false);
                            showFingerprintEnrollDialog(arguments);
                        }
                    }
                }
            }
        } else if (BaseActivity2.isRegistrationSuccess) {
            BaseActivity2.isRegistrationSuccess = false;
            if (responseData != null) {
                if (responseData.isFingerprintEnable()){
                    if ((PreferencesHelper.getInstance().getFPUserName().equals(""))){
                        PreferencesHelper.getInstance().setUserBeingRecruited(PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
                        Bundle arguments = new Bundle();
                        arguments.putBoolean("isRegistration", true);
                        showFingerprintEnrollDialog(arguments);
                    }
                }

            }
        }

        TextView contactUs = (TextView) rootView.findViewById(R.id.contactUsIcon);
        TextView faq = (TextView) rootView.findViewById(R.id.faqIcon);

        // The labels chosen here decide which branches onClick takes for contactUsIcon and
        // faqIcon.
        if (isHelpCenterAvailable()) {
            contactUs.setText(getActivity().getString(R.string.contact_us_help_center));
            contactUs.setContentDescription(getActivity().getString(R.string.contact_us_help_center));
            faq.setText(getActivity().getString(R.string.help_center));
            faq.setContentDescription(getString(R.string.view_help_center_contactus_tilte));
        } else {
            contactUs.setText(getActivity().getString(R.string.home_more_options_contact_us));
            contactUs.setContentDescription(getActivity().getString(R.string.home_more_options_contact_us));
            faq.setText(getActivity().getString(R.string.home_more_options_faq));
        }

        if(!userSession.isSessionValid())
        {
            planView.setVisibility(View.GONE);
        }
    }



    /**
     * Saves menuItems so onCreate can restore it instead of rebuilding the defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("prev_user_ids", menuItems);
    }

    /**
     * Sends the throttled home-screen event, registers a fresh receiver, and starts the
     * prescriptions service when no orders are cached and the session is valid. With cached
     * orders, the Rx count is tracked unless an update is pending, in which case only that flag is
     * cleared. super.onStart runs last, after onAfterStart.
     */
    @Override
    public void onStart() {
        sendHomeScreenAnalytics();
        broadcastReceiver = new HomeScreenReceiver();
        IntentFilter intentFilter = new IntentFilter("com.dortevia.dortevia.PRESC");
        // Registration is skipped when detached, and onStop applies the same guard to
        // unregistering.
        if (isAdded() && (getActivity() != null)) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        }

        // The order and refill counts are fetched once per sign-in; the service answers with the PRESC
        // broadcast received above.
        if (OrdersCache.getInstance().getOrders() == null && userSession != null && userSession.isSessionValid()) {
            PrescriptionsIntentService.enqueueWork(getActivity(), new Intent());
        }

        if (OrdersCache.getInstance().getOrders() != null) {
            OrdersAndPrescriptions orderObj = OrdersCache.getInstance().getOrders();
            if (!PreferencesHelper.getInstance().isNeedToUpdate()) {
                if (orderObj.getOrders() != null && orderObj.getRefills() != null){
                    trackRxCount(orderObj.getRefills());
                }
            }else{
                PreferencesHelper.getInstance().setNeedToUpdate(false);
            }
        }

        onAfterStart();
        super.onStart();
    }
    /**
     * Empty hook run from onStart before super.onStart; subclasses may override it.
     */
    public void onAfterStart(){

    }
    /**
     * Public wrapper that reruns updateUi.
     */
    public void refreshUi()
    {
        updateUi();
    }

    /**
     * Unregisters the receiver created in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isAdded() && (getActivity() != null)) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Binds the view: session manager and icon maps from the application, progress dialog before
     * registerObservers, click listeners, cached views, and the adjudication, mail, submit-claim,
     * close, alert, velriTec, banner, minimum-OS and about-us rules. userSession and the maps set
     * here are used by onStart and onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set global variables
        userSession = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
        // These replace the empty field maps; updateMenuItem unboxes their values, so they must be
        // set before updateUi runs.
        menuLinkIds = ((DorteviaApp) getActivity().getApplication()).getIconNames();
        menuIconIds = ((DorteviaApp) getActivity().getApplication()).getIconFiles();

        // Created before registerObservers because the loader observer shows and hides it.
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage("Please wait...");

        registerObservers();

        // Set onClick listeners for links
        rootView.findViewById(R.id.drugInteractions).setOnClickListener(this);
        rootView.findViewById(R.id.zalvaNiaHomeview).setOnClickListener(this);
        rootView.findViewById(R.id.manageMyAccount).setOnClickListener(this);
        rootView.findViewById(R.id.viewFinancialSummary).setOnClickListener(this);
        rootView.findViewById(R.id.currentPrescription).setOnClickListener(this);
        rootView.findViewById(R.id.planBenefits).setOnClickListener(this);
        linkContainer = (LinearLayout) rootView.findViewById(R.id.myLinks);

        // Logout button
        logoutButton = (Button) rootView.findViewById(R.id.disconnectFromCURx);
        logoutButton.setOnClickListener(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.home_scrollview);

        // Open an account view
        openAccountLink = (TextView) rootView.findViewById(R.id.navigateToRegistrationButton);
        openAccountLink.setOnClickListener(this);

        //App Info view
        rootView.findViewById(R.id.aboutLink).setOnClickListener(this);
        rootView.findViewById(R.id.termsAndPrivacyLayout).setOnClickListener(this);

        rootView.findViewById(R.id.contactUsIcon).setOnClickListener(this);
        rootView.findViewById(R.id.lstContactUs).setOnClickListener(this);
        rootView.findViewById(R.id.faqIcon).setOnClickListener(this);
        rootView.findViewById(R.id.lst8DlContactUs).setOnClickListener(this);
        rootView.findViewById(R.id.home_more_options_health_info_center).setOnClickListener(this);
        rootView.findViewById(R.id.pcpPlan).setOnClickListener(this);

        rememberMeLayout = (LinearLayout) rootView.findViewById(R.id.layoutRememberMe);

        //Numeric Count Indicator
        prescCountLayout = (RelativeLayout) rootView.findViewById(R.id.numPrescIndicatorLayout);
        prescCountText = (TextView) rootView.findViewById(R.id.numPrescIndicator);
        closeButton = (Button) rootView.findViewById(R.id.button_close);

        aboutUsLayout = rootView.findViewById(R.id.aboutAppRL);
        dmrLayout = rootView.findViewById(R.id.rl_dmr);
        prescLayout = (LinearLayout) rootView.findViewById(R.id.checkCost);
        financialLayout = (LinearLayout) rootView.findViewById(R.id.viewFinancialSummary);
        mailLayout = (LinearLayout) rootView.findViewById(R.id.Mail_icon);
        mailLayoutAlt = (RelativeLayout) rootView.findViewById(R.id.mail_layout_alt);
        planView = rootView.findViewById(R.id.rl_plan_info);
        mailIconView = (ImageView) rootView.findViewById(R.id.Image_icon);
        velriTecLayout = (RelativeLayout) rootView.findViewById(R.id.velriTecIsAvailableLayout);
        velriTecLayout.setOnClickListener(this);

        // When externally adjudicated, hide Financial summary and checkcost
        if (preferencesHelper.getExternallyAdjudicatedStatus().equalsIgnoreCase("1")) {
            menuItems.remove(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            menuItems.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "0", "checkCost"));
            if (isFinancialSummaryAvailable()){
                menuItems.remove(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                menuItems.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "0", "viewFinancialSummary"));
            }
            prescLayout.setVisibility(View.GONE);
            financialLayout.setVisibility(View.GONE);
        } else {
            prescLayout.setVisibility(View.VISIBLE);
            financialLayout.setVisibility(View.VISIBLE);
        }

        // Same mail-client rule as updateUiFromBroadcast, without the alternate mail layout.
        if (preferencesHelper.getExternalMailClientStatus().equalsIgnoreCase("1") && (userSession.isSessionValid() || userSession.isSessionActive())) {
            mailLayout.setVisibility(View.GONE);
            mailIconView.setVisibility(View.GONE);
        } else {
            mailLayout.setVisibility(View.VISIBLE);
            mailIconView.setVisibility(View.VISIBLE);
        }

        // Signed out, the activity handles the rl_dmr id; signed in, the reimbursementClaims page
        // opens with checkDrugCostsUrl as lookup fallback. The isAdded check keeps a tap after
        // detach from reaching requireActivity, which would throw.
        dmrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    if (!userSession.isSessionValid()) {
                        ((OnItemSelectedListener) requireActivity()).onItemSelected(R.id.rl_dmr);
                    } else {
                        String claimsURL = SyncUtil.getURL(mainActivity, "reimbursementClaims", null, checkDrugCostsUrl);
                        if ((claimsURL != null) && !"XXXXdummyURLXXXX".equals(claimsURL)) {
                            ((MainActivity) requireActivity()).startWebBasedActivity(claimsURL, requireActivity().getText(R.string.title_submit_claim).toString(), true);
                        } else {
                            mainActivity.showDialog(R.id.not_yet_available_dialog);
                        }
                    }
                }
            }
        });

        // Closing only hides the badge until the next resume or broadcast changes it again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prescCountLayout.setVisibility(View.GONE);
            }
        });

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        ResponseData responseData = app.getAppInfoResponse();

        // The user alert is shown once per initialization: isInitialized is cleared before showing
        // it, and only when app info carries an enabled alert.
        if (DorteviaApp.isInitialized && responseData != null) {
            if (responseData.getUserAlertMessage() != null) {
                if (responseData.getUserAlertMessage().isUserAlertEnable()) {
                    DorteviaApp.isInitialized = false;
                    showUserAlertDialog(responseData);
                }
            }
        }

        // Same velriTec rule as updateUi, applied before the first resume.
        if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isEnableVelriTec()) {
            menuItems.add(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecLayout.setVisibility(View.VISIBLE);
        } else {
            menuItems.remove(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecLayout.setVisibility(View.GONE);
        }

        // ========================== C2C Banner ===========================
        planView.setOnClickListener(this::onViewPlanClick);

        // The plan banner fetch runs only when the remote flag is on; fetchMemberPlans still
        // requires a valid session and a zip code.
        if (remoteConfig.getBoolean("android_enable_c2c_switch_plan")) {
            fetchMemberPlans(UserProfileStore.getInstance().getAddress());
        }

        boolean isMinOsWarningAlertEnabled = remoteConfig.getBoolean("enable_min_os_warning_message");

        // The warning appears when the device SDK is below the stored minimum, the remote flag is
        // on and the login status is false; the positive handler opens the stored URL and the
        // negative handler is empty.
        if (Build.VERSION.SDK_INT < PreferencesHelper.getInstance().getMinOsWarningAlertOsVersion() &&
                isMinOsWarningAlertEnabled && !preferencesHelper.getLoginStatus()) {
            DialogUtils.INSTANCE.showConfirmDialog(requireActivity(),
                    PreferencesHelper.getInstance().getMinOsWarningAlertMessage(),
                    PreferencesHelper.getInstance().getMinOsWarningAlertTitle(),
                    PreferencesHelper.getInstance().getMinOsWarningAlertPositiveButton(),
                    PreferencesHelper.getInstance().getMinOsWarningAlertNegativeButton(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored URL is opened as view data.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PreferencesHelper.getInstance().getMinOsWarningAlertUrl())));
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
        // With a valid session, About us is hidden when its preference is "0" and shown otherwise;
        // signed out, its visibility is left unchanged.
        if(userSession.isSessionValid()) {
            if(PreferencesHelper.getInstance().getAboutUs().equalsIgnoreCase("0")){
                aboutUsLayout.setVisibility(View.GONE);
            } else {
                aboutUsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Remember-me is hidden while the session is valid or active. Signed out, it is hidden when
     * the remember-me state is set and shown otherwise; both signed-out paths push a false
     * response status, which hides the plan banner through onResponseStatus.
     */
    public void updateRememberMeVisibility() {
        if (userSession.isSessionValid() || userSession.isSessionActive()) {
            rememberMeLayout.setVisibility(View.GONE);
        } else {
            if(PreferencesHelper.getInstance().isRememberMeState())
            {
                rememberMeLayout.setVisibility(View.GONE);
                memberPlanViewModel.setResponseStatus(false);
            }
            else
            {
                rememberMeLayout.setVisibility(View.VISIBLE);
                memberPlanViewModel.setResponseStatus(false);
            }
        }
    }


    /**
     * No action; a failed attempt leaves enrollment state unchanged.
     */
    @Override
    public void onAuthenticationFailed() {

    }

    /**
     * Records that the enrollment alert was shown; showFingerprintEnrollDialog can still offer it
     * again if enrollment has not succeeded or the fingerprint status changed.
     */
    @Override
    public void onAccept() {
        PreferencesHelper.getInstance().setFPEnrolledAlertShown(true);
    }

    /**
     * Stores the server token encrypted using the authentication result and the app-info
     * apiSecret, sends an error event when the current user name is null or "undefined" but
     * continues, then asks the view model to enroll this device; the outcome returns through the
     * observers to onEnrollSuccess or onEnrollError.
     */
    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {


        String apiSecret = "";
        if ((DorteviaApp) requireActivity().getApplication() != null) {
            apiSecret = preferencesHelper.getAppInfoValue("apiSecret");
        }
        CryptographyManagerImpl cryptographyManager = new CryptographyManagerImpl();
        cryptographyManager.encryptAndStoreServerToken(apiSecret, result);
        if (PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME) == null || PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME).equalsIgnoreCase("undefined")) {
            sendTouchIdErrorEvent("N/A_N/A_EnrollDevice_UsernameUndefined");
        }
        String deviceId = MemberEventTracker.getDeviceId(requireContext());
        fingerprintViewModel.enrollFingerprint(deviceId);
    }

    /**
     * Declining leaves all fingerprint preferences unchanged.
     */
    @Override
    public void onDecline() {

    }

}
