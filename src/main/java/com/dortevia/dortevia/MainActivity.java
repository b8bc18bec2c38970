/*
 * Swaps one of three screens into a single container: the sign-in screen, the home screen, or the
 * verify-account steps. onCreate picks the first screen from session validity and the launcher's
 * push extra. After that, callbacks from the sign-in screen (onComplete, onFragmentAction,
 * handleLoginResult) and from home tiles (onItemSelected) move between them. The public fields
 * carry sign-in state that LoginFragment writes and reads across these calls. The activity also
 * builds the managed dialogs the sign-in screen asks for by id, and sends the sign-in analytics
 * events.
 */
package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import com.dortevia.dortevia.core.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.analytics.EventName;
import app.analytics.ParamKey;
import app.analytics2.AnalyticsTracker;
import app.dialogs.MessageDialog;
import app.listener.ResponseCallback;
import app.login.LoginFragment;
import com.dortevia.dortevia.ui.HomeAction;
import com.dortevia.dortevia.ui.OnItemSelectedListener;
import com.dortevia.dortevia.ui.MfaOptionsFragment;
import com.dortevia.dortevia.ui.VerifyAccountFragment;

/**
 * The main screen the launcher opens: it hosts the sign-in screen and, once the member is signed in,
 * the home screen, in {@code R.id.activity_fragment_container} under the header bar. The sign-in
 * screen reads and sets the sign-in state kept here (method, start time, pending sign-in).
 */
