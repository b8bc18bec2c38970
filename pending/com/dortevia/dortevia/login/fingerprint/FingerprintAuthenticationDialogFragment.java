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

import analytics.AnalyticsTracker;

import adobe.AdobeKey;
import adobe.AdobeValue;
import adobe.AdobeEvent;

import java.util.HashMap;

import prefs.PrefKey;
import prefs.PreferencesHelper;
import prefs.SessionManager;

public class FingerprintAuthenticationDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener, FingerprintUiHelper.FingerprintAuthListener {

    private Button mCancelButton;
    private Button mSecondDialogButton;
    private View mFingerprintContent;
    private Bundle bundle;

    public static String IS_ENROLL = "isEnroll";
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }
    private Stage mStage = Stage.FINGERPRINT;
    private FingerprintManager.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;

    private Fragment FPFragment;

    private void sendAdobeEventTrackStateFingerprintServiceError(boolean isEnroll) {
        HashMap<String, String> adobeInfo = new HashMap<>();

        adobeInfo.put(AdobeKey.CVS_PAGE.getKey(), AdobeValue.CVS_PAGE_TOUCH_ID_ERROR.getValue());
        SessionManager sessionManager = null;
        if(getActivity()!=null && getActivity() instanceof MainActivity){
            sessionManager = ((MainActivity)getActivity()).sessionManager;
        }
        if(getActivity()!=null && getActivity() instanceof MyAccountActivity){
            sessionManager = ((MyAccountActivity)getActivity()).sessionManager;
        }
        if (sessionManager != null && sessionManager.isLoggedIn()) {
            adobeInfo.put(AdobeKey.CVS_LOGIN_STATE.getKey(), AdobeValue.CVS_LOGIN_STATE.getValue());
        }
        else {
            adobeInfo.put(AdobeKey.CVS_LOGIN_STATE.getKey(), AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
        }

        adobeInfo.put(AdobeKey.CVS_REGISTRATION_STATE.getKey(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
        adobeInfo.put(AdobeKey.CVS_PLATFORM.getKey(), AdobeValue.CVS_PLATFORM.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION1.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION2.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION3.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION4.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_PAGE_DETAIL.getKey(), AdobeValue.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getValue());
        adobeInfo.put(AdobeKey.CVS_MCID.getKey(), AdobeValue.CVS_MID.getValue());
        String[] envList = this.getResources().getStringArray(R.array.env_list);
        adobeInfo.put(AdobeKey.CVS_ENVIRONMENT.getKey(), envList[PreferencesHelper.getInstance().getEnvironmentIndex()]);
        adobeInfo.put(AdobeKey.CC_ENCRYPTION_TEST.getKey(), AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if (app.getResponseData().isSensitiveDataEnabled()) {
            adobeInfo.put(AdobeKey.CVS_STATECITYIP.getKey(), AnalyticsTracker.getStateCityIp(getActivity()));
        }
        if (sessionManager != null && sessionManager.isLoggedIn()) {
            if (PreferencesHelper.getInstance().isLoginTrackingPending()) {
                PreferencesHelper.getInstance().setLoginTrackingPending(false);
            }
            if (app.getResponseData().isSensitiveDataEnabled()) {
                adobeInfo.put(AdobeKey.CC_ENCRYPTION_EMAIL.getKey(), PreferencesHelper.getInstance().getString(PrefKey.CURRENT_USERNAME));
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeInfo.put(AdobeKey.CVS_PATIENT_ID.getKey(), PreferencesHelper.getInstance().getPatientId());
                }
            }
            if (!PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                adobeInfo.put(AdobeKey.CVS_CLIENT_ID.getKey(), PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID));
            }
        }
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeInfo.put(AdobeKey.CVS_USER_TYPE.getKey(), AdobeValue.ICE_USER.getValue());
        } else {
            adobeInfo.put(AdobeKey.CVS_USER_TYPE.getKey(), AdobeValue.NON_ICE_USER.getValue());
        }

        adobeInfo.put(AdobeKey.CVS_SITE_ERROR.getKey(), AdobeValue.FORM_START_1.getValue());
        if (isEnroll) {
            adobeInfo.put(AdobeKey.CVS_SITE_ERROR_MESSAGE.getKey(), "<NA>_<NA>_" + getString(R.string.fp_cancel_to_dashboard));
        } else {
            adobeInfo.put(AdobeKey.CVS_SITE_ERROR_MESSAGE.getKey(), "<NA>_<NA>_" + getString(R.string.fp_cancel_to_login));
        }
        adobeInfo.put(AdobeKey.CVS_DEVICE_VERSION.getKey(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(AdobeEvent.CVS_PAGE_TOUCH_ID_ERROR.getName(), adobeInfo, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    private void sendAdobeEventTrackStateFingerprintUnlockAccount() {
        HashMap<String, String> adobeInfo = new HashMap<>();
        SessionManager sessionManager = null;
        adobeInfo.put(AdobeKey.CVS_PAGE.getKey(), AdobeValue.CVS_PAGE_TOUCH_ID_UNLOCK_ACCOUNT.getValue());
        if (getActivity() instanceof MainActivity)
             sessionManager = ((MainActivity) getActivity()).sessionManager;
        else
            sessionManager = ((MyAccountActivity) getActivity()).sessionManager;

        if (sessionManager.isLoggedIn()) {
            adobeInfo.put(AdobeKey.CVS_LOGIN_STATE.getKey(), AdobeValue.CVS_LOGIN_STATE.getValue());
        }
        else {
            adobeInfo.put(AdobeKey.CVS_LOGIN_STATE.getKey(), AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
        }

        adobeInfo.put(AdobeKey.CVS_REGISTRATION_STATE.getKey(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
        adobeInfo.put(AdobeKey.CVS_PLATFORM.getKey(), AdobeValue.CVS_PLATFORM.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION1.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION2.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION3.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION4.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_PAGE_DETAIL.getKey(), AdobeValue.CVS_TOUCH_ID_UNLOCK_ACCOUNT_PAGE_DETAIL.getValue());
        adobeInfo.put(AdobeKey.CVS_MCID.getKey(), AdobeValue.CVS_MID.getValue());
        String[] envList = this.getResources().getStringArray(R.array.env_list);
        adobeInfo.put(AdobeKey.CVS_ENVIRONMENT.getKey(), envList[PreferencesHelper.getInstance().getEnvironmentIndex()]);
        adobeInfo.put(AdobeKey.CC_ENCRYPTION_TEST.getKey(), AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
        if(sessionManager.isLoggedIn()) {
            if (PreferencesHelper.getInstance().isLoginTrackingPending()) {

                PreferencesHelper.getInstance().setLoginTrackingPending(false);
                adobeInfo.put(AdobeKey.CVS_LOGIN_SUCCESS.getKey(),AdobeValue.LOGIN_SUCCESS.getValue());
            }

            if (app.getResponseData().isSensitiveDataEnabled()) {
                adobeInfo.put(AdobeKey.CC_ENCRYPTION_EMAIL.getKey(), PreferencesHelper.getInstance().getString(PrefKey.CURRENT_USERNAME));
                if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    adobeInfo.put(AdobeKey.CVS_PATIENT_ID.getKey(), PreferencesHelper.getInstance().getPatientId());
                }
            }

            if (!PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                adobeInfo.put(AdobeKey.CVS_CLIENT_ID.getKey(), PreferencesHelper.getInstance().getString(PrefKey.BENEFIT_CLIENT_ID));
            }
        }
        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeInfo.put(AdobeKey.CVS_USER_TYPE.getKey(), AdobeValue.ICE_USER.getValue());
        } else {
            adobeInfo.put(AdobeKey.CVS_USER_TYPE.getKey(), AdobeValue.NON_ICE_USER.getValue());
        }

        adobeInfo.put(AdobeKey.CVS_DEVICE_VERSION.getKey(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(AdobeEvent.CVS_PAGE_TOUCH_ID_UNLOCK_ACCOUNT.getName(), adobeInfo, AnalyticsTracker.AnalyticsProvider.ADOBE);

    }
    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.cancel);
                mFingerprintContent.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onAuthenticated() {
        if(isAdded())
        dismissAllowingStateLoss();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        setRetainInstance(true);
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
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);

        mSecondDialogButton.setVisibility(View.GONE);

        mFingerprintContent = v.findViewById(R.id.fingerprint_container);

        mFingerprintUiHelper = new FingerprintUiHelper(
                FPFragment,
                getActivity().getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this);


        updateStage();

        if (bundle.getBoolean(IS_ENROLL))
            sendAdobeEventTrackStateFingerprintUnlockAccount();


        return v;
    }

    @Override
    public void onError(int errorCode) {

        Activity activity = getActivity();
        if(isAdded() && activity != null)
        {
            dismissAllowingStateLoss();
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

            sendAdobeEventTrackStateFingerprintServiceError(bundle.getBoolean(IS_ENROLL, true));

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FINGERPRINT) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            return true;
        }
        return false;
    }

    public void setFragment(Fragment fragment) {
        FPFragment = fragment;

    }
}
