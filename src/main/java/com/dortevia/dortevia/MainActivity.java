package com.dortevia.dortevia;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import com.dortevia.dortevia.core.PreferencesHelper;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventName;
import app.analytics.ParamKey;
import app.analytics2.AnalyticsTracker;
import app.listener.ResponseCallback;
import app.login.LoginFragment;

/**
 * The main screen the launcher opens: it hosts the sign-in screen and, once the member is signed in,
 * the home screen, in {@code R.id.activity_fragment_container} under the header bar. The sign-in
 * screen reads and sets the sign-in state kept here (method, start time, pending sign-in).
 */
public class MainActivity extends BaseActivity2 implements LoginFragment.Callback, LoginFragment.DialogHost,
        ResponseCallback<Object> {

    public static final String TAG = "MainActivity";
    /** Extra the launcher passes on: the value of a dynamic link or push, or "". */
    public static final String EXTRA_PUSH = "localytics_push";
    /** Extra set when the main screen opens because the session expired. */
    public static final String EXTRA_EXPIRED = "expired_extra";

    static final String TAG_LOGIN = "login_screen";
    static final String TAG_HOME = "home_screen";

    /** When the member started signing in (ms), for the time-to-sign-in analytics. */
    public long loginStartTime;
    /** 0 = user id and password, 1 = fingerprint. */
    public int loginMethod;
    /** Whether this screen is in the foreground. */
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

    private boolean loginPending;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            if (sessionManager != null && sessionManager.isSessionValid()) {
                returnToMain();
            } else {
                switchToLogin();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    /** Shows the sign-in screen. */
    public void switchToLogin() {
        showScreen(createLoginScreen(), TAG_LOGIN);
    }

    /** Shows the home screen, after a sign-in or when the session is still valid. */
    public void returnToMain() {
        loginPending = false;
        showScreen(createHomeScreen(), TAG_HOME);
    }

    /** The screen now shown in the container: the sign-in screen, the home screen, or null. */
    public Fragment getCurrentScreen() {
        return getSupportFragmentManager().findFragmentById(R.id.activity_fragment_container);
    }

    private void showScreen(Fragment screen, String tag) {
        if (screen == null || isFinishing()) return;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment_container, screen, tag)
                .commitAllowingStateLoss();
    }

    /** The sign-in screen; its loading dialog is the sign-in progress dialog. */
    protected Fragment createLoginScreen() {
        return LoginFragment.Companion.newInstance(R.id.progress_dialog_loading);
    }

    /** The sign-in screen finished a sign-in flow: a signed-in member goes to the home screen. */
    @Override
    public void onComplete() {
        if (loginSuccess) {
            returnToMain();
        }
    }

    /** The sign-in screen handed the member on (after the linked-account step): show the home screen. */
    @Override
    public void onFragmentAction() {
        returnToMain();
    }

    /** The personalisation loaded after a sign-in: the home screen redraws its tiles from it. */
    @Override
    public void onResponse(Object loaded) {
        Fragment screen = getCurrentScreen();
        if (screen instanceof HomeFragment && screen.isAdded()) {
            ((HomeFragment) screen).refreshUi();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i(TAG, "personalisation not loaded: " + error);
    }

    protected Fragment createHomeScreen() {
        return new HomeFragment();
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
        HeaderLogoutFragment header = getHeaderLogoFragment();
        if (header != null) {
            header.resetHeader();
        }
    }

    /** Shows an error message in a plain dialog. */
    public void showErrorDialog(int messageResId) {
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
        data.put(ParamKey.SIGNIN_REMEMBER_STATUS.getLabel(), String.valueOf(PreferencesHelper.getInstance().isRememberMe()));
        AnalyticsTracker.trackEvent(EventName.SIGN_IN_START.getLabel(), data, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
    }

    public void sendLoginFailureEvent() {
        Map<String, Object> data = new HashMap<>();
        data.put(ParamKey.LOGIN_STATUS.getLabel(), "failure");
        AnalyticsTracker.trackEvent(EventName.LOGIN_ERROR.getLabel(), data, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        Log.i(TAG, "sign-in failed");
    }
}