public class MainActivity extends BaseActivity2 implements LoginFragment.Callback, LoginFragment.DialogHost,
        ResponseCallback<Object>, MfaOptionsFragment.AuthMethodListener, OnItemSelectedListener {

    public static final String TAG = "MainActivity";
    /** Extra the launcher passes on: the value of a dynamic link or push, or "". */
    public static final String EXTRA_PUSH = "localytics_push";
    /** Extra set when the main screen opens because the session expired. */
    public static final String EXTRA_EXPIRED = "expired_extra";

    /**
     * Only TAG_VERIFY is also used as a back-stack name, so popping that entry brings back the
     * sign-in screen lying under it.
     */
    static final String TAG_LOGIN = "login_screen";
    static final String TAG_HOME = "home_screen";
    static final String TAG_VERIFY = "verify_account";

    /** When the member started signing in (ms), for the time-to-sign-in analytics. */
    public long loginStartTime;
    /** 0 = user id and password, 1 = fingerprint. */
    public int loginMethod;
    /** Whether the verify-account options owe the member the registration prompt (set by the sign-in screen). */
    public boolean active;
    /** Whether the signed-in member manages a plan (set by the sign-in screen). */
    public boolean isPlanManagement;
    /** Whether the sign-in came back from the verify-account (PIN) flow. */
    public boolean isFromVerifyAccount;
    /** Whether the verify-account flow ended in an error that the sign-in screen must show. */
    public boolean isJPMCErrorFlow;
    /** Credentials of the sign-in in progress, read by the token check tasks. */
    public String userName;
    public String passWord;
    /** Whether the last sign-in ended signed in (set by the sign-in screen). */
    public boolean loginSuccess;
    /** Beneficiary id of the member just signed in, kept for the page the sign-in routes to. */
    public String pendingClientId;

    /**
     * Set through setLoginPending and cleared whenever returnToMain shows the home screen.
     */
    private boolean loginPending;
    /** Home is shown without a session for a link whose screen needs one, until it asks for the sign-in. */
    private boolean linkPending;
    /** The tile tapped without a session: the sign-in routes to its screen (the progress dialog's id: home). */
    private int loginButtonId = R.id.progress_dialog_loading;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start: after a recreation the fragment manager has already restored
        // the screen that was shown, and adding one here would replace it.
        if (savedInstanceState == null) {
            if (sessionManager != null && sessionManager.isSessionValid()) {
                returnToMain();
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_PUSH))) {
                // a link to a screen that needs a session: home asks for the sign-in first
                linkPending = true;
                // linkPending stops the first onResume from replacing this home screen, which has
                // no session, with the sign-in screen.
                returnToMain();
            } else {
                switchToLogin();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the idle notice of the session (BaseActivity2's sessionListener) reaches this screen too
        sessionManager.addHandler(sessionListener);
        // back from a screen that signed out or timed out: the member's home gives way to the sign-in screen
        if (getCurrentScreen() instanceof HomeFragment && !linkPending && !sessionManager.isSessionValid()) {
            switchToLogin();
        }
    }

    @Override
    protected void onPause() {
        // linkPending only protects the first resume after a launch with a link; once the screen
        // is left, a later resume without a session shows the sign-in screen.
        linkPending = false;
        // Paired with addHandler in onResume, so the listener is registered only while this screen
        // is in front.
        sessionManager.removeHandler(sessionListener);
        super.onPause();
    }

    /** Shows the sign-in screen. */
    public void switchToLogin() {
        showScreen(createLoginScreen(), TAG_LOGIN);
    }

    /**
     * A home tile that needs a signed-in member was tapped: the sign-in screen opens and routes to its
     * screen after the sign-in, or at once for a member already signed in.
     */
    @Override
    public void onItemSelected(int viewId) {
        // For example, R.id.viewRecentOrders becomes HomeAction.CHECK_STATUS's id, and
        // createLoginScreen passes that id to the new LoginFragment as its target.
        loginButtonId = routeId(viewId);
        switchToLogin();
        // With a session already present, the sign-in is skipped. executePendingTransactions
        // commits the replace made by switchToLogin at once, so getCurrentScreen returns the new
        // LoginFragment. routeLinks then sends the member to the tile's page using the session's
        // links, with "" when pendingClientId is null.
        if (sessionManager.isSessionValid()) {
            getSupportFragmentManager().executePendingTransactions();
            ((LoginFragment) getCurrentScreen()).routeLinks(new ArrayList(sessionManager.getLinks()), this,
                    pendingClientId == null ? "" : pendingClientId);
        }
    }

    /** The sign-in screen's id for a home tile that asked for a session (the two screens name them apart). */
    private static int routeId(int viewId) {
        // Several tiles share one target: both recent-orders tiles lead to CHECK_STATUS and both
        // account tiles lead to R.id.my_account.
        if (viewId == R.id.viewRecentOrders) return HomeAction.CHECK_STATUS.getViewId();
        if (viewId == R.id.viewAllPresc) return HomeAction.PRESCR_HISTORY.getViewId();
        if (viewId == R.id.checkCost) return HomeAction.CHECK_COST.getViewId();
        if (viewId == R.id.manageMyAccount) return R.id.my_account;
        if (viewId == R.id.rl_dmr) return R.id.view_reimbursement_claims;
        if (viewId == R.id.app_name_manage_refills) return HomeAction.REFILL_PRESCR.getViewId();
        if (viewId == R.id.app_name_recent_orders) return HomeAction.CHECK_STATUS.getViewId();
        if (viewId == R.id.app_name_rx_history) return HomeAction.PRESCR_HISTORY.getViewId();
        if (viewId == R.id.app_name_check_drug_cost) return HomeAction.CHECK_COST.getViewId();
        if (viewId == R.id.app_name_pharmacy_locator) return HomeAction.FIND_PHARMACY.getViewId();
        if (viewId == R.id.app_name_id_card) return HomeAction.PRINT_ID_CARD.getViewId();
        if (viewId == R.id.app_name_manage_account) return R.id.my_account;
        if (viewId == R.id.app_name_current_prescription) return R.id.current_presc;
        if (viewId == R.id.app_name_financial_summary) return R.id.view_financial_summary;
        if (viewId == R.id.app_name_mail_service) return R.id.message_inbox;
        // Ids with no mapping pass through unchanged, so a tile whose id the sign-in screen
        // already knows needs no entry.
        return viewId;
    }

    /** Shows the home screen, after a sign-in or when the session is still valid. */
    public void returnToMain() {
        // Showing home means no sign-in is in progress, so the pending flag is cleared first.
        loginPending = false;
        showScreen(createHomeScreen(), TAG_HOME);
    }

    /** The screen now shown in the container: the sign-in screen, the home screen, or null. */
    public Fragment getCurrentScreen() {
        // Returns null until the first screen transaction has been committed.
        return getSupportFragmentManager().findFragmentById(R.id.activity_fragment_container);
    }

    private void showScreen(Fragment screen, String tag) {
        // A null screen or a finishing activity shows nothing. commitAllowingStateLoss lets the
        // swap run even after the state has been saved, for example from a network callback, at
        // the cost that such a swap may not survive a recreation.
        if (screen == null || isFinishing()) return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment_container, screen, tag)
                .commitAllowingStateLoss();
    }

    /** The sign-in screen; its loading dialog is the sign-in progress dialog. */
    protected Fragment createLoginScreen() {
        // Built anew each time with the current loginButtonId, so the target set by onItemSelected
        // goes into the new sign-in screen.
        return LoginFragment.Companion.newInstance(loginButtonId);
    }

    /** The sign-in screen finished a sign-in flow: a signed-in member goes to the home screen. */
    @Override
    public void onComplete() {
        // loginSuccess must be set by the sign-in screen before it calls here; a stale true from
        // an earlier sign-in would skip the verification.
        if (loginSuccess) {
            returnToMain();
        } else {
            // the device check did not know this device: the account is verified first (PIN); the sign-in screen waits under it
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_fragment_container,
                    MfaOptionsFragment.newInstance(), TAG_VERIFY).addToBackStack(TAG_VERIFY).commitAllowingStateLoss();
        }
    }

    /** A way to verify the account was chosen on the options screen: the PIN (or code) entry follows. */
    @Override
    public void onAuthMethodSelected(String methodName) {
        // The chosen method name reaches VerifyAccountFragment as its "verify_type" argument.
        VerifyAccountFragment verifyFragment = VerifyAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("verify_type", methodName);
        verifyFragment.setArguments(bundle);
        // The transaction is added to the back stack as "verifyFragment", so back returns to the
        // options screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment_container, verifyFragment)
                .addToBackStack("verifyFragment")
                .commitAllowingStateLoss();
    }

    /** The account is verified (and the member information loaded): the sign-in screen goes on as after a known device's. */
    public void handleLoginResult(int screenId) {
        isFromVerifyAccount = true;
        loginSuccess = true;
        // Pops every back-stack entry (the options and verify steps) synchronously, so the sign-in
        // screen underneath is current again before the cast on the next line.
        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        LoginFragment login = (LoginFragment) getCurrentScreen();
        // Reuses the sign-in screen's success path by calling its callback directly with true, as
        // a known device's sign-in would.
        new app.login.PostSuccessCallback(login, login.getBeneficiaryId()).onResponse(true);
    }

    /** The sign-in screen handed the member on (after the linked-account step): show the home screen. */
    @Override
    public void onFragmentAction() {
        returnToMain();
    }

    /** The personalisation loaded after a sign-in: the home screen redraws its tiles from it. */
    @Override
    public void onResponse(Object loaded) {
        // The loaded object itself is ignored; only a home screen that is still attached redraws,
        // so a reply that arrives while the sign-in screen shows has no effect.
        Fragment screen = getCurrentScreen();
        if (screen instanceof HomeFragment && screen.isAdded()) {
            ((HomeFragment) screen).refreshUi();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed load is only logged, and the home screen keeps its current tiles.
        Log.i(TAG, "personalisation not loaded: " + error);
    }

    protected Fragment createHomeScreen() {
        // home acts once on the push or dynamic link the launcher passed on
        HomeFragment home = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_PUSH, getIntent().getStringExtra(EXTRA_PUSH));
        // Removing the extra after copying it means the push is acted on once; home screens built
        // later by returnToMain get null.
        getIntent().removeExtra(EXTRA_PUSH);
        home.setArguments(arguments);
        return home;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    /** Marks a sign-in as started but not finished (the password is still being entered or sent). */
    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    /** Refreshes the header bar for the current sign-in state. */
    public void updateHeaderLayout() {
        // Does nothing when no header fragment is present.
        HeaderLogoutFragment header = getHeaderLogoFragment();
        if (header != null) {
            header.resetHeader();
        }
    }

    /**
     * The dialogs the sign-in screen shows by id: one per sign-in status (a wrong password, a blank
     * field, a blocked account...) and the progress of the challenge-question and member-info steps.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Status dialogs are checked first: a non-zero message means an error alert with a single
        // OK button.
        int message = signInMessage(id);
        if (message != 0) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_Error)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok_label, (dialog, which) -> {
                        // removeDialog, unlike dismiss, drops the cached dialog, so the next
                        // showDialog with this id builds a new one.
                        removeDialog(id);
                        // the sign-in screen's routing had no page for the tile: a signed-in member goes back to home
                        if (id == R.id.generic_error_alert_dialog && sessionManager.isSessionValid()) returnToMain();
                    })
                    .create();
        }
        // Both progress ids share one spinner that cannot be cancelled; whatever showed it must
        // also dismiss or remove it.
        if (id == R.id.dialog_challenge_progress || id == R.id.dialog_member_info_progress) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.setMessage(getString(R.string.label_loading));
            return progress;
        }
        if (id == R.id.session_expired_dialog) {
            MessageDialog expired = new MessageDialog(this, new int[]{R.string.start_session_expired_message});
            expired.setCloseButtonText(R.string.FormDetails_OK);
            expired.setCloseListener(() -> {
                removeDialog(id);
                // Closing the notice drops the cached dialog and then shows the sign-in screen.
                switchToLogin();
            });
            return expired;
        }
        // Other ids are left to BaseActivity2.
        return super.onCreateDialog(id);
    }

    /** The message of a sign-in status dialog, or 0 when the id is no such dialog. */
    private static int signInMessage(int id) {
        if (id == R.id.dialog_login_1001) return R.string.invalid_user_error_message;
        if (id == R.id.dialog_login_1002) return R.string.signin_required_message;
        if (id == R.id.dialog_login_8101) return R.string.user_locked_error_message;
        if (id == R.id.dialog_login_9999) return R.string.error_message_login_9999;
        if (id == R.id.dialog_signin_error) return R.string.signin_error_message;
        if (id == R.id.generic_error_alert_dialog) return R.string.generic_error_message;
        if (id == R.id.dialog_early_registrant) return R.string.signin_early_registrant_message;
        if (id == R.id.dialog_coventry_member) return R.string.signin_coventry_member_error;
        if (id == R.id.dialog_challenge_mismatch) return R.string.dortevia_detail_mismatch;
        if (id == R.id.dialog_challenge_exceeded) return R.string.dortevia_exceeded_attempts;
        // For example, dialog_login_8101 gets the locked-account text, while this group of
        // unrelated ids all share one trouble-signing-in message.
        if (id == R.id.dialog_login_2003 || id == R.id.dialog_login_6060 || id == R.id.dialog_login_7038
                || id == R.id.dialog_login_8888 || id == R.id.dialog_validate_user_error
                || id == R.id.BEHAVIOURAL_ANALYTIC_PROMPT_ACCEPTED_BUTTON) {
            return R.string.message_dialog_we_are_having_trouble_signing_you;
        }
        // 0 tells onCreateDialog that the id is not a status dialog.
        return 0;
    }

    /** Shows an error message in a plain dialog. */
    public void showErrorDialog(int messageResId) {
        // Nothing is shown once the activity is finishing. This dialog is not managed by id, so OK
        // simply dismisses it.
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_Error)
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok_label, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    public void sendSignInAttemptEvent() {
        Map<String, Object> data = new HashMap<>();
        // The remember-me setting is sent as the string "true" or "false".
        data.put(ParamKey.SIGNIN_REMEMBER_STATUS.getLabel(), String.valueOf(PreferencesHelper.getInstance().isRememberMe()));
        AnalyticsTracker.trackEvent(EventName.SIGN_IN_START.getLabel(), data, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
    }

    public void sendLoginFailureEvent() {
        Map<String, Object> data = new HashMap<>();
        // The status is always the fixed string "failure"; no reason for the failure is attached.
        data.put(ParamKey.LOGIN_STATUS.getLabel(), "failure");
        AnalyticsTracker.trackEvent(EventName.LOGIN_ERROR.getLabel(), data, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        Log.i(TAG, "sign-in failed");
    }
}
