/*
 * Runs one fingerprint session and keeps the status icon and text in step with it. startListening
 * calls FingerprintManager.authenticate with a new CancellationSignal and this object as callback.
 * The system callbacks update the views and, after fixed delays, forward results to the
 * FingerprintAuthListener. Success calls FingerprintEnrollListener.callEnrollService at once.
 * mSelfCancelled separates cancellations caused by stopListening, which go to dialogDismissed,
 * from real errors, which go to onError.
 */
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

import app.analytics2.AnalyticsTracker;

import analytics.AnalyticsEvent;
import analytics.CvsAnalyticsKey;
import analytics.AnalyticsTag;

import java.util.HashMap;

import com.dortevia.dortevia.core.PreferencesHelper;

import app.fingerprint.FingerprintHelper;

@TargetApi(23)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * Delay both before an error or help message reverts to the hint and before a session error is
     * forwarded to onError.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;

    /**
     * Delay between showing the success text and calling onAuthenticated, so the user sees the
     * result before the dialog closes.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private Fragment FPUiFragment;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final FingerprintAuthListener mCallback;
    private CancellationSignal mCancellationSignal;

    /**
     * Set true in stopListening just before cancelling and reset to false when a new session
     * starts.
     */
    private boolean mSelfCancelled;

    /**
     * Restores the hint text, gray color and default icon; it is posted on mErrorTextView, so
     * removeCallbacks on that view cancels a pending reset.
     */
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

    /**
     * Assigned by casting the constructor's fragment, so the constructor throws ClassCastException
     * when the fragment does not implement FingerprintEnrollListener.
     */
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



    /**
     * Tracks the not-recognized error state on each failed match; login state is always reported
     * as not logged in, and the fragment must be attached because its activity supplies resources.
     */
    private void sendAdobeEventTrackStateFingerprintServiceError() {
        HashMap<String, String> adobeInfo = new HashMap<>();
        adobeInfo.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        String[] envList = this.FPUiFragment.getActivity().getResources().getStringArray(R.array.env_list);
        adobeInfo.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envList[PreferencesHelper.getInstance().getEnvPosition()]);
        adobeInfo.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

        DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();

        if (app.getAppInfoResponse().isSensitiveDataEnabled()) {
            adobeInfo.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(FPUiFragment.getActivity()));
        }

        if (app.getIceUtil().isIceEnabledAfterLogin()) {
            adobeInfo.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            adobeInfo.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
        }

        adobeInfo.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        adobeInfo.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), "<NA>_<NA>_" + FPUiFragment.getActivity().getString(R.string.fingerprint_not_recognized));
        adobeInfo.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);

        AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getName(), adobeInfo, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * When the helper reports fingerprint as unavailable, no session starts and
     * mCancellationSignal is left as it was, so a later stopListening has nothing to cancel.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!FingerprintHelper.getInstance(FPUiFragment.getActivity()).isFingerprintAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
        mIcon.setImageResource(R.drawable.ic_fp_40px);
    }

    /**
     * The flag is set before cancel so the cancellation error callback is recognised as
     * self-caused; clearing the signal makes repeated calls do nothing.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * For a real error, for example the system ending the session after too many attempts, the
     * message is shown and onError follows 1600 ms later. A self-caused cancellation instead
     * notifies dialogDismissed with no message.
     */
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

    /**
     * Help hints, such as a partial touch, use the error styling and revert to the hint after the
     * same delay.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    /**
     * A single unrecognised finger does not end the session, so the user can retry; an error state
     * is tracked for every such failure.
     */
    @Override
    public void onAuthenticationFailed() {
        showError(mIcon.getResources().getString(
                R.string.fingerprint_not_recognized));
        sendAdobeEventTrackStateFingerprintServiceError();
    }

    /**
     * Called by the dialog's onError after the failure dialog is shown; it only forwards
     * dialogDismissed to the enroll listener.
     */
    public void fpExceededMaxTry() {

        fingerPrintAuthenticateCallBack.dialogDismissed();


    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Cancels any pending reset so an earlier error timer cannot overwrite the success text.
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

        // Runs immediately, before the delayed onAuthenticated dismisses the dialog 1300 ms later.
        fingerPrintAuthenticateCallBack.callEnrollService();



    }

    /**
     * Each call restarts the reset timer; for example, errors at 0 ms and 1000 ms revert to the
     * hint at 2600 ms, not at 1600 ms.
     */
    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.warning_color, null));
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Implemented by the dialog: onAuthenticated follows a match, and onError follows a session
     * error the helper did not cause.
     */
    public interface FingerprintAuthListener {
        void onAuthenticated();
        void onError(int errorCode);
    }

    /**
     * Implemented by the fragment passed to the constructor: callEnrollService runs on a match,
     * and dialogDismissed runs on a self-cancelled session or after the failure path.
     */
    public interface FingerprintEnrollListener{

        void callEnrollService();

        void dialogDismissed();


    }
}
