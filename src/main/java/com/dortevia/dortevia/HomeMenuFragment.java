/*
 * Renders the app's home screen: a grid of feature tiles, an order/prescription count strip, a
 * health-plan banner, footer links and a force-update overlay, all hosted by MainActivity. Tile
 * visibility is recomputed in ManagePznVisibility from three sources: the per-user PZN list in
 * PreferencesHelper, the default list globalDefaultPZNData kept by this fragment, and flags on the
 * application's app-info response and ICE state. onCreate seeds the default list, onViewCreated
 * binds views and loads sessionManager and the key-to-view maps, onStart registers the count
 * receiver, and onResume recomputes tiles. Taps either go to a web screen through
 * MainActivity.startWebBasedActivity or, when logged out, are handed to the activity's
 * onItemSelected. Fingerprint enrollment and the plan banner are driven by two activity-scoped
 * view models whose LiveData is observed for the lifetime of the view.
 */
package com.dortevia.dortevia;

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
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.api.LinkContainer;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.OrdersCache;
import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity;
import com.dortevia.dortevia.core.drug.pill.PillStartActivity;
import com.dortevia.dortevia.helpCenter.HelpCenterActivity;
import com.dortevia.dortevia.login.fingerprint.FingerprintUiHelper;
import com.dortevia.dortevia.model.OrdersAndPrescriptions;
import com.dortevia.dortevia.model.PZNData;
import com.dortevia.dortevia.model.QuickTip;
import com.dortevia.dortevia.model.VersionControl;
import com.dortevia.dortevia.network.PrescriptionsIntentService;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.ui.dialogs.FingerPrintPermissionDialog;
import com.dortevia.dortevia.ui.dialogs.FingerPrintAuthenticationFailedDialog;
import com.dortevia.dortevia.ui.HomeAction;
import com.dortevia.dortevia.ui.OnItemSelectedListener;
import com.dortevia.dortevia.ui.dornevio.DorneVioStartActivity;
import com.dortevia.dortevia.util.AppLogger;
import com.dortevia.dortevia.util.PermissionUtils;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.dortevia.dortevia.v2.model.EnrollmentDetails;
import com.dortevia.dortevia.v2.model.ServiceErrorModel;
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse;
import com.dortevia.dortevia.v2.model.memberplan.PlansDetails;
import com.dortevia.dortevia.v2.viewmodel.FingerprintEnrollViewModel;
import com.dortevia.dortevia.viewModel.HomeMemberPlanViewModel;
import com.dortevia.dortevia.viewprintid.ViewPrintIDActivity;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import analytics.AnalyticsTag;
import analytics.AnalyticsEvent;
import analytics.CvsAnalyticsKey;

import analytics2.EventField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;



import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.QuickTipCache;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.core.VersionControlCache;

import app.fingerprint.FingerprintHelper;

import com.dortevia.dortevia.v2.utils.JsonUtils;

import medallia.MedalliaHelper;
import app.analytics2.AnalyticsTracker;
import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import androidx.core.content.ContextCompat;
import com.dortevia.dortevia.crypto.CVSEncryption;
import analytics2.MemberEventTracker;

/**
 * Doubles as the click listener for most static tiles and as the callback target for the
 * fingerprint permission dialog and the enroll helper; onAttach casts the host to MainActivity, so
 * this fragment can only live in that activity.
 */
