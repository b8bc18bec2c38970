/*
 * Shows a three-choice prompt about using fingerprint login and reports the user's choice to a
 * host fragment's listener, an analytics event and follow-up actions. The host must call
 * setFpAlertInterface with a fragment that implements FingerprintPermissionListener; that same
 * fragment is later passed to the enrollment dialog. Accepting opens a non-cancelable
 * FingerprintAuthenticationDialogFragment. Choosing "never" also records the refusal in
 * PreferencesHelper. Every choice dismisses this dialog. If no listener was set, the callbacks are
 * skipped but analytics and the other actions still run.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.login.fingerprint.FingerprintAuthenticationDialogFragment;

import app.analytics2.AnalyticsTracker;

import analytics.CvsAnalyticsKey;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;

import java.util.HashMap;

import com.dortevia.dortevia.core.PreferencesHelper;

/**
 * To take permission from user. User's response is delegated to interface by method call
 */
public class FingerPrintPermissionDialog extends DialogFragment {

    /**
     * Choice codes for sendAdobeEventTrackActionForFingerprintEnroll. They only need to be
     * distinct, because the switch there picks the event by exact value.
     */
    private static final int USE_FINGERPRINT = 1;
    private static final int NOT_NOW = 2;
    private static final int NEVER = 3;

    /**
     * Tag under which the enrollment dialog is added to the fragment manager.
     */
    public static final String DIALOG_FRAGMENT_TAG = "myFragment";

    private Button mNeverButton, mNotNowButton;

    private TextView mUseFingerprintButton;

    /**
     * Set only by setFpAlertInterface and null until then, so each click handler checks it before
     * calling it.
     */
    private FingerprintPermissionListener fpAlertInterface;

    /**
     * Host fragment kept so it can be handed to the enrollment dialog in
     * showFingerPrintAuthenticationDialog.
     */
    public Fragment fragment;

    /**
     * "Use fingerprint" calls acceptedFPPermission. Both "not now" and "never" call
     * deniedFPPermission, so the listener cannot tell those two apart.
     */
    public interface FingerprintPermissionListener {
        public void acceptedFPPermission();

        public void deniedFPPermission();
    }

    /**
     * @param fragmentType which button the user tapped
     */
    private void sendAdobeEventTrackActionForFingerprintEnroll(int fragmentType) {
        // Every event carries the encryption entry. USE_FINGERPRINT adds flow name, flow start and
        // page detail, and the other two add only page detail. Any other code matches no case, so
        // nothing is tracked.
        HashMap<String, Object> params = new HashMap<>();
        params.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
        switch (fragmentType) {
            case USE_FINGERPRINT:
                params.put(CvsAnalyticsKey.CVS_FLOW_NAME.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_FLOW.getTrackingValue());
                params.put(CvsAnalyticsKey.CVS_FLOW_START.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
                params.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_OK.getTrackingValue());
                AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_ACTION_TOUCH_ID_OK.getValue(), params, AnalyticsTracker.AnalyticsProvider.ADOBE);
                break;
            case NOT_NOW:
                params.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_NOT_NOW.getTrackingValue());
                AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_ACTION_TOUCH_ID_NOT_NOW.getValue(), params, AnalyticsTracker.AnalyticsProvider.ADOBE);
                break;
            case NEVER:
                params.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_NEVER.getTrackingValue());
                AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_ACTION_TOUCH_ID_NEVER.getValue(), params, AnalyticsTracker.AnalyticsProvider.ADOBE);
                break;
        }
    }

    private void showFingerPrintAuthenticationDialog() {
        FingerprintAuthenticationDialogFragment newFragment = new FingerprintAuthenticationDialogFragment();
        Bundle b = new Bundle();
        // Arguments have to be set before show() attaches the fragment, so the flag is readable
        // when the new dialog is created.
        b.putBoolean(FingerprintAuthenticationDialogFragment.IS_ENROLL, true);
        newFragment.setArguments(b);
        newFragment.setFragment(fragment);
        newFragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
        // The enrollment dialog cannot be closed with back or an outside touch, so the user has to
        // leave it through its own controls.
        newFragment.setCancelable(false);
    }

    @TargetApi(23)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance across configuration changes keeps fpAlertInterface and fragment,
        // which are held only in fields and never saved to the Bundle.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fingerprint_enrolldevice_container, container, false);

        // The enroll control is cast to TextView while the other two are cast to Button, so the
        // layout's view types must match these casts.
        mUseFingerprintButton = (TextView) view.findViewById(R.id.enrollDeviceButton);
        mNotNowButton = (Button) view.findViewById(R.id.cancelButton);
        mNeverButton = (Button) view.findViewById(R.id.neverButton);

        mUseFingerprintButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View v) {
                // Order: notify the host, log the event, open enrollment, then dismiss this
                // dialog.
                if (fpAlertInterface != null) {
                    fpAlertInterface.acceptedFPPermission();
                }
                sendAdobeEventTrackActionForFingerprintEnroll(USE_FINGERPRINT);
                showFingerPrintAuthenticationDialog();
                FingerPrintPermissionDialog.this.dismiss();
            }
        });
        mNotNowButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View v) {
                if (fpAlertInterface != null) {
                    fpAlertInterface.deniedFPPermission();
                }
                sendAdobeEventTrackActionForFingerprintEnroll(NOT_NOW);
                FingerPrintPermissionDialog.this.dismiss();
            }
        });
        mNeverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fpAlertInterface != null) {
                    fpAlertInterface.deniedFPPermission();
                }
                sendAdobeEventTrackActionForFingerprintEnroll(NEVER);
                // Only the "never" path writes preferences. It sets the denial flag and marks
                // fingerprint as currently off. "Not now" leaves both values untouched.
                PreferencesHelper.getInstance().setUserDeniedFP(true);
                PreferencesHelper.getInstance().setCurrentFingerPrintStatus(false);
                FingerPrintPermissionDialog.this.dismiss();
            }
        });
        return view;
    }

    public void setFpAlertInterface(final Fragment fragment) {
        this.fragment = fragment;
        // The cast throws ClassCastException if the fragment does not implement the listener. A
        // null fragment passes the cast and leaves the listener null.
        fpAlertInterface = (FingerprintPermissionListener) fragment;
    }
}
