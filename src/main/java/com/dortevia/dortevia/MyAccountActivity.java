/*
 * Builds the account screen and routes its rows to web pages, the browser, other activities or a
 * no-network dialog. onCreate reads remote-config flags, the stored member info and the app-info
 * response to show or hide rows and to choose the labels of the two help rows, then registers this
 * activity as click listener for every row. onClick reads those same labels back to decide where
 * the help rows lead. onResume decides whether the fingerprint row appears and wires its toggle to
 * preferences and to an enrollment fragment; closeFPEnrollFragment later removes that fragment and
 * settles the toggle. The tracking helpers fill key/value maps and send them through
 * AnalyticsTracker.
 */
package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.common.BaseActivity;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.analytics.ParamKey;
import app.analytics.ScreenName;
import app.fingerprint.FingerprintHelper;
import com.dortevia.dortevia.util.AppLogger;
import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.helpCenter.HelpCenterActivity;
import com.dortevia.dortevia.model.PZNData;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.ui.FingerprintEnrollFragment;
import com.dortevia.dortevia.util.SyncUtil;
import com.dortevia.dortevia.util.firebasePerformance.FirebaseConfigUtil;
import com.dortevia.dortevia.v2.model.memberinfo.MemberInfoJwtResponse;
import com.dortevia.dortevia.v2.utils.JsonUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@AndroidEntryPoint(BaseActivity.class)
public class MyAccountActivity extends Hilt_MyAccountActivity implements View.OnClickListener {
    /**
     * Created and added by the toggle listener in onResume when the switch turns on;
     * closeFPEnrollFragment removes this same instance, so it must still refer to the added
     * fragment when that method runs.
     */
    FingerprintEnrollFragment fingerprintFragment;
    private FirebaseRemoteConfig remoteConfig;
    private String fingerprintButtonText;
    private FirebaseConfigUtil firebaseConfigUtil;
    private ImageButton homeButton;
    /**
     * Simple runtime class name, sent as the class_name custom key with every exception this
     * activity records to Crashlytics.
     */
    private String className = this.getClass().getSimpleName();
    private TextView memberStatusText;
    /**
     * Passed as the last argument of SyncUtil.getURL by the password and contact rows, and handed
     * to openFastRefillReminder, which passes it on the same way.
     */
    String placeholderUrl = "XXXXdummyURLXXXX";
    /**
     * Refreshed from the application's app-info response on every onResume; the call-us branch of
     * onClick reads its own local copy instead.
     */
    private ResponseData responseData;
    /**
     * Replaced in onCreate by the map the application object returns from getCachedFlags.
     */
    private HashMap cachedFlag = new HashMap();
    /**
     * Starts empty and is replaced at the end of each onResume with the stored PZNData entries;
     * isHelpCenterAvailable scans it for a hidden help-center entry.
     */
    private ArrayList pznDataList = new ArrayList();
    /**
     * Read from remote config in onCreate.
     */
    private boolean isConsentFlowEnabled = false;
    /**
     * Remote-config switch read in onCreate; it decides whether the consent row and its divider
     * are shown or removed from layout (GONE).
     */
    private boolean isHealthDataAccessEnabled = false;
    private RelativeLayout fingerprintLayout;
    /**
     * Holds the raw push extra, then is overwritten in onCreate with the result of
     * SyncUtil.parsePushDeepLink.
     */
    private String pushDeepLink;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_profile;
    }

    /**
     * Removes the enrollment fragment, sets the toggle and stored status to the given value and
     * tracks the toggle event. Because the onResume listener is attached, setChecked runs it
     * whenever the state actually changes: closing with false while the switch shows true runs the
     * off branch of that listener first (clearing the fingerprint user name, possibly marking the
     * user as having denied), and only then do the lines below store the status and track it. Any
     * exception is recorded to Crashlytics rather than thrown.
     */
    public void closeFPEnrollFragment(final boolean selectedfpStatus) {
        try {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fingerprintFragment);
            transaction.commit();
            ((ToggleButton) findViewById(R.id.toggleButton1)).setChecked(selectedfpStatus);
            // Written after setChecked so the stored status matches selectedfpStatus whether or
            // not the listener ran.
            PreferencesHelper.getInstance().setCurrentFingerPrintStatus(selectedfpStatus);
            Log.e("selectedfpStatus---->", "" + selectedfpStatus);
            trackTouchIdToggle(selectedfpStatus);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "closeFPEnrollFragment");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results other than RESULT_OK reach the base class; an OK result is consumed here
        // with no further handling.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches every row registered in onCreate by view id. Any exception from a branch is
     * caught at the bottom and recorded to Crashlytics with fun_name onClick, so a failing row
     * does nothing visible instead of crashing.
     */
    @Override
    public void onClick(View view) {

        try {
            // The connectivity manager and the alert builder are prepared before the switch so
            // several branches can share them; getActiveNetworkInfo returning null is treated as
            // offline.
            ConnectivityManager cm = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.title_net_dialog)
                    .setMessage(R.string.message_net_dialog);
            ((DorteviaApp) getApplication()).currentFlow = "";
            // Each click first clears currentFlow on the application object, so a flow marker set
            // by an earlier click, such as editContact, lasts only until the next click on this
            // screen.
            int viewId = view.getId();
            String url = null;
            String title = null;
            switch (viewId) {
                case R.id.buttonhome:
                    Intent intent = new Intent(
                            MyAccountActivity.this,
                            MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity instance forward and finishes the
                    // activities above it, this one included, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;


                case R.id.memberaccount:

                    AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    // Opens the balance page in whatever app handles ACTION_VIEW for the URL,
                    // outside this app's web screens.
                    Intent myBalanceIntent = new Intent(Intent.ACTION_VIEW);
                    myBalanceIntent
                            .setData(Uri
                                    .parse("https://www.dortevia.com/wps/myportal/ACCOUNT_BALANCE"));
                    startActivity(myBalanceIntent);
                    break;

                case R.id.change_pswrd:
                    AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    // SyncUtil.getURL looks up the changePassword key; placeholderUrl is handed in
                    // as its last argument.
                    url = SyncUtil.getURL(MyAccountActivity.this, "changePassword", null, placeholderUrl);
                    if (placeholderUrl != null) {
                        startWebBasedActivity(url, getString(R.string.changepassword), false);
                    } else {
                        Toast.makeText(MyAccountActivity.this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.delete_account:
                    Intent deleteAccountPage = new Intent(
                            MyAccountActivity.this,
                            DeleteAccountActivity.class);
                    startActivity(deleteAccountPage);
                    break;

                case R.id.comm_preferences:
                    AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    openCommPreferences();
                    break;

                case R.id.consent_data_access:
                    AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    // The path after the site root comes from the consent_manage_data_url
                    // remote-config key and the page title from consent_web_view_title, so both
                    // can change without a release; true is passed as the third argument, as the
                    // logged-in contact-us path does.
                    String healthDataUrl = "https://www.dortevia.com/" + remoteConfig.getString("consent_manage_data_url");
                    String healthDatatitle = remoteConfig.getString("consent_web_view_title");
                    if (healthDataUrl != null) {
                        startWebBasedActivity(healthDataUrl, healthDatatitle, true);
                    } else {
                        Toast.makeText(MyAccountActivity.this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.fastRefillReminder:
                    AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    url = SyncUtil.getURL(MyAccountActivity.this, "fastRefillReminder", null, placeholderUrl);
                    // openFastRefillReminder resolves the URL itself from the same key and
                    // placeholderUrl, tracking the screen because isDeepLink is false.
                    openFastRefillReminder(placeholderUrl, false);
                    break;

                case R.id.edit_contact:
                    AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
                    ((DorteviaApp) getApplication()).currentFlow = "editContact";
                    // Reuses the fastRefillReminder URL and adds the #/editContact fragment, so
                    // the same web page opens on its contact-edit route; for example a base of
                    // .../refill becomes .../refill#/editContact.
                    url = SyncUtil.getURL(MyAccountActivity.this, "fastRefillReminder", null, placeholderUrl);
                    url = url + "#/editContact";
                    if (placeholderUrl != null) {
                        startWebBasedActivity(url, getString(R.string.contact_details), false);
                    } else {
                        Toast.makeText(MyAccountActivity.this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.edit_profile:
                    trackGoToDortevia();
                    Intent goToDorteViaIntent = new Intent(
                            Intent.ACTION_VIEW);
                    goToDorteViaIntent
                            .setData(Uri
                                    .parse("https://www.dortevia.com/wps/myportal/MY_ACCOUNT"));
                    startActivity(goToDorteViaIntent);
                    break;

                case R.id.SAFC:

                    // The click event is tracked before the network check, so it is logged whether
                    // the user is online or not.
                    Intent termsIntent = new Intent(MyAccountActivity.this,
                            TermsPrivacyActivity.class);

                    HashMap<String, String> analytics = new HashMap<String, String>();
                    analytics.put(ParamKey.ITEM_SELECTED.getLabel(), ActionLabel.TERMS_PRIVACY.getLabel());
                    AnalyticsTracker.trackEvent(EventName.BUTTON_CLICK_ICE_HOME.getLabel(), analytics, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);

                    // Offline, the alert's OK button still starts the terms activity before
                    // dismissing, so the user reaches that screen either way; online it opens at
                    // once.
                    if (cm.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        startActivity(termsIntent);
                                        arg0.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    } else {
                        startActivity(termsIntent);
                    }
                    break;

                case R.id.tv_sign_out:
                    // When offline, sign-out only shows the alert. When online it asks to sign
                    // out, as the header's Logout does.
                    if (cm.getActiveNetworkInfo() == null) {
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {

                                        arg0.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Logs the logout alert text, then hands over to onLogoutButtonClick from
                        // the base activity.
                        AppLogger.log("Profile", getString(R.string.logout_alert_message));
                        onLogoutButtonClick();


                    }
                    break;

                case R.id.tv_call_us:
                    // The branch is chosen from the row's current label, which onCreate set from
                    // isHelpCenterAvailable, so the string resources and this comparison must stay
                    // in step: the call_us label goes to contact options, any other label
                    // (help_center) opens HelpCenterActivity.
                    if ((((TextView) findViewById(R.id.tv_call_us))
                            .getText().toString())
                            .equalsIgnoreCase(getString(R.string.call_us))) {

                        DorteviaApp dorteviaApp = (DorteviaApp) getApplication();
                        ResponseData responseData = dorteviaApp.getAppInfoResponse();
                        // A missing app-info response counts as enabled, so without it the user
                        // always gets PortalDirectionActivity, which opens without any network
                        // check.
                        boolean isUsePortadDirectionPage = responseData == null || responseData.isContactUsInstructionPageEnabled();
                        if (isUsePortadDirectionPage) {
                            Intent portalDirectionIntent = new Intent(this, PortalDirectionActivity.class);
                            startActivity(portalDirectionIntent);
                        } else {
                            if (cm.getActiveNetworkInfo() == null) {
                                // This dialog has only the title, icon and message set on the
                                // builder, so it offers no button.
                                builder.create().show();
                            } else {
                                openContactUs();
                            }
                        }
                    } else {
                        Intent intent1 = new Intent(this, HelpCenterActivity.class);
                        startActivity(intent1);
                    }
                    break;

                case R.id.tv_contact_us:
                    // Unlike the call-us row, both outcomes here require a connection; offline
                    // shows the buttonless alert and stops.
                    if (cm.getActiveNetworkInfo() == null) {
                        builder.create().show();
                    } else {
                        // The faq label was set by onCreate when the help center is not available;
                        // the need_help label falls through to openContactUs.
                        if (((TextView) findViewById(R.id.tv_contact_us))
                                .getText().toString()
                                .equalsIgnoreCase(getString(R.string.faq))) {
                            boolean isLoggedIn = AuthState.isLoggedIn();
                            // The stored FAQ value handed to getURL depends on login state
                            // (FAQ_AS_LOGGED or FAQ_MW_KEY), and the same login flag is passed to
                            // the web screen.
                            url = SyncUtil.getURL(MyAccountActivity.this, "faq", null,
                                    (isLoggedIn ? PreferencesHelper.getInstance().getValue(PreferenceKey.FAQ_AS_LOGGED)
                                            : PreferencesHelper.getInstance().getValue(PreferenceKey.FAQ_MW_KEY)));
                            title = getString(R.string.faq);
                            startWebBasedActivity(url, title, isLoggedIn);

                        } else {
                            openContactUs();
                        }
                    }
                    break;

                case R.id.about_us:
                    url = SyncUtil.getURL(MyAccountActivity.this, "aboutApp", null, "");
                    // A null, empty or whitespace-only URL from getURL (whose last argument here
                    // is empty) falls back to launchAboutActivity(true) from the base activity.
                    if (url != null && !url.trim().isEmpty()) {
                        title = getString(R.string.cvs_app_info);
                        startWebBasedActivity(url, title, AuthState.isLoggedIn());
                    } else {
                        launchAboutActivity(true);
                    }
                    break;
                default:
                    // Ids without a case here, such as profile_row_settings which onCreate
                    // registers, are handled by the base activity's onClick.
                    super.onClick(view);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onClick");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        firebaseConfigUtil = FirebaseConfigUtil.getInstance();
        remoteConfig = firebaseConfigUtil.getmFirebaseRemoteConfig();
        // Remote config supplies the consent button label and the two consent switches; they are
        // read once per creation, so later fetched values only show after the activity is
        // recreated.
        fingerprintButtonText = remoteConfig.getString("consent_manage_data_access_profile_button_txt");
        isConsentFlowEnabled = remoteConfig.getBoolean("consent_is_consent_flow_enabled");
        isHealthDataAccessEnabled = remoteConfig.getBoolean("consent_is_health_data_access_button_enabled");

        if (fingerprintButtonText != null) {
           ((TextView) findViewById(R.id.consent_data_access)).setText(fingerprintButtonText);
        }

        // The consent row and its divider are always shown or hidden together.
        if (isHealthDataAccessEnabled) {
            findViewById(R.id.consent_data_access).setVisibility(View.VISIBLE);
            findViewById(R.id.divider12).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.consent_data_access).setVisibility(View.GONE);
            findViewById(R.id.divider12).setVisibility(View.GONE);
        }

        // Every row shares this activity as its listener; onClick tells them apart by id, and an
        // id with no case goes to the base class.
        findViewById(R.id.tv_call_us).setOnClickListener(this);
        findViewById(R.id.delete_account).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.SAFC).setOnClickListener(this);
        findViewById(R.id.profile_row_settings).setOnClickListener(this);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
        findViewById(R.id.edit_contact).setOnClickListener(this);
        findViewById(R.id.edit_profile).setOnClickListener(this);
        findViewById(R.id.fastRefillReminder).setOnClickListener(this);
        findViewById(R.id.comm_preferences).setOnClickListener(this);
        findViewById(R.id.consent_data_access).setOnClickListener(this);
        findViewById(R.id.change_pswrd).setOnClickListener(this);
        findViewById(R.id.memberaccount).setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);


        // The title and home button are handed to the header fragment held by the base activity.
        fragment.setTitle(getString(R.string.my_account), true);

        homeButton = findViewById(R.id.buttonhome);
        homeButton.setOnClickListener(this);
        fragment.setHomeButton(homeButton);
        memberStatusText = (TextView) findViewById(R.id.memberStatus);
        cachedFlag = ((DorteviaApp) getApplication()).getCachedFlags();
        fingerprintLayout = (RelativeLayout) findViewById(R.id.fingerprint_layout);

        // The push extra is read with toString only when it is present, so pushDeepLink stays null
        // when the activity is started normally.
        if(getIntent().getExtras() != null && getIntent().getExtras().get("localytics_push") != null){
            pushDeepLink = getIntent().getExtras().get("localytics_push").toString();
        }
        // The assignment inside the condition replaces the raw extra with its parsed form before
        // comparing; when it parses to commPreferences the communication preferences page opens
        // straight from onCreate.
        if(!TextUtils.isEmpty(pushDeepLink) && (pushDeepLink = SyncUtil.parsePushDeepLink(pushDeepLink)).equals("commPreferences")) {
            openCommPreferences();
        }

        boolean isLoggedIn = AuthState.isLoggedIn();
        DorteviaApp dorteviaApp = DorteviaApp.getInstance();
        if (isLoggedIn) {

            // Member info is stored as a JWT string in preferences; it is parsed only when
            // present, and every level of the result is null-checked before eligibility is read.
            String memberInfoJwt = PreferencesHelper.getInstance().getValue(PreferenceKey.MEMBER_INFO);
            if (memberInfoJwt != null) {
                MemberInfoJwtResponse memberInfoJwtResponse = JsonUtils.INSTANCE.parseMemberInfoJwt(memberInfoJwt);
                // Only an explicit not-eligible answer changes the screen: the balance row and its
                // divider are removed and the status text explains access depends on coverage.
                // Missing data leaves the row visible.
                if (memberInfoJwtResponse != null && memberInfoJwtResponse.getDetail() != null
                        && memberInfoJwtResponse.getDetail().getMemberInfo() != null
                        && memberInfoJwtResponse.getDetail().getMemberInfo().getEligibility() != null
                        && !memberInfoJwtResponse.getDetail().getMemberInfo().getEligibility().getEligible()) {
                    findViewById(R.id.memberaccount).setVisibility(View.GONE);
                    findViewById(R.id.divider1).setVisibility(View.GONE);
                    memberStatusText.setText(R.string.access_tools_based_on_coverage);
                }
            }
            // An about-us value of "0" (case-insensitive comparison) removes divider_text; any
            // other value shows it.
            if (PreferencesHelper.getInstance().getAboutUs().equalsIgnoreCase("0")) {
                findViewById(R.id.divider_text).setVisibility(View.GONE);
            } else {
                findViewById(R.id.divider_text).setVisibility(View.VISIBLE);
            }
        }

        TextView tvCallUs = (TextView) findViewById(R.id.tv_call_us);
        TextView tvContactUs = (TextView) findViewById(R.id.tv_contact_us);

        // The two labels chosen here are the ones onClick compares against for tv_call_us and
        // tv_contact_us, so they decide where those rows lead.
        if (isHelpCenterAvailable()) {
            tvCallUs.setText(getString(R.string.help_center));
            tvContactUs.setText(getString(R.string.need_help));
        } else {
            tvCallUs.setText(getString(R.string.call_us));
            tvContactUs.setText(getString(R.string.faq));
        }

        // Applies the same about-us rule to divider_text when logged in.
        if (AuthState.isLoggedIn()) {
            if (PreferencesHelper.getInstance().getAboutUs().equalsIgnoreCase("0")) {
                findViewById(R.id.divider_text).setVisibility(View.GONE);
            } else {
                findViewById(R.id.divider_text).setVisibility(View.VISIBLE);
            }
        }

        AppLogger.flush();
        // Edge-to-edge handling from the base activity is applied to the root profile layout.
        super.edgeToEdgeImplementation(findViewById(R.id.profile_layout));
    }

    /**
     * True only when the app-info response exists and enables the help center, the ICE flag is not
     * "false", and the user is either logged out or passes both logged-in checks: not an inactive
     * member while the termed-user flag is on, and no PZNData entry with parent node helpCenter
     * marked hidden "YES". Example: logged in, termed flag on, active member, one entry
     * helpCenter/NO gives true; the same with the member inactive gives false.
     */
    private boolean isHelpCenterAvailable() {
        boolean isHelpCenterEnable = false;
        DorteviaApp dorteviaApp = DorteviaApp.getInstance();
        ResponseData responseData = dorteviaApp.getAppInfoResponse();
        if (responseData != null && dorteviaApp.getAppInfoResponse().isHelpCenterEnable()) {
            String iceActiveFlag = getIceEnabledFlag();
            // A "false" ICE flag ends the check at once, before any login test.
            if (iceActiveFlag.equalsIgnoreCase("false")) return false;

            if (AuthState.isLoggedIn()) {
                boolean isHelpCenterInfo = true;
                if (dorteviaApp.getAppInfoResponse().isTermedUserEnable() && !UserProfileStore.getInstance().isActiveMember()) {
                    isHelpCenterInfo = false;
                }

                boolean rawDataHelpCenter = true;
                if (pznDataList != null && pznDataList.size() > 0) {
                    // The unchecked cast assumes every element is a PZNData; a single hidden
                    // helpCenter entry is enough to turn the result off.
                    for (PZNData data : (ArrayList<PZNData>) pznDataList) {
                        String parentNode = data.getParentNode();
                        if (parentNode.equals("helpCenter") && data.getIsHidden().equals("YES")) {
                            rawDataHelpCenter = false;
                        }
                        new StringBuilder()
                                .append("isHelpCenterAvailable: ")
                                .append(parentNode)
                                .append(" - ")
                                .append(data.getIsHidden().toString());
                    }
                }

                if (isHelpCenterInfo && rawDataHelpCenter) {
                    isHelpCenterEnable = true;
                } else {
                    isHelpCenterEnable = false;
                }
            } else {
                isHelpCenterEnable = true;
            }
        }
        return isHelpCenterEnable;
    }

    /**
     * Returns the ICE state as a string: "true" by default, including when there is no app-info
     * response, "false" when switchToICE is off, and "false" for a logged-in user whose stored
     * benefit client id matches, ignoring case, an id in the ICE-disabled list while that list is
     * in use. Example: list [ab12] and stored AB12 gives "false".
     */
    private String getIceEnabledFlag() {
        String isIceActive = "true";
        DorteviaApp dorteviaApp = DorteviaApp.getInstance();
        ResponseData responseData = dorteviaApp.getAppInfoResponse();
        if (responseData != null) {
            if (!dorteviaApp.getAppInfoResponse().isSwitchToICE()) {
                isIceActive = "false";
            }

            if (AuthState.isLoggedIn()) {
                if (dorteviaApp.getAppInfoResponse().isUseICEDisabled()) {
                    ArrayList<String> iceClientIds = dorteviaApp.getAppInfoResponse().getIceDisabledIds();
                    String memberId = PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID);
                    for (int i = 0; i < iceClientIds.size(); i++) {
                        if (iceClientIds.get(i).equalsIgnoreCase(memberId)) {
                            // The early return skips the rest of the list once a match is found.
                            return "false";
                        }
                    }

                }
            }
        }
        return isIceActive;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, so fingerprint visibility, the toggle state and the
     * PZNData list are re-read each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Let accessibility services treat the fingerprint row as a switch
        ViewCompat.setAccessibilityDelegate(fingerprintLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription("switch");
                boolean isCheck = PreferencesHelper.getInstance().getCurrentFingerPrintStatus();
                // The description reflects the stored status, not the ToggleButton itself; both
                // are kept in step by the listener and the row click handler.
                if (isCheck)
                    info.setContentDescription("Fingerprint, On,");
                else
                    info.setContentDescription("Fingerprint, Off,");
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, "toggle"));
            }
        });
        DorteviaApp dorteviaApp = (DorteviaApp) getApplication();
        // The app-info response is re-read here, so a response that arrives later shows the
        // fingerprint row on the next resume.
        responseData = dorteviaApp.getAppInfoResponse();
        trackProfilePage();
        // The row appears only when the app-info response enables fingerprint and
        // FingerprintHelper reports it usable on this device; otherwise the row and its line are
        // removed.
        if (responseData != null && responseData.isFingerprintEnable() && FingerprintHelper.getInstance(this).isFingerprintUsable()) {
            // Also required: the stored fingerprint user name is empty or equals the current user
            // name, so the toggle is not shown to a different user on the same device.
            if (PreferencesHelper.getInstance().getFPUserName().equals(
                    "") || (PreferencesHelper.getInstance().getFPUserName().equals(PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME)))) {
                // The stored status is applied with setChecked before the new listener is
                // attached, so on the first resume restoring it does not run the enrollment logic;
                // on later resumes the listener attached by the earlier resume is still in place
                // when setChecked runs.
                fingerprintLayout.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.lineTwo)).setVisibility(View.VISIBLE);
                ((ToggleButton) findViewById(R.id.toggleButton1)).setChecked(PreferencesHelper.getInstance().getCurrentFingerPrintStatus());
                ((ToggleButton) findViewById(R.id.toggleButton1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Any change announces the new state, marks the status modified, stores it,
                    // clears the fingerprint user name and resets the denied flag, then branches
                    // on the new value.
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        String accDesc = ((ToggleButton) findViewById(R.id.toggleButton1)).getContext().getString(arg1 ? R.string.checked_toggle : R.string.unchecked_toggle);
                        fingerprintLayout.announceForAccessibility(accDesc);
                        PreferencesHelper.getInstance().setFingerPrintStatuModified(true);
                        PreferencesHelper.getInstance().setCurrentFingerPrintStatus(arg1);
                        PreferencesHelper.getInstance().putFPUserName("");
                        PreferencesHelper.getInstance().setUserDeniedFP(false);
                        if (arg1) {
                            // Turning on adds a fresh enrollment fragment to the container and
                            // turns on remember-me with the current user name, so the fingerprint
                            // login has a name to use.
                            fingerprintFragment = FingerprintEnrollFragment.newInstance();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.fragment_fingerprint_container, fingerprintFragment);
                            transaction.commit();
                            PreferencesHelper.getInstance().setRememberMe(true);
                            PreferencesHelper.getInstance().setUsername(PreferencesHelper.getInstance().getValue(
                                    PreferenceKey.CURRENT_USERNAME));
                            trackTouchIdRecruit();
                        } else {
                            // Turning off after a successful enrollment records the user as having
                            // denied, clears the enrolled flag and the user name; the off event is
                            // tracked in either case.
                            if (PreferencesHelper.getInstance().isFPEnrolledSuccess()) {
                                PreferencesHelper.getInstance().setUserDeniedFP(true);
                                PreferencesHelper.getInstance().setFPEnrolledSuccess(false);
                                PreferencesHelper.getInstance().putFPUserName("");
                            }
                            trackTouchIdToggle(false);
                        }
                    }
                });
                // Tapping anywhere on the row toggles the switch too.
                fingerprintLayout.setOnClickListener(this::onFingerprintToggleClick);
            } else {
                // Shown to a different user than the one enrolled: the row and its line are
                // removed.
                fingerprintLayout.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.lineTwo)).setVisibility(View.GONE);
            }
        } else {
            fingerprintLayout.setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.lineTwo)).setVisibility(View.GONE);
        }

        // Loaded after the rows are set up.
        pznDataList = PreferencesHelper.getInstance().getPznData();
    }

    /** Sets the fingerprint toggle (the enrollment fragment turns it off when enrollment fails or is declined). */
    public void updateFingerprintSwitch(boolean checked) {
        ((ToggleButton) findViewById(R.id.toggleButton1)).setChecked(checked);
    }

    /**
     * setChecked with the flipped value runs the toggle listener, which stores the same status;
     * the two calls below then repeat that write.
     */
    private void onFingerprintToggleClick(View view) {
        boolean currentState = ((ToggleButton)findViewById(R.id.toggleButton1)).isChecked();
        ((ToggleButton)findViewById(R.id.toggleButton1)).setChecked(!currentState);
        PreferencesHelper.getInstance().setFingerPrintStatuModified(true);
        PreferencesHelper.getInstance().setCurrentFingerPrintStatus(!currentState);
    }

    /**
     * Logged-in users get the contactUsAuth page inside the app with an empty title; logged-out
     * users get the contactUsUnAuth page in an external browser.
     */
    private void openContactUs() {
        boolean isLoggedIn = AuthState.isLoggedIn();

        String url;
        if (isLoggedIn) {
            url = SyncUtil.getURL(this, "contactUsAuth", null, "");
            startWebBasedActivity(url, "", true);
        } else {
            url = SyncUtil.getURL(this, "contactUsUnAuth", null, "");
            Intent browserActivityIntent = new Intent(Intent.ACTION_VIEW);
            browserActivityIntent.setData(Uri.parse(url));
            // resolveActivity guards startActivity; with no handling app nothing opens and a
            // synthetic exception is recorded to Crashlytics with a flow_name key instead.
            if (browserActivityIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(browserActivityIntent);
            } else {
                Exception throwable = new Exception("No app found to handle the intent: ");
                FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
                FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onClick");
                FirebaseCrashlytics.getInstance().setCustomKey("flow_name", "contact us unauth link");
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        }
    }

    /**
     * Reached from the preferences row and from a commPreferences push deep link; tracks the
     * screen, then opens the page whose path follows the site root and comes from the
     * communication_prefs_url remote-config key.
     */
    private void openCommPreferences() {


        AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        String url = "https://www.dortevia.com/" + FirebaseConfigUtil.getInstance().getmFirebaseRemoteConfig().getString("communication_prefs_url");
        String title = getString(R.string.common_preferences);
        if (placeholderUrl != null) {
            startWebBasedActivity(url, title, false);
        } else {
            Toast.makeText(MyAccountActivity.this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * fastRefillUrl is the last argument handed to getURL for the fastRefillReminder key;
     * isDeepLink true skips screen tracking, though the only call here passes false.
     */
    private void openFastRefillReminder(String fastRefillUrl, boolean isDeepLink) {

        String title;
        if (!isDeepLink) {
            AnalyticsTracker.trackScreen(ScreenName.MY_PROFILE.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        }
        String fastReminderUrl = SyncUtil.getURL(MyAccountActivity.this, "fastRefillReminder", null, fastRefillUrl);

        // The null test is on the argument, not on the resolved URL; a null argument shows the
        // error toast.
        if (fastRefillUrl != null) {
            title = getString(R.string.setup_reminder);
            startWebBasedActivity(fastReminderUrl, title, false);
        } else {
            Toast.makeText(MyAccountActivity.this, "An error has occurred, Please try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a toggle action: on carries the on page detail plus a flow-complete tag, off carries
     * only the off page detail.
     */
    private void trackTouchIdToggle(boolean status) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        if (status) {
            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_TOGGLE_ON.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_FLOW_COMPLETE.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            AnalyticsTracker.trackAction(AnalyticsEvent.CVS_PAGE_TOUCH_ID_TOGGLE_ON.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        } else {
            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_TOGGLE_OFF.getTrackingValue());
            AnalyticsTracker.trackAction(AnalyticsEvent.CVS_PAGE_TOUCH_ID_TOGGLE_OFF.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        }
    }

    /**
     * Tracks the profile go-to action just before the full-account page opens in the browser.
     */
    private void trackGoToDortevia() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PROFILE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_ACTION.getAnalyticsName(), AnalyticsTag.CVS_PROFILE_GO_TO_DORTEVIA_TRACK_ACTION.getTrackingValue());
        AnalyticsTracker.trackAction(AnalyticsEvent.CHECK_PROFILE.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Sends the enrollment recruit page as a state (not an action) with login and registration
     * state, the touch-id subsections, environment, user type and device. Called when the toggle
     * turns on.
     */
    private void trackTouchIdRecruit() {
        Map<String, String> data = new HashMap<>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_RECRUIT.getTrackingValue());
        if (AuthState.isLoggedIn()) {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_RECRUIT_PAGE_DETAIL.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        // getEnvPosition must be a valid index into environment_list, or indexing the array
        // throws.
        String[] env = getResources().getStringArray(R.array.environment_list);
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        DorteviaApp dorteviaApp = DorteviaApp.getInstance();
        if (AuthState.isLoggedIn()) {
            // Reading this state also clears the from-login flag, so it is reported by no later
            // call.
            if (PreferencesHelper.getInstance().isFromLogin()) {
                PreferencesHelper.getInstance().setFromLogin(false);
            }

            // patientId..
            if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }

            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }
        // The user type comes from the ICE helper on the application object.
        if (dorteviaApp.getIceUtil().isIceEnabledAfterLogin()) {
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }
        // Device version is manufacturer and model joined by one space, for example maker X and
        // model Y give "X Y".
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_TOUCH_ID_RECRUIT.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }


    /**
     * Tracks the profile page state on every onResume; unlike trackTouchIdRecruit it checks for a
     * missing app-info response before reading the sensitive-data flag.
     */
    private void trackProfilePage() {
        Map<String, String> data = new HashMap<String, String>();
        data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PROFILE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EDIT_PROFILE_PAGE_CATEGORY.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_PROFILE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_PROFILE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_PROFILE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_PROFILE.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PROFILE_DETAIL.getTrackingValue());
        DorteviaApp dorteviaApp = DorteviaApp.getInstance();
        if (AuthState.isLoggedIn()) {
            if (dorteviaApp.getAppInfoResponse() != null && dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        } else {
            data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
        }
        String[] env = getResources().getStringArray(R.array.environment_list);
        // The same environment lookup as in trackTouchIdRecruit, with the same index range
        // requirement.
        data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), env[PreferencesHelper.getInstance().getEnvPosition()]);
        data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
        data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        AnalyticsTracker.trackState(AnalyticsEvent.CHECK_PROFILE.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }
}
