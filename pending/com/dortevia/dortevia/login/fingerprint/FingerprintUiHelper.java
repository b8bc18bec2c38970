package com.dortevia.dortevia.login.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;

import analytics.AnalyticsTracker;

import adobe.AdobeEvent;
import adobe.AdobeKey;
import adobe.AdobeValue;

import java.util.HashMap;

import prefs.PreferencesHelper;

import security.DeviceSecurityChecker;

@TargetApi(23)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private static final long ERROR_TIMEOUT_MILLIS = 1600;

    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private Fragment FPUiFragment;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final FingerprintAuthListener mCallback;
    private CancellationSignal mCancellationSignal;

    private boolean mSelfCancelled;

    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.light_gray, null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_hint));
            mIcon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    public FingerprintEnrollListener fingerPrintAuthenticateCallBack;

    public FingerprintUiHelper(Fragment fragment, FingerprintManager fingerprintManager,
            ImageView icon, TextView errorTextView, FingerprintAuthListener callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
        this.FPUiFragment = fragment;
        fingerPrintAuthenticateCallBack = (FingerprintEnrollListener) fragment;
    }



    private void sendAdobeEventTrackStateFingerprintServiceError() {
        HashMap<String, String> adobeInfo = new HashMap<>();
        adobeInfo.put(AdobeKey.CVS_PAGE.getKey(), AdobeValue.CVS_PAGE_TOUCH_ID_ERROR.getValue());
        adobeInfo.put(AdobeKey.CVS_LOGIN_STATE.getKey(), AdobeValue.CVS_NOT_LOGIN_STATE.getValue());
        adobeInfo.put(AdobeKey.CVS_REGISTRATION_STATE.getKey(), AdobeValue.CVS_REGISTRATION_STATE.getValue());
        adobeInfo.put(AdobeKey.CVS_PLATFORM.getKey(), AdobeValue.CVS_PLATFORM.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION1.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION2.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION3.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_SUBSECTION4.getKey(), AdobeValue.CVS_TOUCH_ID.getValue());
        adobeInfo.put(AdobeKey.CVS_PAGE_DETAIL.getKey(), AdobeValue.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getValue());
        adobeInfo.put(AdobeKey.CVS_MCID.getKey(), AdobeValue.CVS_MID.getValue());
        String[] envList = this.FPUiFragment.getActivity().getResources().getStringArray(R.array.env_list);
        adobeInfo.put(AdobeKey.CVS_ENVIRONMENT.getKey(), envList[PreferencesHelper.getInstance().getEnvironmentIndex()]);
        adobeInfo.put(AdobeKey.CC_ENCRYPTION_TEST.getKey(), AdobeValue.CVS_ENCRYPTION_TRACK_STATE.getValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();

        if (app.getResponseData().isSensitiveDataEnabled()) {
            adobeInfo.put(AdobeKey.CVS_STATECITYIP.getKey(), AnalyticsTracker.getStateCityIp(FPUiFragment.getActivity()));
        }

        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeInfo.put(AdobeKey.CVS_USER_TYPE.getKey(), AdobeValue.ICE_USER.getValue());
        } else {
            adobeInfo.put(AdobeKey.CVS_USER_TYPE.getKey(), AdobeValue.NON_ICE_USER.getValue());
        }

        adobeInfo.put(AdobeKey.CVS_SITE_ERROR.getKey(), AdobeValue.FORM_START_1.getValue());
        adobeInfo.put(AdobeKey.CVS_SITE_ERROR_MESSAGE.getKey(), "<NA>_<NA>_" + FPUiFragment.getActivity().getString(R.string.fingerprint_not_recognized));
        adobeInfo.put(AdobeKey.CVS_DEVICE_VERSION.getKey(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(AdobeEvent.CVS_PAGE_TOUCH_ID_ERROR.getName(), adobeInfo, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!DeviceSecurityChecker.getInstance(FPUiFragment.getActivity()).isFingerprintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
        mIcon.setImageResource(R.drawable.ic_fp_40px);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!mSelfCancelled) {
            showError(errString);
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError(errMsgId);
                }
            }, ERROR_TIMEOUT_MILLIS);
        } else {
            fingerPrintAuthenticateCallBack.dialogDismissed();

        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError(mIcon.getResources().getString(
                R.string.fingerprint_not_recognized));
        sendAdobeEventTrackStateFingerprintServiceError();
    }

    public void fpExceededMaxTry() {

        fingerPrintAuthenticateCallBack.dialogDismissed();


    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.success_color, null));
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.fingerprint_success));
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);

        fingerPrintAuthenticateCallBack.callEnrollService();



    }

    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.warning_color, null));
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    public interface FingerprintAuthListener {
        void onAuthenticated();
        void onError(int errorCode);
    }

    public interface FingerprintEnrollListener{

        void callEnrollService();

        void dialogDismissed();


    }
}