public class HomeMenuFragment extends BaseFragment implements OnClickListener,
        FingerPrintPermissionDialog.FingerprintPermissionListener, FingerprintUiHelper.FingerprintEnrollListener {

    /**
     * Dialog id handed to the host's showDialog together with a bundle holding MESSAGE_KEY and
     * URL_KEY when a non-forced update message has to be shown.
     */
    public static final int DIALOG_SHOW_MESSAGE = 3;
    public static final String URL_KEY = "url";
    public static final String MESSAGE_KEY = "message";
    public static final String MIN_TIME = "time";
    private static final String TAG = HomeMenuFragment.class.getSimpleName();
    /**
     * Intent extra read by the VelriTec start screen; openVelriTec puts true here when the device
     * reports no camera feature, false otherwise.
     */
    public static final String NO_CAMERA = "no_camera";

    /**
     * Request code used when a push deep link needs the camera permission before opening VelriTec;
     * the permission result is handled outside this fragment.
     */
    public static final int REQUEST_CAMERA = 12;
    private static final int COUNT_OF_BLOCKED_ICONS = 2;
    /**
     * Bundle key under which onSaveInstanceState stores globalDefaultPZNData and onCreate restores
     * it.
     */
    private static final String PREVIOUS_USER_IDS_KEY = "prev_user_ids";
    public static boolean workAroundDMR = false;
    /**
     * Static, so it outlives this instance; onResume reads it and clears it here only after taking
     * the logged-out route to the activity.
     */
    public static boolean loadRecentOrderScreen = false;
    /**
     * Opened in an external browser by the contact and FAQ buttons when the help center is not
     * offered, as decided by the button labels set in onResume.
     */
    public static final String CMK_CONTACT_URL = "https://www.pharmacy-benefits.example/wps/portal/CONTACT_US";
    private ImageView line;
    private ConnectivityManager conMgr;
    private Activity mContext;
    /**
     * url holds the app store link from the matched force-update entry and is also the fallback
     * link passed to SyncUtil.getURL for check cost, current prescription and financial summary;
     * ordersUrl and prescriptionsUrl are captured from the session link list in setButtonLink.
     */
    private String url, ordersUrl, prescriptionsUrl;
    private RelativeLayout countOrdersLayout, countPrescriptionsLayout;
    private LinearLayout prescriptionAndOrderPlace;
    private TextView countOrders, countPrescriptions;
    private LinearLayout llRowsContainerICEPres, createAccountLt;

    /**
     * Deep-link value taken from the "localytics_push" argument in onCreateView; onResume parses
     * it, acts on it once and then sets it to "" so a later resume does not repeat the navigation.
     */
    private String pushValue;
    private LinearLayout expiredOverlay;
    private MainActivity activity;
    private Button updateAppBtn, prescRetryButton;
    private ScrollView menuContent;
    private VersionControl vControl;
    private QuickTip quickTip;
    private SessionManager sessionManager;
    private TextView btnOpenAccount;
    private final PreferencesHelper prefs = PreferencesHelper.getInstance();
    private LinearLayout vfsBtnLayout;
    private LinearLayout checkCostLayout;
    /**
     * Registered in onStart and unregistered in onStop, so count updates are only received while
     * the fragment is started.
     */
    private PrescAndRefillReciever prescReciever;
    private RelativeLayout noNetworkLayout;
    private RelativeLayout dorneVio;
    private RelativeLayout prescriptionAndOrderLayout;
    private RelativeLayout velriTecBtn;
    /**
     * Replaced in onViewCreated by the application's maps: mapViewSaved maps a PZN parent-node key
     * to a view id and mapIconSaved maps an icon file name to a drawable id; a missing or zero
     * value means the key has no tile or icon.
     */
    private HashMap<String, Integer> mapViewSaved = new HashMap<String, Integer>();
    private HashMap<String, Integer> mapIconSaved = new HashMap<String, Integer>();
    private FirebaseRemoteConfig mRemoteConfig;
    public boolean callAnalytics = false;
    /**
     * Time of the last home screen event in elapsedRealtime milliseconds, used to drop repeats
     * within one second.
     */
    private long lastEventFiredTime = 0;
    private boolean fromPush;
    /**
     * Default tile entries used when no one is logged in; it is changed in place by add and remove
     * calls, and List.remove only drops an entry that PZNData's equality considers equal to the
     * fresh instance passed in.
     */
    public ArrayList<PZNData> globalDefaultPZNData = new ArrayList<PZNData>();
    /**
     * Per-user PZN entries, reloaded from PreferencesHelper at the start of each
     * ManagePznVisibility call.
     */
    public ArrayList<PZNData> mPrefPznData = new ArrayList<PZNData>();
    private View root;
    /**
     * Time of the previous onResume in elapsedRealtime milliseconds, used to throttle the home
     * state event.
     */
    private long lastClickTime = 0;
    private FingerprintEnrollViewModel viewModel;
    /**
     * Progress dialog created in onViewCreated and shown or hidden by the enroll view model's
     * loader LiveData.
     */
    private ProgressDialog dialog = null;
    /**
     * Kept so ManagePznVisibility can dismiss a still-visible prompt when the screen switches to
     * its logged-out layout.
     */
    public FingerPrintPermissionDialog fingerPrintPermissionDialog;
    /**
     * Health-plan banner whose visibility follows the member plan view model's response status and
     * which onResume hides when no one is logged in.
     */
    private View planBanner;
    private HomeMemberPlanViewModel mHomeMemberplanViewModel;
    private ImageView ivShadow1;

    /**
     * Applies tile visibility in a fixed order: ICE and termed-member gating, then either the
     * per-user PZN pass or the logged-out default pass, then the two-entry row layout, the
     * check-cost flag and the VelriTec flag. Later steps override earlier ones, so a change to one
     * block must account for the blocks after it; the termed-member case returns early and skips
     * every later block.
     */
    private void ManagePznVisibility() {
        activity.updateHeaderLayout();
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        ViewGroup.LayoutParams checkCostParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) checkCostParams).weight = 1;
        ((LinearLayout.LayoutParams) checkCostParams).gravity = Gravity.LEFT;

        // Read fresh on each call so a login, logout or user switch since the last call is
        // reflected.
        mPrefPznData = PreferencesHelper.getInstance().getPznData();

        boolean isLogin = sessionManager.isLoggedIn();
        // This gating only runs with a logged-in session and a loaded app-info response; without
        // the response the ICE checks below are skipped entirely.
        if (isLogin && app.getAppInfoResponse() != null) {
            if (!app.getIceUtil().isIceEnabledAfterLogin()) {
                // The literals follow the platform constants: 8 is View.GONE and 0 is
                // View.VISIBLE.
                setVisibility((ViewGroup) root.findViewById(R.id.currentPresc), 8);
                setVisibility((ViewGroup) root.findViewById(R.id.vfsBtn), 8);
            } else {
                // An inactive member with the termed-user feature on gets the termed message and a
                // stripped layout, and the method returns before links are bound or any later
                // toggles run.
                if (!UserProfileStore.getInstance().isActiveMember() && app.getAppInfoResponse().isTermedUserEnable()) {
                    setVisibility(root.findViewById(R.id.termed_member_msg), 0);
                    showTermedMemberView(root);
                    return;
                }

                if (isCurrentPrescription()) {
                    setVisibility((ViewGroup) root.findViewById(R.id.currentPresc), 8);
                }
                // The financial summary tile is shown only when its component is usable and the
                // check-cost hidden flag is exactly "0"; any other flag value, including "1",
                // hides it.
                if (isFinancialSummary() && prefs.getCheckCostHiddenFlag().equalsIgnoreCase("0")) {
                    setVisibility((ViewGroup) root.findViewById(R.id.vfsBtn), 0);
                } else {
                    setVisibility((ViewGroup) root.findViewById(R.id.vfsBtn), 8);
                }
            }
        }

        // Per-user pass: it needs a session and a non-empty stored list; otherwise control falls
        // to the default pass in the else branch.
        if (isLogin && mPrefPznData != null && mPrefPznData.size() > 0) {
            int iceEnabledCount = 0;
            boolean showPlanBenefits = false;
            for (PZNData pZNData : mPrefPznData) {
                String parentNode = pZNData.getParentNode();
                // Only entries whose key maps to a non-zero view id are applied; an unknown key
                // still takes part in the PlanBenefits, counting and health-center checks below.
                if (mapViewSaved.get(pZNData.getParentNode()) != null && mapViewSaved.get(pZNData.getParentNode()) != 0) {
                    // Keys for the other ICE mode are skipped so they cannot reveal the wrong set
                    // of tiles: with ICE on the legacy viewRxHistory, viewOrders and
                    // refillPrescriptions keys are ignored, with ICE off the three *ICE keys are
                    // ignored, and those tiles keep their current visibility.
                    if ((app.getIceUtil().isIceEnabledAfterLogin() && (parentNode.equals("viewRxHistory") || parentNode.equals("viewOrders") || parentNode.equals("refillPrescriptions")))
                            || (!app.getIceUtil().isIceEnabledAfterLogin() && (parentNode.equals("refillPrescriptionsICE") || parentNode.equals("viewRecentOrdersICE") || parentNode.equals("autoRefillICE")))) {
                        continue;
                    } else {
                        changeVisibility(pZNData.getParentNode(), pZNData, isLogin);
                    }
                }
                // PlanBenefits needs its own entry set to "NO" and at least one contributor
                // counted below; the comparison is case-sensitive.
                if (parentNode.equals("PlanBenefits") && pZNData.getIsHidden().equals("NO")) {
                    showPlanBenefits = true;
                }
                // Counts visible plan-related entries. Example: PlanBenefits "NO" and planSummary
                // "NO" give showPlanBenefits true and a count of 1, so the tile is shown;
                // PlanBenefits "NO" alone with the two ICE preferences not both "1" leaves the
                // count at 0 and the tile is hidden.
                if ((parentNode.equals("printPlanForms") && pZNData.getIsHidden().equals("NO"))
                        || (parentNode.equals("planSummary") && pZNData.getIsHidden().equals("NO"))
                        || parentNode.equals("coveredDrugList") && pZNData.getIsHidden().equals("NO")) {
                    iceEnabledCount++;
                }
                // This only hides the health info center; no branch in this method shows it again
                // once hidden.
                if (pZNData.getParentNode().equalsIgnoreCase("healthInfoCenter") && pZNData.getIsHidden().equalsIgnoreCase("YES")) {
                    root.findViewById(R.id.healthInfoCenter).setVisibility(View.GONE);
                }
            }
            boolean iceEnabledPrefCheck = false;
            boolean iceSmrEnabledCheck = false;
            // Both preference flags must equal "1", compared case-insensitively, to add one more
            // plan-benefits contributor.
            if (PreferencesHelper.getInstance().getIceSmrEnabled().equalsIgnoreCase("1")) {
                iceSmrEnabledCheck = true;
            }
            if (PreferencesHelper.getInstance().getIceEnabledPref().equalsIgnoreCase("1")) {
                iceEnabledPrefCheck = true;
            }
            if (iceEnabledPrefCheck && iceSmrEnabledCheck) {
                iceEnabledCount++;
            }
            if (!showPlanBenefits || iceEnabledCount <= 0) {
                setVisibility(root.findViewById(R.id.planBenefits), View.GONE);
            } else {
                setVisibility(root.findViewById(R.id.planBenefits), View.VISIBLE);
            }

            // Re-applied after the loop because changeVisibility may have made these two tiles
            // visible while ICE is off.
            if (!app.getIceUtil().isIceEnabledAfterLogin()) {
                setVisibility(root.findViewById(R.id.vfsBtn), 8);
                setVisibility(root.findViewById(R.id.currentPresc), 8);
            }
            // Link listeners are bound after visibility so they replace the login-redirect
            // listeners that changeVisibility attaches.
            setButtonLink(sessionManager.getLinks());

            boolean pCareEnabled = false;
            if (PreferencesHelper.getInstance().getIsPcareButtonEnable().equalsIgnoreCase("1")) {
                pCareEnabled = true;
            }
            // The pcare tile is hidden for an inactive member when the termed-user feature is on,
            // or whenever the pcare flag is not "1".
            if ((app.getAppInfoResponse() != null && app.getAppInfoResponse().isTermedUserEnable() && !UserProfileStore.getInstance().isActiveMember()) || !pCareEnabled) {
                setVisibility(root.findViewById(R.id.pcare), View.GONE);
            } else {
                setVisibility(root.findViewById(R.id.pcare), View.VISIBLE);
            }
        } else {
            // Default pass, also reached when logged in with an empty stored list;
            // changeVisibility is called with a null PZN entry, which it only reads when the key
            // is found in the stored list, and that list is empty or absent here.
            if (globalDefaultPZNData != null && globalDefaultPZNData.size() > 0) {
                if (fingerPrintPermissionDialog !=null && fingerPrintPermissionDialog.isVisible()){
                    fingerPrintPermissionDialog.dismiss();
                }
                for (String key : mapViewSaved.keySet()) {
                    changeVisibility(key, null, isLogin);
                }
                setVisibility(root.findViewById(R.id.planBenefits), View.GONE);
                setVisibility(root.findViewById(R.id.pcare), View.GONE);
                setButtonLink(sessionManager.getLinks());
            }

        }

        // Falls back to the default list when no per-user list is stored, so the row layout below
        // has a list to measure.
        ArrayList<PZNData> listToCheck = mPrefPznData;
        if (mPrefPznData == null) {
            listToCheck = globalDefaultPZNData;
        }
        // With exactly two entries the pill and drug interaction buttons are moved from row2 into
        // row1; changeIconPosition finds nothing on later calls once they have moved, so repeating
        // this is harmless.
        boolean isCountTwoPZN = listToCheck.size() == 2;
        FlexboxLayout layout = (FlexboxLayout) root.findViewById(R.id.row1);
        if (isCountTwoPZN) {
            changeIconPosition(R.id.row2, R.id.pillBtn, layout);
            changeIconPosition(R.id.row2, R.id.diBtn, layout);

            ViewGroup.MarginLayoutParams MarginLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            MarginLay.setMargins(0, 0, 0, 0);

        }

        // Swaps the CheckCost default entry built with "1" for one built with "0" and hides both
        // cost tiles; the add runs on every call whatever the remove found, and the same block
        // appears in onViewCreated and updateUIFromBroadcast.
        if (prefs.getCheckCostHiddenFlag().equalsIgnoreCase("1")) {
            globalDefaultPZNData.remove(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            globalDefaultPZNData.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "0", "checkCost"));
            if (isFinancialSummary()) {
                globalDefaultPZNData.remove(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                globalDefaultPZNData.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "0", "viewFinancialSummary"));
            }
            checkCostLayout.setVisibility(View.GONE);
            vfsBtnLayout.setVisibility(View.GONE);
        } else {
            checkCostLayout.setVisibility(View.VISIBLE);
            vfsBtnLayout.setVisibility(View.VISIBLE);
        }

        // VelriTec follows the app-info flag; enabling appends an entry on each call, and
        // disabling removes one matching entry per call.
        if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isEnableVelriTec()) {
            globalDefaultPZNData.add(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecBtn.setVisibility(View.VISIBLE);
        } else {
            globalDefaultPZNData.remove(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Appends ICE-dependent defaults once, from onCreate when no saved state exists. With app info
     * and ICE on it adds current prescription and financial summary when their components are
     * usable, plus mail service and auto refill; with ICE off it adds mail service only when
     * photorx is usable, plus auto refill; without app info the hard_ice resource decides whether
     * current prescription and financial summary come along with auto refill.
     */
    private void addIceIds() {
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getAppInfoResponse() != null) {
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                if (isCurrentPrescription()) {
                    globalDefaultPZNData.add(new PZNData("", "Current Prescription", "", "", "currentPrescription.png", "", "", "1", "currentPrescription"));
                }
                if (isFinancialSummary()) {
                    globalDefaultPZNData.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                }
                globalDefaultPZNData.add(new PZNData("", "Mail Service", "", "", "mailService.png", "", "", "1", "mailService"));
                globalDefaultPZNData.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
            } else {
                if (isPhotoRx()) {
                    globalDefaultPZNData.add(new PZNData("", "Mail Service", "", "", "mailService.png", "", "", "1", "mailService"));
                }
                globalDefaultPZNData.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
            }
        } else {
            if (!getResources().getBoolean(R.bool.hard_ice)) {
                globalDefaultPZNData.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
            } else {
                globalDefaultPZNData.add(new PZNData("", "Auto Refill", "", "", "autoRefillICE.png", "", "", "1", "autoRefillICE"));
                globalDefaultPZNData.add(new PZNData("", "Current Prescription", "", "", "currentPrescription.png", "", "", "1", "currentPrescription"));
                globalDefaultPZNData.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
            }
        }
    }

    /**
     * Resets the plan preference and the response status to false first, which hides the banner
     * through the observer in registerObservers, then asks the plan view model for plans when a
     * session exists and the stored member-info JWT parses.
     */
    private void callMemberPlanApi() {
        PreferencesHelper.getInstance().setPlan("false");
        mHomeMemberplanViewModel.setResponseStatus(false);
        if (sessionManager.isLoggedIn()) {
            String jwtToken = PreferencesHelper.getInstance().getValue(PreferenceKey.MEMBER_INFO);
            if (jwtToken != null) {
                MemberInfoJwtResponse memberInfoJwtResponse = JsonUtils.INSTANCE.parseMemberInfoJwt(jwtToken);
                if (memberInfoJwtResponse != null) {
                    mHomeMemberplanViewModel.fetchMemberPlansInfo(String.valueOf(memberInfoJwtResponse.getDetail().getMemberInfo().getInternalID()), "YOUR_MEMBER_PLAN_ID");
                }
            }
        }
    }

    /**
     * A component counts as usable when SyncUtil knows it and its method value is neither 3 nor 0;
     * isFinancialSummary and isPhotoRx apply the same test to their own component names.
     */
    private boolean isCurrentPrescription() {
        return SyncUtil.doesComponentExist(mContext, "currentPrescription") && SyncUtil.getComponentMethod(mContext, "currentPrescription") != 3
                && SyncUtil.getComponentMethod(mContext, "currentPrescription") != 0;

    }

    private boolean isFinancialSummary() {
        return SyncUtil.doesComponentExist(mContext, "viewFinancialSummary") && SyncUtil.getComponentMethod(mContext, "viewFinancialSummary") != 3
                && SyncUtil.getComponentMethod(mContext, "viewFinancialSummary") != 0;
    }

    private boolean isPhotoRx() {
        return SyncUtil.doesComponentExist(mContext, "photorx") && SyncUtil.getComponentMethod(mContext, "photorx") != 3
                && SyncUtil.getComponentMethod(mContext, "photorx") != 0;
    }

    /**
     * Case-insensitive search of the stored per-user list, read again from PreferencesHelper
     * rather than from mPrefPznData; returns false when nothing is stored.
     */
    private boolean isPreferenceContainsId(String onSharedPrefId) {
        if (PreferencesHelper.getInstance().getPznData() != null) {
            for (PZNData pzn : PreferencesHelper.getInstance().getPznData()) {
                if (pzn.getParentNode().equalsIgnoreCase(onSharedPrefId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive search of the default list kept by this fragment, used for the logged-out
     * pass.
     */
    private boolean isGlobalPreferenceContainsId(String onSharedPrefId) {
        for (PZNData pzn : globalDefaultPZNData) {
            if (pzn.getParentNode().equalsIgnoreCase(onSharedPrefId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first per-user entry whose key matches case-insensitively, or null when none
     * does.
     */
    private PZNData getHiddenValueForPreference(String onSharedPrefId) {
        for (PZNData pzn : mPrefPznData) {
            if (pzn.getParentNode().equalsIgnoreCase(onSharedPrefId)) {
                return pzn;
            }
        }
        return null;
    }

    /**
     * The help center needs app info with the global flag on and isICEUser not "false"; when
     * logged in, it is then withdrawn for an inactive member under the termed-user feature or when
     * a helpCenter entry is "YES". Example: flag on, ICE user, logged in, active member,
     * helpCenter "NO" gives true.
     */
    private boolean isHelpCenterAvailable() {
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getAppInfoResponse() != null) {
            boolean isGlobalHelpCenterEnabled = app.getAppInfoResponse().isHelpCenterEnable();
            if (isGlobalHelpCenterEnabled) {
                String isICEUser = isICEUser();
                if (isICEUser.equalsIgnoreCase("false")) {
                    return false;
                } else {
                    boolean isHelpCenterEnable = true;
                    //Check preference not enabled cases start
                    if (sessionManager.isLoggedIn()) {
                        if ((app.getAppInfoResponse().isTermedUserEnable() && !UserProfileStore.getInstance().isActiveMember())){
                            isHelpCenterEnable = false;
                        }

                        // The loop checks every entry, so a "YES" for helpCenter anywhere in the
                        // list disables it.
                        if(mPrefPznData != null && mPrefPznData.size() > 0) {
                            for (PZNData pZNData : mPrefPznData) {
                                String parentNode = pZNData.getParentNode();
                                if (parentNode.equals("helpCenter") && pZNData.getIsHidden().equals("YES")) {
                                    isHelpCenterEnable = false;
                                }
                                StringBuilder sb = new StringBuilder();
                                sb.append("isHelpCenterAvailable: ");
                                sb.append(parentNode);
                                sb.append(" - ");
                                sb.append(pZNData.getIsHidden().toString());

                            }
                        }
                    }
                    //Check preference not enabled cases End
                    if(isHelpCenterEnable){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the strings "true" or "false", not a boolean. It starts as "true", so missing app
     * info counts as an ICE user; switchToICE off makes it "false", and for a logged-in user with
     * the disabled list in use, a case-insensitive match on the stored client id does too.
     */
    private String isICEUser()
    {
        String isIceUser = "true";
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if(app.getAppInfoResponse() != null)
        {
            boolean isSwitchToICE = app.getAppInfoResponse().isSwitchToICE();
            if(!isSwitchToICE) {
                isIceUser = "false";
            }
            // A logged-in member whose benefit client id is in the ICE-disabled list is not an ICE user.
            if(sessionManager.isLoggedIn()){
                if(app.getAppInfoResponse().isUseICEDisabled()){
                    ArrayList<String> iceDisabledIds = app.getAppInfoResponse().getIceDisabledIds();
                    String clientId = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID);
                    for(int i=0;i < iceDisabledIds.size();i++){
                        if(iceDisabledIds.get(i).equalsIgnoreCase(clientId)){
                            isIceUser = "false";
                            break;
                        }
                    }
                }
            }
        }
        return isIceUser;
    }

    /**
     * Hides the prescriptions area only when remember-me is off, there is no login and no active
     * session, and the hide flag is "1"; this method never shows it again.
     */
    public void showOrHideRefillsSection() {
        if ((!PreferencesHelper.getInstance().isRememberMeState()) && (!sessionManager.isLoggedIn()) && !sessionManager.isSessionActive() && prefs.getHidePrescriptionsFlag().equalsIgnoreCase("1")) {
            prescriptionAndOrderPlace.setVisibility(View.GONE);
        }

    }

    /**
     * The create-account block is visible only with no login, no active session and remember-me
     * off; the two non-session branches also reset the plan response status, hiding the banner
     * through its observer.
     */
    public void showOrHideRegisterSection() {
        if (sessionManager.isLoggedIn() || sessionManager.isSessionActive()) {
            createAccountLt.setVisibility(View.GONE);
        } else {
            if (PreferencesHelper.getInstance().isRememberMeState()) {
                createAccountLt.setVisibility(View.GONE);
                mHomeMemberplanViewModel.setResponseStatus(false);
            } else {
                createAccountLt.setVisibility(View.VISIBLE);
                mHomeMemberplanViewModel.setResponseStatus(false);
            }
        }

    }

    /**
     * Moves a button from one Flexbox row into another and makes the target visible; once moved,
     * findViewById on the old row returns null, so a second call does nothing.
     */
    private void changeIconPosition(int cardToFind, int btnIdToShift,
                                    FlexboxLayout lLMain) {
        FlexboxLayout cvArtView = (FlexboxLayout) root
                .findViewById(cardToFind);
        View cardForRemoval = cvArtView.findViewById(btnIdToShift);
        if (cardForRemoval != null) {
            cvArtView.removeView(cardForRemoval);
            lLMain.addView(cardForRemoval);
            lLMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same move as changeIconPosition, but the emptied source row is also hidden.
     */
    private void changeIconPositionDeleteRow(int cardToFind, int btnIdToShift,
                                             LinearLayout lLMain) {
        LinearLayout cvArtView = (LinearLayout) root
                .findViewById(cardToFind);
        View cardForRemoval = cvArtView.findViewById(btnIdToShift);
        if (cardForRemoval != null) {
            cvArtView.removeView(cardForRemoval);
            cvArtView.setVisibility(View.GONE);
            lLMain.addView(cardForRemoval);
            lLMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets one tile's visibility, text and icon from a PZN key. Logged in, a key found in the
     * stored list uses that entry; a key not found falls back to ICE rules. Logged out, the
     * default list decides and a tap is redirected to the activity. Finally the tile's children
     * are enabled only when logged in.
     */
    private void changeVisibility(String key, PZNData pznData, boolean isLogin) {
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        // Unboxing would fail for an unknown key; callers pass only keys from mapViewSaved itself
        // or keys already checked to be non-null.
        final int viewId = mapViewSaved.get(key);
        ViewGroup viewGroup = (ViewGroup) root.findViewById(viewId);
        if (viewGroup != null) {
            // The stored list is consulted only with a session; logged out, inPreference stays
            // false.
            boolean inPreference = isLogin ? isPreferenceContainsId(key) : false;
            if (isLogin) {
                if (inPreference) {
                    // Visible only for the exact string "NO"; any other value, including
                    // lowercase, hides the tile.
                    setVisibility(viewGroup, pznData.getIsHidden().equals("NO") ? View.VISIBLE : View.GONE);
                    // The check-cost hidden flag overrides the entry for current prescription and
                    // financial summary.
                    if ((viewId == R.id.currentPresc || viewId == R.id.vfsBtn) && prefs.getCheckCostHiddenFlag().equalsIgnoreCase("1")) {
                        setVisibility(viewGroup, View.GONE);
                    }
                    // Applies the entry's title and icon to the tile's children when the title is
                    // non-empty: a TextView child gets the title, an ImageView at index 0 gets the
                    // mapped icon, and a RelativeLayout child's first child is treated as the icon
                    // image.
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (child instanceof TextView && !TextUtils.isEmpty(pznData.getTitle())) {
                            ((TextView) child).setText(pznData.getTitle());
                        }
                        if (child instanceof ImageView && !TextUtils.isEmpty(pznData.getTitle())
                                && mapIconSaved.get(pznData.getIconImage()) != null && mapIconSaved.get(pznData.getIconImage()) != 0 && i == 0) {
                            ((ImageView) child).setBackgroundResource(mapIconSaved.get(pznData.getIconImage()));
                        }
                        if (child instanceof RelativeLayout) {
                            View icon = ((ViewGroup) child).getChildAt(0);
                            if (!TextUtils.isEmpty(pznData.getTitle())
                                    && mapIconSaved.get(pznData.getIconImage()) != null && mapIconSaved.get(pznData.getIconImage()) != 0) {
                                ((ImageView) icon).setBackgroundResource(mapIconSaved.get(pznData.getIconImage()));
                            }
                        }
                    }
                } else if (!app.getIceUtil().isIceEnabledAfterLogin()) {
                    if (viewId == R.id.currentPresc || viewId == R.id.vfsBtn) {
                        setVisibility(viewGroup, View.GONE);
                    }
                } else if (viewId == R.id.currentPresc) {
                    setVisibility(viewGroup, View.GONE);
                } else {
                    setVisibility(viewGroup, View.VISIBLE);
                }
            } else {
                // Logged out, a key present in the default list is shown except current
                // prescription and financial summary with ICE off, or current prescription with
                // ICE on; a key absent from the list goes through hideView.
                if (isGlobalPreferenceContainsId(key)) {
                    if (!app.getIceUtil().isIceEnabledAfterLogin()) {
                        if (viewId != R.id.currentPresc && viewId != R.id.vfsBtn) {
                            if (viewId == R.id.currentPresc) {
                                setVisibility(viewGroup, View.GONE);
                            } else {
                                setVisibility(viewGroup, View.VISIBLE);
                            }
                        } else {
                            setVisibility(viewGroup, View.GONE);
                        }
                    } else if (viewId == R.id.currentPresc) {
                        setVisibility(viewGroup, View.GONE);
                    } else {
                        setVisibility(viewGroup, View.VISIBLE);
                    }
                    // This replaces the fragment-wide listener set in onViewCreated and stays
                    // attached after login until another setOnClickListener call, such as
                    // setButtonLink for linked tiles, replaces it; VelriTec is left out so its own
                    // listener keeps working.
                    if (viewId != R.id.velriTecBtn) {
                        // Logged-out taps route to login, returning to this tile afterwards
                        viewGroup.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((OnItemSelectedListener) getActivity()).onItemSelected(viewId);
                            }
                        });
                    }
                } else {
                    hideView(viewId, viewGroup);
                }
                // Logged out, the check-cost hidden flag hides the cost and financial summary
                // tiles whatever the default list says.
                if (prefs.getCheckCostHiddenFlag().equalsIgnoreCase("1") && (viewId == R.id.checkCostBtn || viewId == R.id.vfsBtn)) {
                    setVisibility(viewGroup, View.GONE);
                }
            }
            // Enabled state of the children and grandchildren follows the session; the tile group
            // itself is not disabled, so its own listener still receives taps.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof RelativeLayout) {
                    ViewGroup childGroup = (ViewGroup) child;
                    for (int j = 0; j < childGroup.getChildCount(); j++) {
                        childGroup.getChildAt(j).setEnabled(isLogin);
                    }
                }
                child.setEnabled(isLogin);
            }
        }
    }

    /**
     * The ID card tile becomes INVISIBLE so it keeps its space in the grid; other tiles become
     * GONE and collapse.
     */
    private void hideView(int viewId, ViewGroup viewGroup) {
        if (viewId != R.id.printIdCardBtn) {
            viewGroup.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the installed version name in the force-update map; a failed name lookup is logged
     * and leaves a null key. A matched entry stores its store link in url, then either shows a
     * one-time message dialog or, for a forced update, covers the menu and header with the expired
     * overlay whose update button opens that link.
     */
    private void checkForceUpdate() {
        String versionName;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.e(TAG, e.getMessage(), e);
            versionName = null;
        }
        if (vControl != null) {
            VersionControl.VersionControlEntry entry = vControl.getForceUpdate()
                    .get(versionName);
            if (entry != null) {
                url = entry.getAppStoreUrl();
                if (entry.isShowMessage() && !entry.isForceUpdate() && prefs.shouldShowUpdateMessage()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(MESSAGE_KEY, entry.getMessage());
                    bundle.putString(URL_KEY, url);
                    getActivity().showDialog(DIALOG_SHOW_MESSAGE, bundle);
                } else if (entry.isForceUpdate()) {
                    if (!TextUtils.isEmpty(entry.getMessage())) {
                        ((TextView) expiredOverlay.findViewById(R.id.expired_msg)).setText(entry.getMessage());
                    }
                    expiredOverlay.setVisibility(View.VISIBLE);
                    menuContent.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).getHeaderLogoFragment().getView().setVisibility(View.GONE);
                }
                // Cleared for any matched entry, so a non-forced message is shown at most once
                // until the preference is set again elsewhere.
                prefs.setShowUpdateMessage(false);
            }
        }
    }

    /**
     * Null-tolerant because several ids looked up by the visibility code may be absent from the
     * inflated layout.
     */
    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity.
        activity = (MainActivity) context;
    }

    public static HomeMenuFragment newInstance() {
        return new HomeMenuFragment();
    }

    /**
     * Both view models come from the host activity's ViewModelProvider, so they are shared with
     * other fragments that request them from the same activity. Defaults are restored from saved
     * state, or seeded with the fixed entries plus addIceIds; the restored path does not call
     * addIceIds again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        viewModel = new ViewModelProvider(requireActivity()).get(
                FingerprintEnrollViewModel.class);
        mHomeMemberplanViewModel = new ViewModelProvider(requireActivity()).get(
                HomeMemberPlanViewModel.class);
        globalDefaultPZNData = new ArrayList<PZNData>();
        if (savedInstanceState != null) {
            // The saved list already contains what addIceIds added before the state was saved.
            globalDefaultPZNData = (ArrayList<PZNData>) savedInstanceState.getSerializable(PREVIOUS_USER_IDS_KEY);
        } else {
            globalDefaultPZNData.add(new PZNData("", "Account", "", "", "Account.png", "", "", "1", "account"));
            globalDefaultPZNData.add(new PZNData("", "ViewRecentOrder", "", "", "recentOrders.png", "", "", "1", "viewRecentOrdersICE"));
            globalDefaultPZNData.add(new PZNData("", "ViewRecentOrder", "", "", "recentOrders.png", "", "", "1", "viewOrders"));
            globalDefaultPZNData.add(new PZNData("", "RefillPrescription", "", "", "refillPrescription.png", "", "", "1", "refillPrescriptions"));
            globalDefaultPZNData.add(new PZNData("", "viewRxHistory", "", "", "refillPrescription.png", "", "", "1", "viewRxHistory"));
            globalDefaultPZNData.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            globalDefaultPZNData.add(new PZNData("", "PharmacyLocator", "", "", "pharmacyLocator.png", "", "", "1", "pharmacyLocator"));
            globalDefaultPZNData.add(new PZNData("", "View ID Card", "", "", "viewIDCard.png", "", "", "1", "viewIDCard"));
            addIceIds();
        }

        // Falls back to an empty QuickTip when the cache has none.
        if ((quickTip = QuickTipCache.getInstance().getQuickTip()) == null) {
            quickTip = new QuickTip();
        }
        vControl = VersionControlCache.getInstance().getVersionControl();
        activity = (MainActivity) getActivity();

    }


    /**
     * Inflates the layout and sets the count typeface; legacy labels are applied when ICE is off
     * after login or when app info is missing, and only the ICE-off branch also swaps the history
     * icon.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.home_fragment, container, false);

        Typeface myTypeface2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueCondensedBold.ttf");
        ((TextView) root.findViewById(R.id.countPrescriptions)).setTypeface(myTypeface2);
        ((TextView) root.findViewById(R.id.countOrders)).setTypeface(myTypeface2);
        ImageView viewHistoryIcon = ((ImageView) root.findViewById(R.id.viewHistoryIcon));
        if (getArguments() != null) {
            // The raw argument is converted with toString, so any argument type is accepted; an
            // absent key leaves pushValue null.
            pushValue = getArguments().get("localytics_push") != null ? getArguments().get("localytics_push").toString() : null;
        }

        DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();
        if (dorteviaApp.getAppInfoResponse() != null) {
            if (!dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                ((TextView) root.findViewById(R.id.refillPrescrBtnText)).setText(getString(R.string.old_history_label));
                ((TextView) root.findViewById(R.id.viewRecentOrdersBtnText)).setText(getString(R.string.old_orders_label));
                ((TextView) root.findViewById(R.id.viewHistoryBtnText)).setText(getString(R.string.old_presc_label));
                viewHistoryIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_manage_my_prescriptions));
            }
        } else {
            ((TextView) root.findViewById(R.id.refillPrescrBtnText)).setText(getString(R.string.old_history_label));
            ((TextView) root.findViewById(R.id.viewRecentOrdersBtnText)).setText(getString(R.string.old_orders_label));
            ((TextView) root.findViewById(R.id.viewHistoryBtnText)).setText(getString(R.string.old_presc_label));
        }

        // Kept for onViewCreated, where the remote flag gates the member plan request.
        mRemoteConfig = FirebaseConfigUtil.getInstance().getmFirebaseRemoteConfig();

        return root;
    }

    /**
     * sessionManager and the two maps are loaded here, before registerObservers and before
     * onResume runs ManagePznVisibility, which depend on them. Static tiles get this fragment as
     * listener; the claims tile, retry button and plan banner get their own.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
        mapViewSaved = ((DorteviaApp) getActivity().getApplication()).getIconNames();
        mapIconSaved = ((DorteviaApp) getActivity().getApplication()).getIconFiles();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are added again on the next onViewCreated.
        registerObservers();
        root.findViewById(R.id.pillBtn).setOnClickListener(this);
        root.findViewById(R.id.myAccount).setOnClickListener(this);
        root.findViewById(R.id.vfsBtn).setOnClickListener(this);
        root.findViewById(R.id.currentPresc).setOnClickListener(this);
        root.findViewById(R.id.planBenefits).setOnClickListener(this);
        root.findViewById(R.id.diBtn).setOnClickListener(this);
        expiredOverlay = (LinearLayout) root
                .findViewById(R.id.expired_overlay);
        updateAppBtn = (Button) root.findViewById(R.id.updateAppBtn);
        updateAppBtn.setOnClickListener(this);
        menuContent = (ScrollView) root.findViewById(R.id.menu_content);
        btnOpenAccount = (TextView) root.findViewById(R.id.openAccountBtn);
        btnOpenAccount.setOnClickListener(this);
        root.findViewById(R.id.aboutBtn).setOnClickListener(this);
        root.findViewById(R.id.privacyBtn).setOnClickListener(this);
        root.findViewById(R.id.contactBtn).setOnClickListener(this);
        root.findViewById(R.id.feedbackHome).setOnClickListener(this);
        root.findViewById(R.id.faqBtn).setOnClickListener(this);
        root.findViewById(R.id.bottomFeedbackButton).setOnClickListener(this);
        root.findViewById(R.id.healthInfoCenter).setOnClickListener(this);
        root.findViewById(R.id.pcare).setOnClickListener(this);
        line = (ImageView) root.findViewById(R.id.line);
        countOrdersLayout = (RelativeLayout) root.findViewById(R.id.countOrdersLayout);
        countOrdersLayout.setOnClickListener(this);
        countPrescriptionsLayout = (RelativeLayout) root.findViewById(R.id.countPrescriptionsLayout);
        countPrescriptionsLayout.setOnClickListener(this);
        countOrders = (TextView) root.findViewById(R.id.countOrders);
        countPrescriptions = (TextView) root.findViewById(R.id.countPrescriptions);
        prescriptionAndOrderPlace = (LinearLayout) root.findViewById(R.id.prescriptionAndOrderPlace);
        createAccountLt = (LinearLayout) root.findViewById(R.id.createAccountLt);

        noNetworkLayout = (RelativeLayout) root.findViewById(R.id.no_network_view);
        prescRetryButton = (Button) root.findViewById(R.id.home_presc_try_again);
        dorneVio = (RelativeLayout) root.findViewById(R.id.claimsBtn);
        checkCostLayout = (LinearLayout) root.findViewById(R.id.checkCostBtn);
        vfsBtnLayout = (LinearLayout) root.findViewById(R.id.vfsBtn);
        llRowsContainerICEPres = (LinearLayout) root.findViewById(R.id.managePrescLayout);
        prescriptionAndOrderLayout = (RelativeLayout) root.findViewById(R.id.presc_and_order_layout);
        planBanner = root.findViewById(R.id.health_plan_banner);
        ivShadow1 = (ImageView) root.findViewById(R.id.ivShadow1);

        velriTecBtn = (RelativeLayout) root.findViewById(R.id.velriTecBtn);
        velriTecBtn.setOnClickListener(this);

        // Same check-cost swap as in ManagePznVisibility, applied early so the first layout
        // matches the flag.
        if (prefs.getCheckCostHiddenFlag().equalsIgnoreCase("1")) {
            globalDefaultPZNData.remove(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            globalDefaultPZNData.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "0", "checkCost"));
            if (isFinancialSummary()) {
                globalDefaultPZNData.remove(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                globalDefaultPZNData.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "0", "viewFinancialSummary"));
            }
            checkCostLayout.setVisibility(View.GONE);
            vfsBtnLayout.setVisibility(View.GONE);
        } else {
            checkCostLayout.setVisibility(View.VISIBLE);
            vfsBtnLayout.setVisibility(View.VISIBLE);
        }

        // With the hide flag "1" and a login or active session, the prescriptions block, the
        // order/prescription layout and their shadow are hidden; otherwise all three are shown.
        if (prefs.getHidePrescriptionsFlag().equalsIgnoreCase("1") && (sessionManager.isLoggedIn() || sessionManager.isSessionActive())) {
            llRowsContainerICEPres.setVisibility(View.GONE);
            prescriptionAndOrderLayout.setVisibility(View.GONE);
            ivShadow1.setVisibility(View.GONE);
        } else {
            llRowsContainerICEPres.setVisibility(View.VISIBLE);
            prescriptionAndOrderLayout.setVisibility(View.VISIBLE);
            ivShadow1.setVisibility(View.VISIBLE);
        }

        // Logged out, the claims id is handed to the activity's onItemSelected; logged in, the
        // claims start activity opens directly.
        dorneVio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sessionManager.isLoggedIn()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.claimsBtn);
                } else {
                    Intent dorneVio = new Intent(getActivity(), DorneVioStartActivity.class);
                    startActivity(dorneVio);
                }
            }
        });

        // Puts the count strip into its loading state and queues the prescriptions work; the
        // spinner stays until updateUIFromBroadcast runs from the receiver registered in onStart.
        prescRetryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                root.findViewById(R.id.progressBarCounts).setVisibility(View.VISIBLE);
                prescriptionAndOrderPlace.setVisibility(View.VISIBLE);
                countOrdersLayout.setVisibility(View.INVISIBLE);
                countPrescriptionsLayout.setVisibility(View.INVISIBLE);
                line.setVisibility(View.INVISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                try {
                    PrescriptionsIntentService.enqueueWork(getActivity(), new Intent());
                } catch (Exception e) {
                    AppLogger.e(TAG, e.getMessage(), e);
                }

            }
        });

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        ResponseData data = app.getAppInfoResponse();
        // The static isInitialized flag is cleared before showing, so the app-info alert appears
        // once per process even when the view is recreated.
        if (DorteviaApp.isInitialized && data != null && data.getUserAlertMessage() != null && data.getUserAlertMessage().isUserAlertEnable()) {
            DorteviaApp.isInitialized = false;
            showUserAlertDialog(data);
        }

        if (data != null && data.isEnableVelriTec()) {
            globalDefaultPZNData.add(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecBtn.setVisibility(View.VISIBLE);
        } else {
            globalDefaultPZNData.remove(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
            velriTecBtn.setVisibility(View.GONE);
        }

        // Logged out, the banner id goes to the activity; logged in, the plan selection web page
        // opens.
        planBanner.setOnClickListener(k-> {
                    if (!sessionManager.isLoggedIn()) {
                        ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.health_plan_banner);
                    } else {
                        openPlanSelection();
                    }
                }
        );

        // The member plan request runs only when the remote config switch is on; otherwise the
        // banner keeps its layout default.
        if (mRemoteConfig.getBoolean("android_enable_c2c_switch_plan")) {
            callMemberPlanApi();
        }

    }

    /**
     * Sends the home screen event, registers the count receiver, then draws counts from
     * OrdersCache; super.onStart is called last, after this work.
     */
    @Override
    public void onStart() {
        screenDorteviaHomeLocalytics();

        prescReciever = new PrescAndRefillReciever();
        IntentFilter filter = new IntentFilter("com.dortevia.dortevia.PRESC");
        getActivity().registerReceiver(prescReciever, filter);

        if (OrdersCache.getInstance().getOrders() != null) {
            OrdersAndPrescriptions count = OrdersCache.getInstance().getOrders();
            String prevUser = PreferencesHelper.getInstance().getPreviousUser();
            // A pending reload is consumed here: the flag is cleared and fresh counts are queued
            // only with a previous user, app info with switchToICE on and the remember-me banner
            // not hidden; otherwise the strip is left as it is.
            if (PreferencesHelper.getInstance().isCountReloadPending()) {
                PreferencesHelper.getInstance().setCountReloadPending(false);
                if (!TextUtils.isEmpty(prevUser)) {
                    DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
                    if (app.getAppInfoResponse() != null && (app.getAppInfoResponse().isSwitchToICE() && !app.getAppInfoResponse().isHideRememberMeBanner())) {
                        root.findViewById(R.id.progressBarCounts).setVisibility(View.VISIBLE);
                        prescriptionAndOrderPlace.setVisibility(View.VISIBLE);
                        countOrdersLayout.setVisibility(View.INVISIBLE);
                        countPrescriptionsLayout.setVisibility(View.INVISIBLE);
                        line.setVisibility(View.INVISIBLE);
                        try {
                            PrescriptionsIntentService.enqueueWork(getActivity(), new Intent());
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            } else {
                // Both counts must be present to draw them; if either is null the whole count area
                // is hidden.
                if (count.getOrders() != null && count.getRefills() != null) {
                    Integer orders = count.getOrders();
                    Integer refills = count.getRefills();
                    sendAdobeEventTrackActionForPrescriptionCount(refills);
                    checkBalanceAndDispalay(orders, countOrders,
                            countOrdersLayout);
                    checkBalanceAndDispalay(refills, countPrescriptions,
                            countPrescriptionsLayout);

                } else {
                    prescriptionAndOrderPlace
                            .setVisibility(View.GONE);
                }
            }

        }
        showOrHideRefillsSection();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances the registration in onStart.
        getActivity().unregisterReceiver(prescReciever);
    }

    /**
     * A non-zero count is written and the count area shown; null or zero hides that layout and the
     * divider. Example: orders 0 and refills 3 hide the orders layout and the line and show "3"
     * for refills.
     */
    private void checkBalanceAndDispalay(final Integer orders,
                                         final TextView textViewToDisplay,
                                         final RelativeLayout layoutTodisplay) {

        if (isCount(orders)) {
            textViewToDisplay.setText(String.valueOf(orders));
            prescriptionAndOrderPlace.setVisibility(View.VISIBLE);
        } else {
            layoutTodisplay.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }


    /**
     * Inner class so the broadcast can reach this fragment's views; it only calls
     * updateUIFromBroadcast.
     */
    public class PrescAndRefillReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUIFromBroadcast();
        }
    }


    /**
     * Redraws the count strip after the prescriptions work reports back, re-applying the
     * check-cost and hide-prescriptions toggles first because the broadcast can arrive after
     * preferences changed.
     */
    private void updateUIFromBroadcast() {
        OrdersCache.getInstance().getOrders();
        if (prefs.getCheckCostHiddenFlag().equalsIgnoreCase("1")) {
            globalDefaultPZNData.remove(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "1", "checkCost"));
            globalDefaultPZNData.add(new PZNData("", "CheckCost", "", "", "checkCost.png", "", "", "0", "checkCost"));
            if (isFinancialSummary()) {
                globalDefaultPZNData.remove(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "1", "viewFinancialSummary"));
                globalDefaultPZNData.add(new PZNData("", "Financial Service", "", "", "viewFinancialSummary.png", "", "", "0", "viewFinancialSummary"));
            }
            checkCostLayout.setVisibility(View.GONE);
            vfsBtnLayout.setVisibility(View.GONE);
        } else {
            checkCostLayout.setVisibility(View.VISIBLE);
            vfsBtnLayout.setVisibility(View.VISIBLE);
        }
        if (prefs.getHidePrescriptionsFlag().equalsIgnoreCase("1") && (sessionManager.isLoggedIn() || sessionManager.isSessionActive())) {
            llRowsContainerICEPres.setVisibility(View.GONE);
            prescriptionAndOrderLayout.setVisibility(View.GONE);
            ivShadow1.setVisibility(View.GONE);
        } else {
            llRowsContainerICEPres.setVisibility(View.VISIBLE);
            prescriptionAndOrderLayout.setVisibility(View.VISIBLE);
            ivShadow1.setVisibility(View.VISIBLE);
        }
        // Ends the loading state started by the retry button, onStart or onResume.
        root.findViewById(R.id.progressBarCounts).setVisibility(View.GONE);
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        // With ICE off the count strip is hidden and the method returns before the VelriTec toggle
        // below.
        if (!app.getIceUtil().isIceEnabledAfterLogin()) {
            prescriptionAndOrderPlace.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            countPrescriptionsLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            return;
        }

        try {
            OrdersAndPrescriptions count = OrdersCache.getInstance().getOrders();
            // Missing values default to 0, and isCount treats 0 as absent, so a null count hides
            // its layout rather than showing "null".
            Integer prescriptionCount = 0;
            if (count != null && count.getRefills() != null) {
                prescriptionCount = count.getRefills();
            }
            Integer orderCount = 0;
            if (count != null && count.getOrders() != null) {
                orderCount = count.getOrders();
            }

            // A network failure shows the no-network view with its retry button; a non-network
            // failure hides the area; a success draws the counts.
            if (!PreferencesHelper.getInstance().isPrescServiceFailedDueToNetwork()) {
                if (PreferencesHelper.getInstance().isPrescServiceSuccessful()) {
                    if ((orderCount == null) && (prescriptionCount == null)) {
                        prescriptionAndOrderPlace
                                .setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.GONE);
                    } else {
                        // The area is made visible only with remember-me, a login or an active
                        // session; otherwise its earlier visibility stands.
                        if ((PreferencesHelper.getInstance().isRememberMeState())
                                || sessionManager.isLoggedIn() || sessionManager.isSessionActive())
                            prescriptionAndOrderPlace
                                    .setVisibility(View.VISIBLE);

                        if ((orderCount != null)
                                && (prescriptionCount != null))
                            line.setVisibility(View.VISIBLE);

                        if (isCount(orderCount)) {
                            countOrdersLayout.setVisibility(View.VISIBLE);
                            countOrders.setText(String
                                    .valueOf(orderCount));
                        } else {
                            countOrdersLayout.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);

                        }
                        if (isCount(prescriptionCount)) {
                            countPrescriptionsLayout.setVisibility(View.VISIBLE);
                            countPrescriptions.setText(String
                                    .valueOf(prescriptionCount));
                        } else {
                            countPrescriptionsLayout.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        }

                        // If both count layouts ended up hidden the container is hidden too.
                        // Example: orders 0 and prescriptions 0 hide both layouts and then the
                        // whole area.
                        if ((countOrdersLayout.getVisibility() == View.GONE) &&
                                (countPrescriptionsLayout.getVisibility() == View.GONE)) {
                            prescriptionAndOrderPlace
                                    .setVisibility(View.GONE);
                        }
                    }
                } else {
                    prescriptionAndOrderPlace.setVisibility(View.GONE);
                }
            } else {
                prescriptionAndOrderPlace.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            }

            if (app.getAppInfoResponse().isEnableVelriTec()) {
                globalDefaultPZNData.add(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
                velriTecBtn.setVisibility(View.VISIBLE);
            } else {
                globalDefaultPZNData.remove(new PZNData("", "EasRefill", "", "", "velriTec.png", "", "", "0", "velriTec"));
                velriTecBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Exception :: ");
            sb.append(e.getMessage());
        }

    }

    /**
     * True only for a non-null, non-zero value; negative counts pass.
     */
    private boolean isCount(final Integer countToCheck) {
        return ((countToCheck != null) && (countToCheck != 0));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is written under PREVIOUS_USER_IDS_KEY for onCreate; its PZNData elements must
        // be Serializable when the bundle is persisted.
        outState.putSerializable(PREVIOUS_USER_IDS_KEY,
                globalDefaultPZNData);
    }

    /**
     * Runs each time the screen returns: refetch counts if a web screen asked for it, follow a
     * pending deep link, set the claims tile, refresh the register section, header and tiles, send
     * the throttled home event, offer fingerprint enrollment after login or registration, and
     * relabel the help buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (callAnalytics) {
            callAnalytics = false;
        }
        // RELOAD_PRESC_COUNT is set to "true" by the web-screen launchers in this fragment, so
        // returning from those screens refetches counts, but only when app info has switchToICE
        // on; the flag is reset to "false" afterwards.
        boolean isReLoadPrescCount = PreferencesHelper.getInstance().getValue(PreferenceKey.RELOAD_PRESC_COUNT) != null
                && PreferencesHelper.getInstance().getValue(PreferenceKey.RELOAD_PRESC_COUNT).equalsIgnoreCase("true");
        if (isReLoadPrescCount
                && ((DorteviaApp) (DorteviaApp.getAppContext())).getAppInfoResponse() != null
                && ((DorteviaApp) (DorteviaApp.getAppContext()))
                .getAppInfoResponse().isSwitchToICE()) {
            root.findViewById(R.id.progressBarCounts).setVisibility(View.VISIBLE);
            prescriptionAndOrderPlace.setVisibility(View.VISIBLE);
            countOrdersLayout.setVisibility(View.INVISIBLE);
            countPrescriptionsLayout.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
            try {
                PrescriptionsIntentService.enqueueWork(getActivity(), new Intent());
            } catch (Exception e) {
                AppLogger.e(TAG, e.getMessage(), e);
            }
            PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                    "false");
            noNetworkLayout.setVisibility(View.GONE);
        }
        // Logged in, the recent orders page opens with analytics; logged out, the orders id goes
        // to the activity.
        if (loadRecentOrderScreen) {
            if (sessionManager != null && sessionManager.isLoggedIn()) {
                openViewOrder(getString(R.string.view_recent_orders), (DorteviaApp) DorteviaApp.getAppContext(), null, true);
            } else {
                ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.viewRecentOrders);
                loadRecentOrderScreen = false;
            }
        }
        // Each known deep-link value follows the same pattern: logged out, the matching tile id
        // goes to the activity; logged in, the feature opens directly. The value is parsed first
        // and cleared at the end so it acts once.
        if (!TextUtils.isEmpty(pushValue)) {
            pushValue = SyncUtil.parsePushDeepLink(pushValue);
            if (pushValue.equals("checkDrugCost")) {
                if (!sessionManager.isLoggedIn()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.checkCostBtn);
                } else {
                    openCheckDrugcost();
                }
            }

            if (pushValue.equals("commPreferences")) {
                if (!sessionManager.isLoggedIn()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.myAccount);
                } else {
                    ConnectivityManager conMgr = (ConnectivityManager) getActivity()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.no_connection_label)
                            .setMessage(R.string.no_conn_with_server_msg);
                    openProfile(conMgr, builder, true);
                }
            }
            if (pushValue.equals("autoRefill")) {
                if (!sessionManager.isLoggedIn()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.manageReadyFillBtn);
                } else {
                    openRefillPrescription((DorteviaApp) DorteviaApp.getAppContext(), null, true);
                }
            }
            if (pushValue.equals("viewRecentOrders")) {
                if (!sessionManager.isLoggedIn()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.viewRecentOrders);
                } else {
                    openViewOrder(getString(R.string.view_recent_orders), (DorteviaApp) DorteviaApp.getAppContext(), null, true);
                }
            }
            if (pushValue.equals("viewAllPrescriptions")) {
                if (!sessionManager.isLoggedIn()) {
                    ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.refillPrescrBtn);
                } else {
                    openHistory(getString(R.string.refillPrescHeader), ((DorteviaApp) DorteviaApp.getAppContext()), null, true);
                }
            }
            // VelriTec is opened from a push whatever the login state; without camera permission
            // the permission is requested and nothing opens here.
            if (pushValue.equals("velriTec")) {
                ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.no_connection_label)
                        .setMessage(R.string.no_conn_with_server_msg);
                fromPush = true;
                if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                    PermissionUtils.requestPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
                } else {
                    openVelriTec(activity, conMgr, builder, fromPush);
                }
            }

            pushValue = "";
        }
        boolean isDmrEnable = ((DorteviaApp) (DorteviaApp.getAppContext())).getAppInfoResponse() != null ?
                ((DorteviaApp) (DorteviaApp.getAppContext())).getAppInfoResponse().isDmrEnable() : false;
        DorteviaApp app = (DorteviaApp) getActivity().getApplication();
        // The claims tile needs DMR enabled, a logged-in session and an dorneVio flag other than
        // "0".
        if (isDmrEnable && app.getSessionManager().isLoggedIn()) {
            // A submit-claim status of "0" hides the tile; any other value shows it with the
            // submit-claims icon and label.
            if (PreferencesHelper.getInstance().getSubmitClaimStatus().equalsIgnoreCase("0")) {
                dorneVio.setVisibility(View.GONE);
            } else {
                dorneVio.setVisibility(View.VISIBLE);
                dorneVio.findViewById(R.id.claimsIcon).setBackground(getResources().getDrawable(R.drawable.submit_claims));
                ((TextView) dorneVio.findViewById(R.id.claimsText)).setText(getResources().getString(R.string.submit_claims_button));
            }
        } else {
            dorneVio.setVisibility(View.GONE);
        }

        // Register section and header are refreshed before the tiles so ManagePznVisibility sees
        // the current session layout.
        showOrHideRegisterSection();
        ((MainActivity) getActivity()).updateHeaderLayout();
        ManagePznVisibility();
        // The home state event is skipped when the last resume was under 1000 ms ago, and the
        // timestamp is updated either way. Example: a resume at 10,000 ms followed by one at
        // 10,600 ms sends nothing the second time.
        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
            sendAdobeEventTrackStateForHome(false);
        }
        lastClickTime = SystemClock.elapsedRealtime();

        ResponseData responseData = app.getAppInfoResponse();
        // The static login and registration flags are consumed here, so the enrollment offer is
        // made once per event.
        if (BaseActivity2.isLoginSuccess) {
            BaseActivity2.isLoginSuccess = false;
            // After login, enrollment is offered with fingerprint enabled in app info and either
            // no stored fingerprint user name or the current fingerprint status off.
            if (sessionManager.isLoggedIn() && responseData != null && responseData.isFingerprintEnable() && (PreferencesHelper.getInstance().getFPUserName().equals("") || !PreferencesHelper.getInstance().getCurrentFingerPrintStatus())) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegistration", false);
                checkFPEligibiltyAndEnroll(bundle);
            }
        } else if (BaseActivity2.isRegistrationSuccess) {
            BaseActivity2.isRegistrationSuccess = false;
            // After registration, only an empty fingerprint user name is checked, and the current
            // user is first marked as the one being recruited.
            if (responseData != null && responseData.isFingerprintEnable() && PreferencesHelper.getInstance().getFPUserName().equals("")) {
                PreferencesHelper.getInstance().setUserBeingRecruited(PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegistration", true);
                checkFPEligibiltyAndEnroll(bundle);
            }
        }
        TextView contactBtn = (TextView) root.findViewById(R.id.contactBtn);
        TextView faqBtn = (TextView) root.findViewById(R.id.faqBtn);
        // These labels also drive onClick: the contact and FAQ cases compare the visible text to
        // decide whether to open the help center, the contact page or the FAQ.
        if (isHelpCenterAvailable()) {
            contactBtn.setText(getActivity().getString(R.string.help_center_header_title));
            contactBtn.setContentDescription(getActivity().getString(R.string.help_center_header_title));
            faqBtn.setText(getActivity().getString(R.string.my_acc_contact_us));
            faqBtn.setContentDescription(getString(R.string.contact_us));
        } else {
            contactBtn.setText(getActivity().getString(R.string.btn_feedback));
            contactBtn.setContentDescription(getActivity().getString(R.string.btn_feedback));
            faqBtn.setText(getActivity().getString(R.string.btn_faq));
        }

        if (!sessionManager.isLoggedIn()) {
            planBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the fastRefillReminder component with a method value other than 3, otherwise the
     * unable-to-load dialog shows. Offline, an alert appears whose close button still opens the
     * account screen. The analytics event is sent only when localytics is false, as on a tile tap.
     */
    private void openProfile(ConnectivityManager conMgr, AlertDialog.Builder builder, boolean localytics) {
        if (SyncUtil.doesComponentExist(activity, "fastRefillReminder")) {
            if (SyncUtil.getComponentMethod(activity, "fastRefillReminder") != 3) {
                final Intent accntInfo = new Intent(getActivity(),
                        MyAccountActivity.class);
                accntInfo.putExtra("localytics_push", pushValue);
                if (conMgr.getActiveNetworkInfo() == null) {
                    builder.setPositiveButton(R.string.btn_close,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {
                                    startActivityForResult(accntInfo, 1);
                                    di.dismiss();
                                }
                            });
                    // Display the alert dialog
                    builder.create().show();
                } else {
                    startActivityForResult(accntInfo, 1);
                }
            } else {
                activity.showDialog(R.id.unable_to_load_page);
            }

        } else {
            activity.showDialog(R.id.unable_to_load_page);
        }

        if (!localytics) {
            HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
            localyticsEventLogs.put(ParamKey.ITEM_SELECTED.getValue(), ActionLabel.MY_PROFILE.getValue());
            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

        }
    }

    /**
     * The event is sent when localytics is false. Without app info the given link is used with the
     * legacy heading; ICE on resolves manageReadyFill, ICE off resolves refillFromAccount with
     * parameters and a style suffix. A usable URL sets RELOAD_PRESC_COUNT so onResume refetches
     * counts.
     */
    private void openRefillPrescription(DorteviaApp app, final String link, boolean localytics) {
        String refillPresUrl = link;
        String refillPresHeading;
        if (!localytics) {
            HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
            localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.MANAGE_READYFILL_ICE.getValue());
            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        }
        if (app.getAppInfoResponse() == null) {
            refillPresHeading = getString(R.string.old_presc_heading);
        } else {
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                refillPresUrl = SyncUtil.getURL(activity, "manageReadyFill", null, link);
                PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
                refillPresHeading = getString(R.string.manage_readyfill_header);
            } else {
                // The suffix is appended after getURLWithParameters, so the result always contains
                // "&faststyle=dortevia" even when the resolved link is null.
                refillPresUrl = SyncUtil.getURLWithParameters(app, SyncUtil.getURL(getActivity(), "refillFromAccount", null, link)) + "&faststyle=dortevia";
                refillPresHeading = getString(R.string.old_presc_heading);
            }
        }

        if (refillPresUrl != null
                && !refillPresUrl.equals("XXXXdummyURLXXXX")) {
            PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT,
                    "true");
            ((MainActivity) getActivity()).startWebBasedActivity(refillPresUrl,
                    refillPresHeading, true);
        } else {
            activity.showDialog(R.id.unable_to_load_page);
        }
    }

    /**
     * The local named url holds the page heading. An empty resolved link falls back to the plan
     * URL resource; if that is empty too the unable-to-load dialog shows.
     */
    private void openPlanSelection() {
        String viewPlanURL = SyncUtil.getURL(activity, "viewPlan", null, "");
        String url = getString(R.string.viewAllPlansHeader);
        if (viewPlanURL.isEmpty()) {
            viewPlanURL = getString(R.string.view_health_plan_url);
        }
        if (viewPlanURL.equals("")) {
            activity.showDialog(R.id.unable_to_load_page);
        } else {
            ((MainActivity) getActivity()).startWebBasedActivity(viewPlanURL, url, sessionManager.isLoggedIn());
            sendAdobeEventTrackActionForC2cBanner();
        }


    }

    private void openViewIDCard() {
        Intent intent = new Intent(getActivity(), ViewPrintIDActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike openRefillPrescription and openHistory, this sends its event when localytics is true,
     * which is how onResume calls it; setButtonLink passes false. Without app info the given link
     * is used with the legacy heading; ICE on resolves viewRecentOrders and sets
     * RELOAD_PRESC_COUNT; ICE off resolves orderStatus with parameters.
     */
    private void openViewOrder(String orderStatusHeading, DorteviaApp app, final String link, boolean localytics) {
        String orderStatusURl = link;

        if (localytics) {
            HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
            localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.VIEW_RECENT_ORDERS.getValue());
            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        }
        if (app.getAppInfoResponse() == null) {
            orderStatusHeading = getString(R.string.old_orders_heading);
        } else if (app.getIceUtil().isIceEnabledAfterLogin()) {
            orderStatusURl = SyncUtil.getURL(activity, "viewRecentOrders", null, link);
            PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
        } else {
            orderStatusHeading = getString(R.string.old_orders_heading);
            orderStatusURl = SyncUtil.getURLWithParameters(app, SyncUtil.getURL(activity, "orderStatus", null, link));
        }

        // A null link or the "XXXXdummyURLXXXX" sentinel is treated as unusable and shows the
        // unable-to-load dialog; the other launchers use the same test.
        if (orderStatusURl != null && !orderStatusURl.equals("XXXXdummyURLXXXX")) {
            ((MainActivity) getActivity()).startWebBasedActivity(orderStatusURl,
                    orderStatusHeading, true);
        } else {
            activity.showDialog(R.id.unable_to_load_page);
        }
    }

    /**
     * Event sent when localytics is false. ICE on resolves viewAllPrescriptions and keeps the
     * given heading; ICE off resolves claimsHistory with parameters and the legacy heading;
     * without app info the given link is used.
     */
    private void openHistory(final String heading, DorteviaApp app, final String link, boolean localytics) {
        String title = heading;
        String rxHistoryUrl = link;
        if (!localytics) {
            HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
            localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.VIEW_ALL_PRESCRIPTIONS.getValue());
            AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        }
        if (app.getAppInfoResponse() == null) {
            title = getString(R.string.old_history_heading);
        } else {
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                rxHistoryUrl = SyncUtil.getURL(activity, "viewAllPrescriptions", null, link);
            } else {
                title = getString(R.string.old_history_heading);
                rxHistoryUrl = SyncUtil.getURLWithParameters(app, SyncUtil.getURL(activity, "claimsHistory", null, link));
            }
        }

        if (rxHistoryUrl != null && !rxHistoryUrl.equals("XXXXdummyURLXXXX")) {
            PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
            ((MainActivity) getActivity()).startWebBasedActivity(rxHistoryUrl,
                    title, true);
        } else {
            activity.showDialog(R.id.unable_to_load_page);
        }
    }

    /**
     * Method value 0 skips resolution and opens the url field directly; 3 opens the resolved link;
     * any other value also needs a non-empty token id in UserProfileStore before opening.
     */
    private void openCheckDrugcost() {
        String url = SyncUtil.getURL(activity, "checkdrugcosts", null, this.url);
        int osdCheckdrugcosts = SyncUtil.getComponentMethod(activity, "checkdrugcosts");
        if (osdCheckdrugcosts != 0) {
            if (osdCheckdrugcosts == 3) {
                if (url != null && !url.equals("XXXXdummyURLXXXX")) {
                    ((MainActivity) getActivity()).startWebBasedActivity(url,
                            "Check Drug Costs", true);
                } else {
                    activity.showDialog(R.id.unable_to_load_page);
                }
            } else if (UserProfileStore.getInstance().getTokenId() != null && !UserProfileStore.getInstance().getTokenId().equalsIgnoreCase("")) {
                if (url != null && !url.equals("XXXXdummyURLXXXX")) {
                    ((MainActivity) getActivity()).startWebBasedActivity(url,
                            "Check Drug Costs", true);
                } else {
                    activity.showDialog(R.id.unable_to_load_page);
                }
            } else {
                activity.showDialog(R.id.unable_to_load_page);
            }
        } else {
            if (this.url != null && !this.url.equals("XXXXdummyURLXXXX")) {
                ((MainActivity) getActivity()).startWebBasedActivity(this.url,
                        "Check Drug Costs", true);
            } else {
                activity.showDialog(R.id.unable_to_load_page);
            }
        }
    }



    /**
     * Replaces the tile grid with the termed-member layout, scrolls to the top and binds the four
     * external links; a failed launch, such as no app to handle the intent, is caught and nothing
     * happens.
     */
    private void showTermedMemberView(View root) {
        // Hide top tiles
        setVisibility(root.findViewById(R.id.top_row), View.GONE);
        // Hide the remaining tiles
        setVisibility(root.findViewById(R.id.managePrescLayout), View.GONE);
        setVisibility(root.findViewById(R.id.checkCostBtn), View.GONE);
        setVisibility(root.findViewById(R.id.diBtn), View.GONE);
        setVisibility(root.findViewById(R.id.pillBtn), View.GONE);
        setVisibility(root.findViewById(R.id.findPharmacyBtn), View.GONE);
        setVisibility(root.findViewById(R.id.currentPresc), View.GONE);
        setVisibility(root.findViewById(R.id.presc_and_order_layout), View.GONE);
        setVisibility(root.findViewById(R.id.healthInfoCenter), View.GONE);
        ScrollView menuContent = (ScrollView) root.findViewById(R.id.menu_content);
        menuContent.smoothScrollTo(0, 0);
        // Web and app links
        TextView pharmacyWebLink = ((TextView) root.findViewById(R.id.pharmacy_web_link));
        pharmacyWebLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://www.retail-pharmacy.example/pharmacy"));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {

                }
            }
        });

        TextView pharmacyAppLink = ((TextView) root.findViewById(R.id.pharmacy_app_link));
        pharmacyAppLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.retailpharmacy")));
                } catch (Exception e) {

                }
            }
        });

        TextView specialtyWebLink = ((TextView) root.findViewById(R.id.specialty_web_link));
        specialtyWebLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://www.specialty-pharmacy.example"));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {
                }
            }
        });

        TextView specialtyAppLink = ((TextView) root.findViewById(R.id.specialty_app_link));
        specialtyAppLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.specialtyrx")));
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Sends its events only for a tile tap. The intent carries the push value if any and a camera
     * flag from the package manager. Offline, the alert's close button still starts the screen
     * after handleErStart; online, handleErStart runs and the screen starts immediately.
     */
    private void openVelriTec(final Activity activity, ConnectivityManager conMgr, AlertDialog.Builder builder, boolean fromPush) {
        HashMap<String, String> localyticsEventLogs = new HashMap<>();
        localyticsEventLogs.put(ParamKey.ITEM_SELECTED.getValue(), ActionLabel.EASY_REFILL.getValue());
        if (!fromPush) {
            AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
            sendEasyRefillsButtonClickLocalytics();
        }
        PackageManager packageManager = activity.getPackageManager();
        final Intent intent = new Intent(getActivity(), VelriTecStartActivity.class);
        if (!TextUtils.isEmpty(pushValue)) {
            intent.putExtra("localytics_push", pushValue);
        }
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            intent.putExtra(NO_CAMERA, false);
        } else {
            intent.putExtra(NO_CAMERA, true);
        }
        if (conMgr.getActiveNetworkInfo() == null) {
            builder.setPositiveButton(R.string.btn_close,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, int i) {
                            ((BaseActivity2) getActivity()).handleErStart();
                            activity.startActivity(intent);
                            di.dismiss();
                        }
                    });
            // Display the alert dialog
            builder.create().show();
        } else {
            ((BaseActivity2) getActivity()).handleErStart();
            startActivity(intent);
        }
    }

    /**
     * Builds the screen event from the session and cached counts. Example: a cache with 2 refills
     * gives auth "yes", eligible "yes" and count "2"; no cache gives "no", "no" and "0".
     */
    private void screenDorteviaHomeLocalytics() {

        OrdersAndPrescriptions count = OrdersCache.getInstance().getOrders();
        HashMap<String, String> home = new HashMap<String, String>();
        if (sessionManager.isLoggedIn()) { // true if logged in
            home.put(ParamKey.LOGGEDIN_STATUS.getValue(), ActionLabel.YES.getValue());
        } else {
            home.put(ParamKey.LOGGEDIN_STATUS.getValue(), ActionLabel.NO.getValue());
        }
        if (count != null) {
            home.put(ParamKey.AUTH_STATUS.getValue(), ActionLabel.YES.getValue());
            if (count.getRefills() != null) {
                if (count.getRefills() >= 1) {
                    home.put(ParamKey.REFILL_ELLIGIBLE.getValue(), ActionLabel.YES.getValue());
                } else {
                    home.put(ParamKey.REFILL_ELLIGIBLE.getValue(), ActionLabel.NO.getValue());
                }

                home.put(ParamKey.REFILL_COUNT.getValue(), "" + count.getRefills().toString());
            } else { // no refill count, so report no and 0 for the refill items
                home.put(ParamKey.REFILL_ELLIGIBLE.getValue(), ActionLabel.NO.getValue());
                home.put(ParamKey.REFILL_COUNT.getValue(), "0");
            }
        } else {
            home.put(ParamKey.AUTH_STATUS.getValue(), ActionLabel.NO.getValue());
            home.put(ParamKey.REFILL_ELLIGIBLE.getValue(), ActionLabel.NO.getValue());
            home.put(ParamKey.REFILL_COUNT.getValue(), "0");
        }

        if (SystemClock.elapsedRealtime() - lastEventFiredTime < 1000) { // skip if fired within the last second
            return;
        }
        lastEventFiredTime = SystemClock.elapsedRealtime(); // not allow same event for the next 1 seconds

        AnalyticsTracker.trackEvent(EventName.SCREEN_DORTEVIA_HOME.getValue(), home, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

    }

    /**
     * Guards the two-argument overload, which iterates the list without a null check.
     */
    private void setButtonLink(List<LinkContainer> linkDataList) {
        if (linkDataList != null) {
            setButtonLink(linkDataList, null);
        }
    }

    /**
     * For each session link, the orders and refill URLs are recorded even when the code has no
     * HomeAction, then the mapped view is enabled and given a listener. Logged in, a tap logs
     * analytics, records the heading as the current screen name and routes by action type; logged
     * out, it shows the no-session dialog.
     */
    private void setButtonLink(List<LinkContainer> linkDataList, Set<Integer> viewIdToUpdate) {
        for (LinkContainer linkData : linkDataList) {
            AppLogger.i("links", linkData.toString());
            final String linkType = linkData.getId();
            if (HomeAction.CHECK_STATUS.getCode().equals(linkType)) {
                ordersUrl = linkData.getUrl();
            }
            if (HomeAction.REFILL_PRESCR.getCode().equals(linkType)) {
                prescriptionsUrl = linkData.getUrl();
            }
            final HomeAction type = HomeAction.fromCode(linkType);
            if (null == type) {
                AppLogger.w(TAG, "No mapping found for the link.");
                continue;
            }
            final String linkUrl = linkData.getUrl();
            final int viewId = type.getViewId();
            final View linkButton = root.findViewById(viewId);
            if (null != linkButton) {
                linkButton.setEnabled(true);

                linkButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sessionManager.isLoggedIn()) {
                            ActionLabel analyticsValue = null;
                            ActionLabel action = null;
                            // The refill button logs its own event and leaves both labels null;
                            // the other listed buttons set a label that is sent as a menu
                            // selection and as a tagged event.
                            switch (viewId) {
                                case R.id.checkCostBtn:
                                    analyticsValue = ActionLabel.DRUG_COSTS;
                                    action = ActionLabel.DRUG_COSTS;
                                    break;
                                case R.id.findPharmacyBtn:
                                    analyticsValue = ActionLabel.FIND_PHARMACY;
                                    action = ActionLabel.FIND_PHARMACY;
                                    break;
                                case R.id.printIdCardBtn:
                                    analyticsValue = ActionLabel.MY_ID_CARD;
                                    action = ActionLabel.MY_ID_CARD;
                                    break;
                                case R.id.refillPrescrBtn:
                                    HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                                    localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.VIEW_ALL_PRESCRIPTIONS.getValue());
                                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                                    break;
                                case R.id.viewHistoryBtn:
                                    analyticsValue = ActionLabel.MY_ORDER_HISTORY;
                                    action = ActionLabel.MY_ORDER_HISTORY;
                                    break;
                            }
                            if (analyticsValue != null) {
                                HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                                localyticsEventLogs.put(ParamKey.ITEM_SELECTED.getValue(), analyticsValue.getValue());
                                AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                            }
                            if (action != null) {
                                AnalyticsTracker.tagEvent(action.getValue(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                            }
                            final String heading = getString(type.getTitleRes());
                            prefs.setCurrentScreenName(heading);
                            final DorteviaApp app = (DorteviaApp) DorteviaApp
                                    .getAppContext();
                            switch (type) {
                                // Same method-value rules as openCheckDrugcost, but the fallback
                                // is the link from this entry rather than the url field.
                                case CHECK_COST:
                                    String url = SyncUtil.getURL(activity, "checkdrugcosts", null, linkUrl);
                                    int osdCheckdrugcosts = SyncUtil.getComponentMethod(activity, "checkdrugcosts");
                                    if (osdCheckdrugcosts != 0) {
                                        if (osdCheckdrugcosts == 3) {
                                            if (url != null && !url.equals("XXXXdummyURLXXXX")) {
                                                ((MainActivity) getActivity()).startWebBasedActivity(url,
                                                        heading, true);
                                            } else {
                                                activity.showDialog(R.id.unable_to_load_page);
                                            }
                                        } else if (UserProfileStore.getInstance().getTokenId() != null && !UserProfileStore.getInstance().getTokenId().equalsIgnoreCase("")) {
                                            if (url != null && !url.equals("XXXXdummyURLXXXX")) {
                                                ((MainActivity) getActivity()).startWebBasedActivity(url,
                                                        heading, true);
                                            } else {
                                                activity.showDialog(R.id.unable_to_load_page);
                                            }
                                        } else {
                                            activity.showDialog(R.id.unable_to_load_page);
                                        }
                                    } else {
                                        if (linkUrl != null && !linkUrl.equals("XXXXdummyURLXXXX")) {
                                            ((MainActivity) getActivity()).startWebBasedActivity(linkUrl,
                                                    heading, true);
                                        } else {
                                            activity.showDialog(R.id.unable_to_load_page);
                                        }
                                    }

                                    break;
                                case PRINT_ID_CARD:
                                    openViewIDCard();
                                    break;
                                case PRESCR_HISTORY:
                                    openHistory(heading, app, linkUrl, false);
                                    break;
                                case FIND_PHARMACY:
                                    String findPharmacyLink = SyncUtil.getURL(activity, "pharmacyLocator", null, linkUrl);
                                    if (findPharmacyLink != null && !findPharmacyLink.equals("XXXXdummyURLXXXX")) {
                                        ((MainActivity) getActivity()).startWebBasedActivity(findPharmacyLink,
                                                heading, true);
                                    } else {
                                        activity.showDialog(R.id.unable_to_load_page);
                                    }

                                    break;
                                case REFILL_PRESCR:
                                    openRefillPrescription(app, linkUrl, false);
                                    break;
                                case CHECK_STATUS:
                                    openViewOrder(heading, app, linkUrl, false);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            getActivity().showDialog(R.id.no_session_dialog);
                        }

                    }

                });
            }

        }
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
     * One offline alert builder is made per tap and reused by whichever case needs it; the switch
     * on the view id routes the tap. Exceptions thrown inside are caught and dropped, so a failing
     * case leaves the screen unchanged.
     */
    @Override
    public void onClick(View v) {
        try {
            final Activity hostActivity = getActivity();
            conMgr = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.no_connection_label)
                    .setMessage(R.string.no_conn_with_server_msg);

            DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();

            switch (v.getId()) {
                // An empty or blank about link falls back to the activity's own about screen.
                case R.id.aboutBtn: {
                    String aboutLink = SyncUtil.getURL(activity, "aboutApp", null, "");
                    if (aboutLink != null && !aboutLink.trim().isEmpty()) {
                        ((MainActivity) getActivity()).startWebBasedActivity(aboutLink,
                                getString(R.string.about_link), sessionManager.isLoggedIn());
                    } else {
                        activity.launchAboutActivity(true);
                    }
                    break;
                }
                // Offline, the alert only closes; online, the default feedback form opens for the
                // home screen.
                case R.id.bottomFeedbackButton:
                case R.id.feedbackHome:
                    if (conMgr.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.btn_close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di,
                                                        int i) {
                                        di.dismiss();
                                    }
                                });
                        // Display the alert dialog
                        builder.create().show();
                    } else {
                        MedalliaHelper.showFeedbackForm(getString(R.string.medallia_default_form), "Home");
                    }
                    break;
                case R.id.checkCostBtn:
                    openCheckDrugcost();
                    break;
                // When the label is the feedback text, set in onResume when the help center is
                // unavailable, the contact page opens in a browser after a connectivity check;
                // otherwise the help center activity opens.
                case R.id.contactBtn: {
                    TextView contactBtn = (TextView) root.findViewById(R.id.contactBtn);
                    if (contactBtn.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.btn_feedback))) {
                        if (conMgr.getActiveNetworkInfo() == null) {
                            builder.create().show();
                        } else {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CMK_CONTACT_URL));
                            startActivity(myIntent);
                        }
                    } else {
                        Intent myIntent = new Intent(getActivity(), HelpCenterActivity.class);
                        getActivity().startActivity(myIntent);

                    }
                    break;
                }
                // Uses ordersUrl captured by setButtonLink as the fallback link; without app info
                // no URL is resolved and the empty string passes the check, so
                // startWebBasedActivity receives "".
                case R.id.countOrdersLayout: {
                    if (sessionManager.isLoggedIn()) {
                        HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                        localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.RECENT_ORDERS.getValue());
                        AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                        String orderStatusUrl = "";
                        String orderStatusHeading;
                        if (dorteviaApp.getAppInfoResponse() == null) {
                            orderStatusHeading = getString(R.string.old_orders_heading);
                        } else if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                            orderStatusHeading = getString(R.string.view_recent_orders);
                            orderStatusUrl = SyncUtil.getURL(activity, "viewRecentOrders", null, ordersUrl);
                            PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
                        } else {
                            orderStatusUrl = SyncUtil.getURL(activity, "orderStatus", null, ordersUrl);
                            orderStatusHeading = getString(R.string.old_orders_heading);
                        }
                        if (orderStatusUrl != null && !orderStatusUrl.equals("XXXXdummyURLXXXX")) {
                            ((MainActivity) getActivity()).startWebBasedActivity(orderStatusUrl, orderStatusHeading, true);
                        } else {
                            activity.showDialog(R.id.unable_to_load_page);
                        }
                    } else {
                        ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.countOrdersLayout);
                    }
                    break;
                }
                // Logs a member event with the cached refill count, or 0 when none, before
                // choosing the refill link by app info and ICE state.
                case R.id.countPrescriptionsLayout: {
                    if (sessionManager.isLoggedIn()) {
                        HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                        localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.PRESCRIPTIONS_TO_REFILL.getValue());
                        AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                        OrdersAndPrescriptions count = OrdersCache.getInstance().getOrders();
                        memberEventLogsForRefillStripPrescriptions(count != null && count.getRefills() != null
                                ? count.getRefills() : 0);
                        String refillUrl;
                        String refillHeading;
                        if (dorteviaApp.getAppInfoResponse() == null) {
                            refillUrl = this.prescriptionsUrl;
                            refillHeading = getString(R.string.old_presc_heading);
                        } else if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
                            refillUrl = SyncUtil.getURL(getActivity(), "refillCount", null, null);
                            refillHeading = getString(R.string.Rx_Ready_for_Refill);
                        } else {
                            refillUrl = SyncUtil.getURLWithParameters(dorteviaApp,
                                    SyncUtil.getURL(getActivity(), "refillFromAccount", null, this.prescriptionsUrl));
                            refillHeading = getString(R.string.old_presc_heading);
                        }
                        if (refillUrl != null && !refillUrl.equals("XXXXdummyURLXXXX")) {
                            PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
                            ((MainActivity) getActivity()).startWebBasedActivity(refillUrl, refillHeading, true);
                        } else {
                            activity.showDialog(R.id.unable_to_load_page);
                        }
                    } else {
                        ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.countPrescriptionsLayout);
                    }
                    break;
                }
                case R.id.currentPresc: {
                    String fpdashboardurl = SyncUtil.getURL(activity, "currentPrescription", null, this.url);
                    if (fpdashboardurl != null && !fpdashboardurl.equals("XXXXdummyURLXXXX")) {
                        ((MainActivity) getActivity()).startWebBasedActivity(fpdashboardurl,
                                getString(R.string.current_prescriptions), true);
                    } else {
                        activity.showDialog(R.id.unable_to_load_page);
                    }
                    HashMap<String, String> localyticsEventLogs2 = new HashMap<String, String>();
                    localyticsEventLogs2.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.CURRENT_PRESCRIPTIONS.getValue());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs2, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    break;
                }
                case R.id.diBtn: {
                    HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                    localyticsEventLogs.put(ParamKey.ITEM_SELECTED.getValue(), ActionLabel.DRUG_INTERACTIONS.getValue());
                    AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                    final Intent diIntent = new Intent(getActivity(),
                            DrugInteractionsStartActivity.class);
                    if (conMgr.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.btn_close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di,
                                                        int i) {
                                        hostActivity.startActivity(diIntent);
                                        di.dismiss();
                                    }
                                });
                        // Display the alert dialog
                        builder.create().show();
                    } else {
                        startActivity(diIntent);
                    }

                    break;
                }
                // A tile tap does not check camera permission here; the push path in onResume
                // does.
                case R.id.velriTecBtn:
                    fromPush = false;
                    openVelriTec(hostActivity, conMgr, builder, false);
                    break;
                // Offline stops at the alert. With the FAQ label the FAQ link opens; with the
                // contact label set in help center mode the contact page opens in a browser.
                case R.id.faqBtn: {
                    if (conMgr.getActiveNetworkInfo() == null) {
                        builder.create().show();
                        break;
                    }
                    TextView faqBtn = (TextView) root.findViewById(R.id.faqBtn);
                    if (faqBtn.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.btn_faq))) {
                        String faqLink = SyncUtil.getURL(activity, "faq", null, "");
                        if (faqLink != null && !faqLink.trim().isEmpty()) {
                            ((MainActivity) getActivity()).startWebBasedActivity(faqLink,
                                    getString(R.string.btn_faq), false);
                        } else {
                            activity.showDialog(R.id.unable_to_load_page);
                        }
                    } else {
                        ((DorteviaApp) getActivity().getApplication()).getAppInfoResponse();
                        if (conMgr.getActiveNetworkInfo() == null) {
                            builder.create().show();
                        } else {
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CMK_CONTACT_URL));
                            startActivity(myIntent);
                        }
                    }
                    break;
                }
                case R.id.healthInfoCenter: {
                    String healthInfoCenterUrl = SyncUtil.getURL(getActivity(), "healthInfoCenter", null, "");
                    ((MainActivity) getActivity()).startWebBasedActivity(healthInfoCenterUrl,
                            getString(R.string.health_info_center), sessionManager.isLoggedIn());
                    sendAdobeEventTrackActionForHealthInfo();
                    break;
                }
                case R.id.myAccount:
                    openProfile(conMgr, builder, false);
                    break;
                // Online, the activity opens registration; offline, the alert only closes.
                case R.id.openAccountBtn: {
                    HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                    localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.OPEN_AN_ACCOUNT.getValue());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    if (conMgr.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.btn_close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di,
                                                        int i) {
                                        di.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {
                        activity.goToRegistrationScreen();
                    }
                    break;
                }
                case R.id.pcare: {
                    String url = SyncUtil.getURL(getActivity(), "pCare", null, "");
                    ((MainActivity) getActivity()).startWebBasedActivity(url,
                            getString(R.string.patient_centered_care), sessionManager.isLoggedIn());
                    sendAdobeEventTrackActionForPcare();
                    break;
                }
                case R.id.pillBtn: {
                    HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                    localyticsEventLogs.put(ParamKey.ITEM_SELECTED.getValue(), ActionLabel.PILL_ID.getValue());
                    AnalyticsTracker.trackEvent(EventName.MENU_SELECTION_SUMMARY.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                    final Intent pillIntent = new Intent(getActivity(),
                            PillStartActivity.class);
                    if (conMgr.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.btn_close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface di,
                                                        int i) {
                                        hostActivity.startActivity(pillIntent);
                                        di.dismiss();
                                    }
                                });
                        // Display the alert dialog
                        builder.create().show();
                    } else {
                        startActivity(pillIntent);
                    }
                    break;
                }
                // Logged out, the claims id is passed to the activity rather than the plan
                // benefits id.
                case R.id.planBenefits: {
                    if (!sessionManager.isLoggedIn()) {
                        ((OnItemSelectedListener) getActivity()).onItemSelected(R.id.claimsBtn);
                        break;
                    }
                    Intent planIntent = new Intent(getContext(), PlanAndBenefitActivity.class);
                    ((MainActivity) getActivity()).startActivity(planIntent);
                    break;
                }
                // Terms open only with app info and a eula component whose method value is not 3;
                // offline, the alert's close button still opens them. Without those conditions,
                // offline shows the alert and online shows the unable-to-load dialog.
                case R.id.privacyBtn:

                    if (dorteviaApp.getAppInfoResponse() != null && SyncUtil.doesComponentExist(activity, "eula") && SyncUtil.getComponentMethod(activity, "eula") != 3) {

                        HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                        localyticsEventLogs.put(ParamKey.ITEM_SELECTED.getValue(), ActionLabel.TERMS_PRIVACY.getValue());
                        AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                        final Intent termsEula = new Intent(getActivity(), TermsPrivacyActivity.class);
                        if (conMgr.getActiveNetworkInfo() == null) {
                            builder.setPositiveButton(R.string.btn_close,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface di,
                                                            int i) {
                                            hostActivity.startActivity(termsEula);
                                            di.dismiss();
                                        }
                                    });
                            // Display the alert dialog
                            builder.create().show();
                        } else {
                            startActivity(termsEula);
                        }
                        break;
                    }
                    if (conMgr.getActiveNetworkInfo() == null) {
                        builder.create().show();
                    } else {
                        activity.showDialog(R.id.unable_to_load_page);
                    }
                    break;
                // Opens the store link from checkForceUpdate when one is set, then finishes the
                // host activity either way.
                case R.id.updateAppBtn:
                    if (!TextUtils.isEmpty(this.url))
                        startActivity(new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse(this.url)).setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK));
                    getActivity().finish();
                    break;
                // RELOAD_PRESC_COUNT is set only when the financial summary page actually opens.
                case R.id.vfsBtn: {
                    String fpdashboardurl = SyncUtil.getURL(activity, "viewFinancialSummary", null, this.url);
                    if (fpdashboardurl != null && !fpdashboardurl.equals("XXXXdummyURLXXXX")) {
                        ((MainActivity) getActivity()).startWebBasedActivity(fpdashboardurl,
                                getString(R.string.view_financial_summary), true);
                        PreferencesHelper.getInstance().setValue(PreferenceKey.RELOAD_PRESC_COUNT, "true");
                    } else {
                        activity.showDialog(R.id.unable_to_load_page);
                    }
                    HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
                    localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.VIEW_FINANCIAL_SUMMARY.getValue());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
        }
    }

    private void sendEasyRefillsButtonClickLocalytics() {
        HashMap<String, String> localyticsEventLogs = new HashMap<String, String>();
        localyticsEventLogs.put(ParamKey.BUTTON_ICE.getValue(), ActionLabel.EASY_REFILL.getValue());
        AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getValue(), localyticsEventLogs, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

    }


    /**
     * Fills the alert from app info, announces it to accessibility services 1000 ms after creation
     * so the announcement follows the dialog appearing, and gives the link button the hyperlink
     * address to open after dismissing.
     */
    private void showUserAlertDialog(ResponseData responseData) {
        final Dialog alertDialog = new Dialog(requireContext());
        alertDialog.setContentView(R.layout.user_alert_message_dialog);
        CVSHelveticaTextView alertHeading = (CVSHelveticaTextView) alertDialog.findViewById(R.id.alertHeading);
        CVSHelveticaTextView alertMessage = (CVSHelveticaTextView) alertDialog.findViewById(R.id.alertMessage);
        CVSHelveticaTextView btnAlertYes = (CVSHelveticaTextView) alertDialog.findViewById(R.id.btnAlertYes); //Hyperlink btn
        TextView btnAlertOk = (CVSHelveticaTextView) alertDialog.findViewById(R.id.btnAlertOk); //close btn

        alertHeading.setText(responseData.getUserAlertMessage().getUserAlertMessageTitle());
        alertMessage.setText(responseData.getUserAlertMessage().getUserAlertMessageContent());
        btnAlertYes.setText(responseData.getUserAlertMessage().getHyperlinkText());
        btnAlertYes.setContentDescription(responseData.getUserAlertMessage().getHyperlinkText() + " button");

        alertHeading.postDelayed(() -> {
            try {
                AccessibilityManager accessibilityManager = (AccessibilityManager) DorteviaApp.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    accessibilityManager.interrupt();
                    alertHeading.announceForAccessibility("Alert!" + " ");
                }
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("error occurred at ");
                sb.append(e.getMessage());
            }
        }, 1000);

        btnAlertYes.setOnClickListener(v -> {
            alertDialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(responseData.getUserAlertMessage().getHyperlinkAddress()));
            startActivity(intent);
        });
        btnAlertOk.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    @Override
    public void dialogDismissed() {
        //Not being used in this class

    }

    @Override
    public void acceptedFPPermission() {
        // Records that the enrollment prompt was accepted; checkFPEligibiltyAndEnroll reads this
        // flag.
        PreferencesHelper.getInstance().setFPEnrolledAlertShown(true);
    }

    @Override
    public void deniedFPPermission() {
        //do nothing here
    }

    /**
     * The prompt appears when the user has not denied fingerprint, the device supports it and
     * remember-me is on, unless enrollment succeeded, the prompt was already shown and the
     * fingerprint status is unchanged. Example: enrolled and shown but status modified means it
     * appears again.
     */
    private void checkFPEligibiltyAndEnroll(Bundle bundle) {
        FingerprintHelper chkDevice = FingerprintHelper.getInstance(getActivity());
        if (!PreferencesHelper.getInstance().isUserDeniedFP() && chkDevice.isFingerprintAvailable() && PreferencesHelper.getInstance().isRememberMe() && !(PreferencesHelper.getInstance().isFPEnrolledSuccess() && PreferencesHelper.getInstance().isFPEnrolledAlertShown() && !PreferencesHelper.getInstance().isFingerPrintStatusModified())) {
            fingerPrintPermissionDialog = new FingerPrintPermissionDialog();
            fingerPrintPermissionDialog.setArguments(bundle);
            fingerPrintPermissionDialog.setFpAlertInterface(this);
            fingerPrintPermissionDialog.show(getFragmentManager(), "myFragment");
            fingerPrintPermissionDialog.setCancelable(false);
            sendAdobeEventTrackStateFingerprintRecruit();
        }
    }

    private void registerObservers() {

        // Enrollment results and errors are delivered to processEnrollServiceSuccess and
        // processEnrollServiceFail.
        viewModel.getEnrollmentDetailsLiveData().observe(getViewLifecycleOwner(), this::processEnrollServiceSuccess);
        viewModel.getEnrollmentErrorLiveData().observe(getViewLifecycleOwner(), this::processEnrollServiceFail);
        // The progress dialog is hidden rather than dismissed, so the same instance can be shown
        // again on the next load.
        viewModel.getLoader().observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                if (dialog.isShowing()) {
                    dialog.hide();
                }
            }
        });

        mHomeMemberplanViewModel.getMemberplandefaultLiveData().observe(getViewLifecycleOwner(), this::showorHideMemberPlanBanner);

        // True shows the banner and sends its state event; callMemberPlanApi and
        // showOrHideRegisterSection set it to false to hide it.
        mHomeMemberplanViewModel.getResponseStatus().observe(getViewLifecycleOwner(), isMarketSelected -> {
            if (isMarketSelected) {
                planBanner.setVisibility(View.VISIBLE);
                sendAdobeEventTrackStateForC2cBanner();
            } else {
                planBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the banner text and its accessibility description but never makes it visible;
     * visibility comes from the response-status observer, and a null plan or no session hides it.
     */
    private void showorHideMemberPlanBanner(PlansDetails details) {
        if (details != null && sessionManager.isLoggedIn()) {
            String header = getString(R.string.healhPlan);
            String planDetails = details.getPlanName();
            TextView planTitle = (TextView) root.findViewById(R.id.plan_title);
            TextView planDetailName = (TextView) root.findViewById(R.id.plan_detail_name);
            planTitle.setText(header);
            planDetailName.setText(planDetails);
            planBanner.setContentDescription(header + getString(R.string.currentSelectedPlanDesc) + planDetails + " " + getString(R.string.view_all_plans));
        } else {
            planBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Marks enrollment done before decrypting, so these flags stay set even if a decrypt call
     * throws and the later values are not stored. Each decrypted value is stored, with an empty
     * result stored as null; then the current user name becomes the fingerprint user, recruitment
     * is cleared and the home event is sent with flow complete.
     */
    public void processEnrollServiceSuccess(EnrollmentDetails details) {
        PreferencesHelper.getInstance().setFPEnrolledSuccess(true);
        PreferencesHelper.getInstance().setFingerPrintStatuModified(false);
        PreferencesHelper.getInstance().setCurrentFingerPrintStatus(true);
        String key = "YOUR_ENROLLMENT_KEY";
        CVSEncryption cryptoHelper = new CVSEncryption();
        cryptoHelper.generateKey(key);

        try {
            String incrementalKey = cryptoHelper.decrypt(details.getIncrementalKey(), key);
            PreferencesHelper.getInstance().putIncrementalKey(TextUtils.isEmpty(incrementalKey) ? null : incrementalKey);
            String registrationID = cryptoHelper.decrypt(details.getRegistrationID(), key);
            PreferencesHelper.getInstance().putRegistrationID(TextUtils.isEmpty(registrationID) ? null : registrationID);
            String registrationKey = cryptoHelper.decrypt(details.getRegistrationKey(), key);
            PreferencesHelper.getInstance().putRegistrationKey(TextUtils.isEmpty(registrationKey) ? null : registrationKey);
            String randomKey = cryptoHelper.decrypt(details.getRandomKey(), key);
            PreferencesHelper.getInstance().putRandomKey(TextUtils.isEmpty(randomKey) ? null : randomKey);
            PreferencesHelper.getInstance().putFPUserName(PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
            PreferencesHelper.getInstance().setUserBeingRecruited("");
            sendAdobeEventTrackStateForHome(true);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Shows the failure dialog, which cannot be cancelled, and reports the error as
     * code-enrollDevice-description. Example: status 500 with description "Timeout" gives
     * "500-enrollDevice-Timeout"; a null model gives "NA-enrollDevice-NA".
     */
    public void processEnrollServiceFail(ServiceErrorModel errorModel) {
        final DialogFragment newFragment = new FingerPrintAuthenticationFailedDialog();
        newFragment.setCancelable(false);
        newFragment.show(getActivity().getFragmentManager(), "myFragment");
        if (errorModel != null) {
            sendAdobeEventTrackStateFingerprintServiceError(errorModel.getStatusCode() + "-enrollDevice-" + errorModel.getStatusDescription());
        } else {
            sendAdobeEventTrackStateFingerprintServiceError("NA-enrollDevice-NA");
        }
    }

    @Override
    public void callEnrollService() {
        // A missing or "undefined" user name is only reported; enrollment still proceeds below.
        if (PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME) == null || PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME).equalsIgnoreCase("undefined")) {
            sendAdobeEventTrackStateFingerprintServiceError("N/A" + "_" + "N/A" + "_" + "EnrollDevice_UsernameUndefined");
        }

        if (TextUtils.equals(PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME), PreferencesHelper.getInstance().getMaskUserID())) {
            viewModel.enrollFingerprint(MemberEventTracker.getDeviceId(requireContext()));
        } else {
            viewModel.enrollFingerprint(MemberEventTracker.getDeviceId(requireContext()));
        }
    }


    /**
     * Builds the recruit page context: login and registration state, fixed section tags, the
     * environment name picked from env_list by the saved position, and user type from ICE state.
     * With a session it clears the from-login flag and adds client id, plus user name and patient
     * id when sensitive data is enabled.
     */
    private void sendAdobeEventTrackStateFingerprintRecruit() {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CVS_PAGE.getValue(), AnalyticsTag.CVS_PAGE_TOUCH_ID_RECRUIT.getValue());
        if (sessionManager.isLoggedIn()) {
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getValue(), AnalyticsTag.CVS_LOGIN_STATE.getValue());
            contextData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getValue(), AnalyticsTag.CVS_REGISTRATION_STATE.getValue());
        } else {
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getValue(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getValue());
            contextData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getValue(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getValue());
        }
        contextData.put(CvsAnalyticsKey.CVS_PLATFORM.getValue(), AnalyticsTag.CVS_PLATFORM.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
        contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getValue(), AnalyticsTag.CVS_TOUCH_ID_RECRUIT_PAGE_DETAIL.getValue());
        contextData.put(CvsAnalyticsKey.CVS_MCID.getValue(), AnalyticsTag.CVS_MID.getValue());
        String[] envValues = getResources().getStringArray(R.array.env_list);
        contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getValue(), envValues[PreferencesHelper.getInstance().getEnvPosition()]);
        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getValue(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getValue());
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (sessionManager.isLoggedIn()) {
            if (PreferencesHelper.getInstance().isFromLogin()) {
                PreferencesHelper.getInstance().setFromLogin(false);
            }
            if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_EMAIL.getValue(), PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    contextData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getValue(), PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                contextData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getValue(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getValue(), AnalyticsTag.ICE_USER.getValue());
        } else {
            contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getValue(), AnalyticsTag.NON_ICE_USER.getValue());
        }
        String devicename = Build.MANUFACTURER + " " + Build.MODEL;
        contextData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getValue(), devicename);
        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_TOUCH_ID_RECRUIT.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Same context shape as the recruit event plus the site error fields and the location value
     * when sensitive data is enabled; the whole build is wrapped so a failure sends nothing.
     */
    private void sendAdobeEventTrackStateFingerprintServiceError(final String errorMsg) {
        try {
            HashMap<String, Object> contextData = new HashMap<>();
            contextData.put(CvsAnalyticsKey.CVS_PAGE.getValue(), AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getValue());
            if (sessionManager.isLoggedIn()) {
                contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getValue(), AnalyticsTag.CVS_LOGIN_STATE.getValue());
            } else {
                contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getValue(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getValue());
            }
            contextData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getValue(), AnalyticsTag.CVS_REGISTRATION_STATE.getValue());
            contextData.put(CvsAnalyticsKey.CVS_PLATFORM.getValue(), AnalyticsTag.CVS_PLATFORM.getValue());
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
            contextData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getValue(), AnalyticsTag.CVS_TOUCH_ID.getValue());
            contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getValue(), AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getValue());
            contextData.put(CvsAnalyticsKey.CVS_MCID.getValue(), AnalyticsTag.CVS_MID.getValue());
            String[] envValues = getResources().getStringArray(R.array.env_list);
            contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getValue(), envValues[PreferencesHelper.getInstance().getEnvPosition()]);
            contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getValue(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getValue());
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                contextData.put(CvsAnalyticsKey.CVS_STATECITYIP.getValue(), AnalyticsTracker.getStateCityIp(getActivity()));
            }
            if (sessionManager.isLoggedIn()) {
                if (PreferencesHelper.getInstance().isFromLogin()) {
                    PreferencesHelper.getInstance().setFromLogin(false);
                }
                if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                    contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_EMAIL.getValue(), PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                        contextData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getValue(), PreferencesHelper.getInstance().getPatientId());
                    }
                }
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    contextData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getValue(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
            }
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getValue(), AnalyticsTag.ICE_USER.getValue());
            } else {
                contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getValue(), AnalyticsTag.NON_ICE_USER.getValue());
            }
            String site_error = AnalyticsTag.FORM_START_1.getValue();
            contextData.put(CvsAnalyticsKey.CVS_SITE_ERROR.getValue(), site_error);
            contextData.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getValue(), errorMsg);
            String devicename = Build.MANUFACTURER + " " + Build.MODEL;
            contextData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getValue(), devicename);
            AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } catch (Exception e) {
        }
    }


    /**
     * The user name is added only when the from-login flag was set, which is then cleared, so it
     * goes with the first home event after a login; isFlowComplete adds the flow-complete marker
     * used after fingerprint enrollment.
     */
    private void sendAdobeEventTrackStateForHome(boolean isFlowComplete) {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CVS_PAGE.getValue(), AnalyticsTag.CVS_HOME_PAGE.getValue());
        if (sessionManager.isLoggedIn()) {
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getValue(), AnalyticsTag.CVS_LOGIN_STATE.getValue());
        } else {
            contextData.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getValue(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getValue());
        }
        contextData.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getValue(), AnalyticsTag.CVS_REGISTRATION_STATE.getValue());
        contextData.put(CvsAnalyticsKey.CVS_PLATFORM.getValue(), AnalyticsTag.CVS_PLATFORM.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION1.getValue(), AnalyticsTag.CVS_HOME_PAGE.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION2.getValue(), AnalyticsTag.CVS_HOME_PAGE.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION3.getValue(), AnalyticsTag.CVS_HOME_PAGE.getValue());
        contextData.put(CvsAnalyticsKey.CVS_SUBSECTION4.getValue(), AnalyticsTag.CVS_HOME_PAGE.getValue());
        contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getValue(), AnalyticsTag.CVS_HOME_PAGE_DETAIL.getValue());
        contextData.put(CvsAnalyticsKey.CVS_MCID.getValue(), AnalyticsTag.CVS_MID.getValue());
        String[] envValues = getResources().getStringArray(R.array.env_list);
        contextData.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getValue(), envValues[PreferencesHelper.getInstance().getEnvPosition()]);
        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getValue(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getValue());
        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getAppInfoResponse() != null && app.getAppInfoResponse().isSensitiveDataEnabled()) {
            contextData.put(CvsAnalyticsKey.CVS_STATECITYIP.getValue(), AnalyticsTracker.getStateCityIp(getActivity()));
        }
        if (sessionManager.isLoggedIn()) {
            if (PreferencesHelper.getInstance().isFromLogin()) {
                PreferencesHelper.getInstance().setFromLogin(false);
                if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                    contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_EMAIL.getValue(), PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
                }
            }
            if (app.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                contextData.put(CvsAnalyticsKey.CVS_PATIENT_ID.getValue(), PreferencesHelper.getInstance().getPatientId());
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                contextData.put(CvsAnalyticsKey.CVS_CLIENT_ID.getValue(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getValue(), AnalyticsTag.ICE_USER.getValue());
        } else {
            contextData.put(CvsAnalyticsKey.CVS_USER_TYPE.getValue(), AnalyticsTag.NON_ICE_USER.getValue());
        }
        if (isFlowComplete) {
            contextData.put(CvsAnalyticsKey.CVS_FLOW_COMPLETE.getValue(), AnalyticsTag.FORM_START_1.getValue());
        }
        String devicename = Build.MANUFACTURER + " " + Build.MODEL;
        contextData.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getValue(), devicename);
        AnalyticsTracker.trackState(AnalyticsEvent.HOME_PAGE.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Sends the refill-strip count as a member event with device, session and network attributes;
     * failures are caught so a tap still opens its page.
     */
    private void memberEventLogsForRefillStripPrescriptions(int prescription) {
        HashMap<String, String> attributes = new HashMap<>();
        HashMap<String, Object> eventData = new HashMap<>();

        try {
            attributes.put(EventField.APP_NAME.getValue(), analytics2.EventName.CMK_APP.getValue());
            attributes.put(EventField.EVENT_NAME.getValue(), analytics2.EventName.REFILL_STRIP_PRESCRIPTIONS_COUNT.getValue());
            attributes.put(EventField.CHANNEL_TYPE.getValue(), analytics2.EventName.CHANNEL_TYPE_VALUE.getValue());
            attributes.put(EventField.CLIENT_VERSION.getValue(), DorteviaApp.getAppContext().getResources().getString(R.string.version_name));
            attributes.put(EventField.CHANNEL_ID.getValue(), AnalyticsTracker.getIpAddress(true));
            attributes.put(EventField.DEVICE_TYPE.getValue(), analytics2.EventName.DEVICE_TYPE_VALUE.getValue());
            attributes.put(EventField.IP_ADDRESS.getValue(), AnalyticsTracker.getIpAddress(true));
            attributes.put(EventField.OS_VERSION.getValue(), Build.VERSION.RELEASE);
            attributes.put(EventField.TIME_ZONE.getValue(), MemberEventTracker.getTimeZone());
            attributes.put(EventField.DEVICE_ID.getValue(), MemberEventTracker.getDeviceId(DorteviaApp.getAppContext()));
            attributes.put(EventField.DEVICE_MODEL.getValue(), Build.MANUFACTURER + " " + Build.MODEL);
            attributes.put(EventField.AUTH_TYPE.getValue(), analytics2.EventName.AUTH.getValue());
            attributes.put(EventField.TOKEN_ID.getValue(), UserProfileStore.getInstance().getTokenId());
            attributes.put(EventField.TRACK_ID.getValue(), UserProfileStore.getInstance().getTokenId());



            eventData.put(EventField.REFILL_STRIP_PRESCRIPTIONS_COUNT.getValue(), String.valueOf(prescription));
            MemberEventTracker.getInstance().logEvent(DorteviaApp.getAppContext(),attributes,eventData);

        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("error occurred at ");
            sb.append(e.getMessage());
        }
    }

    /**
     * Records a single interaction for the health info center tap.
     */
    private void sendAdobeEventTrackActionForHealthInfo() {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getValue(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getValue());
        contextData.put(CvsAnalyticsKey.CVS_INTERACTIONS.getValue(), 1);
        contextData.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getValue(), AnalyticsTag.CVS_HEALTH_INFORMATION_CENTER_DETAIL.getValue());
        AnalyticsTracker.trackAction(AnalyticsTag.CVS_HEALTH_INFORMATION_CENTER_CLICK.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Records a single interaction for the patient care plan tap.
     */
    private void sendAdobeEventTrackActionForPcare() {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getValue(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getValue());
        contextData.put(CvsAnalyticsKey.CVS_INTERACTIONS.getValue(), 1);
        contextData.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getValue(), AnalyticsTag.CVS_PATIENT_CARE_PLAN_DETAIL.getValue());
        AnalyticsTracker.trackAction(AnalyticsTag.CVS_PATIENT_CARE_PLAN_CLICK.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Records a banner click after the plan selection page is opened.
     */
    private void sendAdobeEventTrackActionForC2cBanner() {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CVS_ACTION.getValue(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_TRACK_ACTION.getValue());
        contextData.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getValue(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_AVAILABLE.getValue());
        contextData.put(CvsAnalyticsKey.CVS_BANNER_CLICKED.getValue(), 1);
        AnalyticsTracker.trackAction(AnalyticsEvent.CVS_DASHBOARD_C2C_BANNER_TRACK_ACTION.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Records the banner as displayed each time the response status turns true.
     */
    private void sendAdobeEventTrackStateForC2cBanner() {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getValue(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_CLICK_TRACK_ACTION_DETAIL.getValue());
        contextData.put(CvsAnalyticsKey.CVS_PAGE.getValue(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER.getValue());
        contextData.put(CvsAnalyticsKey.CVS_PAGE_TYPE.getValue(), "RX");
        contextData.put(CvsAnalyticsKey.CVS_PROMO_BANNER.getValue(), AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_PROMO.getValue());
        contextData.put(CvsAnalyticsKey.CVS_BANNER_DISPLAYED.getValue(), 1);
        AnalyticsTracker.trackState(AnalyticsTag.CVS_DASHBOARD_C2C_BANNER_CLICK_TRACK_ACTION_DETAIL.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Sends the eligible refill count read from the cache in onStart.
     */
    private void sendAdobeEventTrackActionForPrescriptionCount(int elgCount) {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getValue(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getValue());
        contextData.put(CvsAnalyticsKey.CVS_INTERACTIONS.getValue(), 1);
        contextData.put(CvsAnalyticsKey.CVS_RX_ELIGIBLE_COUNT.getValue(), elgCount);
        contextData.put(CvsAnalyticsKey.CVS_INTERACTION_DETAIL.getValue(), AnalyticsTag.CMK_HOME_PAGE_RX_COUNT.getValue());
        AnalyticsTracker.trackAction(AnalyticsTag.CMK_HOME_PAGE_RX_COUNT.getValue(), contextData, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Public entry point for the host to re-apply tile visibility, for example after session data
     * changes.
     */
    public void refresh() {
        ManagePznVisibility();
    }

}
