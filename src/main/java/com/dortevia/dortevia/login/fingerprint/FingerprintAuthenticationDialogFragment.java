/*
 * A sign-in dialog that runs fingerprint authentication through FingerprintUiHelper and reports
 * analytics states along the way. The arguments are captured in onCreate. onCreateView then
 * inflates the layout and builds the helper, passing it the fragment given to setFragment and this
 * dialog as its FingerprintAuthListener. onResume starts listening and onPause stops it, so the
 * sensor session follows the dialog's visibility. The helper calls back onAuthenticated to dismiss
 * the dialog, or onError to dismiss it, show the failure dialog with the same arguments and track
 * an error state. The IS_ENROLL argument chooses whether the unlock-account state is tracked and
 * which cancel text goes into the error message.
 */
package com.dortevia.dortevia.login.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.MyAccountActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.ui.dialogs.FingerPrintAuthenticationFailedDialog;

import app.analytics2.AnalyticsTracker;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsTag;
import analytics.AnalyticsEvent;

import java.util.HashMap;

import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;

/**
 * Handles IME editor actions as well as the fingerprint callbacks; the helper it builds holds a
 * reference back to this dialog for the whole session.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener, FingerprintUiHelper.FingerprintAuthListener {

    private Button mCancelButton;
    private Button mSecondDialogButton;
    private View mFingerprintContent;
    /**
     * Arguments captured in onCreate; read for IS_ENROLL and handed unchanged to the failure
     * dialog, so they must be set before the dialog is shown.
     */
    private Bundle bundle;

    /**
     * Argument key; when true, the unlock-account state is tracked on view creation and error
     * messages use the dashboard cancel text instead of the login one.
     */
    public static String IS_ENROLL = "isEnroll";
    /**
     * Only FINGERPRINT has any handling here; mStage is private and never reassigned, so the
     * dialog always stays in that stage.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }
    private Stage mStage = Stage.FINGERPRINT;
    /**
     * Private and never assigned in this class, so startListening receives null, which
     * FingerprintManager.authenticate accepts for an authentication without a crypto operation.
     */
    private FingerprintManager.CryptoObject mCryptoObject;
    /**
     * Created in onCreateView; onPause, onResume and onError use it without a null check, so they
     * rely on the view having been created first.
     */
    private FingerprintUiHelper mFingerprintUiHelper;

    /**
     * Host fragment handed to the helper, which casts it to FingerprintEnrollListener and uses its
     * activity, so setFragment must run before onCreateView.
     */
    private Fragment FPFragment;

    /**
     * Builds the touch-id error page state. The session manager comes from the host activity when
     * it is a MainActivity or MyAccountActivity; any other host leaves it null, which is reported
     * as logged out. The flag picks the cancel text for the error message.
     */
    private void sendAdobeEventTrackStateFingerprintServiceError(boolean isEnroll) {
        HashMap<String, String> adobeInfo = new HashMap<>();

        adobeInfo.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue());
        SessionManager sessionManager = null;
        if(getActivity()!=null && getActivity() instanceof MainActivity){
            sessionManager = ((MainActivity)getActivity()).sessionManager;
        }
        if(getActivity()!=null && getActivity() instanceof MyAccountActivity){
            sessionManager = ((MyAccountActivity)getActivity()).sessionManager;
        }
        if (sessionManager != null && sessionManager.isLoggedIn()) {
            adobeInfo.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        }
        else {
            adobeInfo.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }

        adobeInfo.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        // The stored environment position indexes env_list directly, so it must be within that
        // array's bounds.
        String[] envList = this.getResources().getStringArray(R.array.env_list);
        adobeInfo.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envList[PreferencesHelper.getInstance().getEnvPosition()]);
        adobeInfo.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
            adobeInfo.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(getActivity()));
        }
        if (sessionManager != null && sessionManager.isLoggedIn()) {
            // Clears a pending login-tracking flag but, unlike the unlock-account state, adds no
            // login-success entry.
            if (PreferencesHelper.getInstance().isLoginTrackingPending()) {
                PreferencesHelper.getInstance().setLoginTrackingPending(false);
            }
            if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                adobeInfo.put(CvsAnalyticsKey.CC_ENCRYPTION_EMAIL.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
                // An empty patient id or client id is left out of the map, not sent as an empty
                // value.
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeInfo.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                adobeInfo.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeInfo.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            adobeInfo.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }

        adobeInfo.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        if (isEnroll) {
            // For example, with isEnroll true the message is "<NA>_<NA>_" followed by the
            // fp_cancel_to_dashboard string.
            adobeInfo.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), "<NA>_<NA>_" + getString(R.string.fp_cancel_to_dashboard));
        } else {
            adobeInfo.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), "<NA>_<NA>_" + getString(R.string.fp_cancel_to_login));
        }
        adobeInfo.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getName(), adobeInfo, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Tracks the unlock-account state, tracked only from onCreateView when IS_ENROLL is true. Any
     * host that is not a MainActivity is cast to MyAccountActivity, so the dialog must be hosted
     * by one of the two.
     */
    private void sendAdobeEventTrackStateFingerprintUnlockAccount() {
        HashMap<String, String> adobeInfo = new HashMap<>();
        SessionManager sessionManager = null;
        adobeInfo.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_UNLOCK_ACCOUNT.getTrackingValue());
        if (getActivity() instanceof MainActivity)
             sessionManager = ((MainActivity) getActivity()).sessionManager;
        else
            sessionManager = ((MyAccountActivity) getActivity()).sessionManager;

        if (sessionManager.isLoggedIn()) {
            adobeInfo.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
        }
        else {
            adobeInfo.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        }

        adobeInfo.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_UNLOCK_ACCOUNT_PAGE_DETAIL.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        String[] envList = this.getResources().getStringArray(R.array.env_list);
        adobeInfo.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envList[PreferencesHelper.getInstance().getEnvPosition()]);
        adobeInfo.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if(sessionManager.isLoggedIn()) {
            // The first state tracked after login consumes the pending flag, so the login-success
            // entry is sent only once per login.
            if (PreferencesHelper.getInstance().isLoginTrackingPending()) {

                PreferencesHelper.getInstance().setLoginTrackingPending(false);
                adobeInfo.put(CvsAnalyticsKey.CVS_LOGIN_SUCCESS.getAnalyticsName(),AnalyticsTag.LOGIN_SUCCESS.getTrackingValue());
            }

            if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
                adobeInfo.put(CvsAnalyticsKey.CC_ENCRYPTION_EMAIL.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeInfo.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
            }

            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                adobeInfo.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
        }
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeInfo.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            adobeInfo.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }

        adobeInfo.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_TOUCH_ID_UNLOCK_ACCOUNT.getName(), adobeInfo, AnalyticsTracker.AnalyticsProvider.ADOBE);

    }
    /**
     * Only the FINGERPRINT case sets the cancel text and shows the fingerprint content; any other
     * stage leaves the views as inflated.
     */
    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.cancel);
                mFingerprintContent.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Called by the helper 1300 ms after a match; isAdded guards a delayed call that arrives after
     * the dialog is gone, and allowing state loss lets dismissal happen after the state is saved.
     */
    @Override
    public void onAuthenticated() {
        if(isAdded())
        dismissAllowingStateLoss();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps the helper and captured arguments across activity
        // re-creation instead of building a new dialog.
        super.onCreate(savedInstanceState);
        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        setRetainInstance(true);
        // If no arguments were set this is null, and the later IS_ENROLL reads would throw.
        bundle = getArguments();
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogCustom);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.sign_in));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);
        mCancelButton = (Button) v.findViewById(R.id.cancel_button);
        // Dismissing pauses the dialog, and the pause stops listening; the helper reports that
        // self-made cancellation as dialogDismissed to the enroll listener.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);

        // The second button is always hidden; only the cancel button is offered.
        mSecondDialogButton.setVisibility(View.GONE);

        mFingerprintContent = v.findViewById(R.id.fingerprint_container);

        // getSystemService(Class) and FingerprintManager need API 23, which the TargetApi
        // annotation on this method declares.
        mFingerprintUiHelper = new FingerprintUiHelper(
                FPFragment,
                getActivity().getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);


        updateStage();

        // A missing IS_ENROLL key reads as false here, so no unlock-account state is tracked by
        // default.
        if (bundle.getBoolean(IS_ENROLL))
            sendAdobeEventTrackStateFingerprintUnlockAccount();


        return v;
    }

    /**
     * Reached 1600 ms after an error the helper did not cause itself. The dialog is dismissed
     * before a non-cancelable failure dialog is shown on the activity's platform fragment manager,
     * and the helper is then told to notify dialogDismissed.
     */
    @Override
    public void onError(int errorCode) {

        Activity activity = getActivity();
        if(isAdded() && activity != null)
        {
            dismissAllowingStateLoss();
            // If show throws IllegalStateException, the setCancelable and fpExceededMaxTry steps
            // after it are skipped as well, but the error state below is still tracked.
            try {
                FingerPrintAuthenticationFailedDialog fp = new FingerPrintAuthenticationFailedDialog();
                fp.setArguments(bundle);
                fp.show(activity.getFragmentManager(), "failedFragment");
                fp.setCancelable(false);
                mFingerprintUiHelper.fpExceededMaxTry();
            }
            catch(IllegalStateException ed)
            {
                // The failure dialog cannot be shown in this state; ignored.
            }

            // Here a missing IS_ENROLL key defaults to true, unlike the false default read in
            // onCreateView.
            sendAdobeEventTrackStateFingerprintServiceError(bundle.getBoolean(IS_ENROLL, true));

        }
    }

    /**
     * Stopping here releases the sensor while the dialog is hidden; the helper marks the
     * cancellation as its own so the resulting error callback is not shown as a failure.
     */
    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }

    /**
     * Each resume starts a fresh session with a new CancellationSignal, so authentication picks up
     * again after the dialog returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FINGERPRINT) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    /**
     * Consumes the GO action by returning true without any other work; every other action returns
     * false and falls to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            return true;
        }
        return false;
    }

    /**
     * Must be called before onCreateView; the stored fragment becomes the helper's source of an
     * activity and its enroll listener.
     */
    public void setFragment(Fragment fragment) {
        FPFragment = fragment;

    }
}
