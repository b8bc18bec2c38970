/*
 * Runs fingerprint enrollment for the device. Each resume shows a non-cancellable fingerprint
 * prompt, and a successful authentication stores an encrypted server token and asks an
 * activity-scoped view model to enroll the device. The view model's details, error and loader live
 * data feed saving, error handling and the progress dialog. Returned enrollment values are
 * encrypted with the application's API secret and written to preferences, and the success flags
 * are set after them. Failures turn the host's fingerprint switch off, show a simple dialog and
 * send an error tracking event. The progress dialog and the cryptography manager are created in
 * onViewCreated, so the observers and the authentication callback depend on the view having been
 * built.
 */
package com.dortevia.dortevia.ui;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import analytics2.MemberEventTracker;
import app.dialogs.FingerprintPromptFragment;
import app.dialogs.SimpleDialogFragment;
import app.fingerprint.FingerprintUiHelper;
import app.analytics2.AnalyticsTracker;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.MyAccountActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.crypto.CVSEncryption;
import com.dortevia.dortevia.crypto.CryptographyManagerImpl;
import com.dortevia.dortevia.v2.model.EnrollmentDetails;
import com.dortevia.dortevia.v2.model.ServiceErrorModel;
import com.dortevia.dortevia.v2.viewmodel.FingerprintEnrollViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.fragment.app.Fragment;
import dagger.hilt.android.AndroidEntryPoint;

import java.util.HashMap;
import java.util.Map;

@AndroidEntryPoint(Fragment.class)
public class FingerprintEnrollFragment extends Hilt_FingerprintEnrollFragment implements FingerprintPromptFragment.FingerprintChoiceListener, FingerprintUiHelper.AuthenticationListener {

    private static final String TAG = "h";
    private EnrollmentListener listener;
    /**
     * Built in onViewCreated, before the loader is observed, so showProgress always finds it set.
     */
    private ProgressDialog progressDialog = null;
    private CryptographyManagerImpl cryptographyManager;
    /**
     * Taken from the activity-scoped provider in onCreate, so it is shared with the activity and
     * survives this fragment's view.
     */
    private FingerprintEnrollViewModel viewModel;

    public static FingerprintEnrollFragment newInstance() {
        FingerprintEnrollFragment f = new FingerprintEnrollFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    private void observeViewModel() {
        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are registered again each time onViewCreated runs.
        viewModel.getEnrollmentDetailsLiveData().observe(getViewLifecycleOwner(), this::handleEnrollmentDetails);
        viewModel.getEnrollmentErrorLiveData().observe(getViewLifecycleOwner(), this::handleEnrollmentError);
        viewModel.getLoader().observe(getViewLifecycleOwner(), this::showProgress);
    }

    /**
     * Builds one map of page, login, environment, user-type and error fields and sends it as a
     * state event. Any exception thrown while building or sending is recorded to Crashlytics under
     * class and function keys and does not reach the caller.
     */
    private void trackFingerprintError(String errorMessage){
        try {
            Map<String, String> omniturePageMap = new HashMap();
            omniturePageMap.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue());
            if (com.dortevia.dortevia.AuthState.isLoggedIn()) {
                omniturePageMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            } else {
                omniturePageMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
            }
            omniturePageMap.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            omniturePageMap.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());

            String touchidpage = AnalyticsTag.CVS_TOUCH_ID.getTrackingValue();
            omniturePageMap.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), touchidpage);
            omniturePageMap.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), touchidpage);
            omniturePageMap.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), touchidpage);
            omniturePageMap.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), touchidpage);
            omniturePageMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue());
            omniturePageMap.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());

            String[] envNames = getResources().getStringArray(R.array.environment);
            // The stored environment position indexes the environment string array. A position
            // outside the array throws and lands in the catch block.
            omniturePageMap.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), envNames[PreferencesHelper.getInstance().getEnvPosition()]);
            omniturePageMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            DorteviaApp dorteviaApplication = (DorteviaApp) DorteviaApp.getAppContext();

            // The location field goes out only when the app info response enables sensitive data.
            // The patient id follows the same rule further down.
            boolean isSend = dorteviaApplication.getAppInfoResponse().isSensitiveDataEnabled();
            if (isSend) {
                omniturePageMap.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(getActivity()));
            }
            if (com.dortevia.dortevia.AuthState.isLoggedIn()) { // Check for login state
                // Tracking has a side effect here: any error event sent while logged in clears the
                // from-login flag.
                if (PreferencesHelper.getInstance().isFromLogin()) {
                    PreferencesHelper.getInstance().setFromLogin(false);
                }
                if (dorteviaApplication.getAppInfoResponse().isSensitiveDataEnabled()) {
                    // Blank patient and client ids are skipped, so those keys appear only when a
                    // value is stored.
                    if (!PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase(""))
                        omniturePageMap.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase(""))
                    omniturePageMap.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            if (dorteviaApplication.getIceUtil().isIceEnabledAfterLogin()) {
                omniturePageMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                omniturePageMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
            omniturePageMap.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            // Callers build the message as status, operation and description; for example
            // "500-enrollDevice-Server Error".
            omniturePageMap.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorMessage);
            omniturePageMap.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
            // The map goes to the analytics provider named in the call, under the touch-id error
            // event name.
            AnalyticsTracker.trackState(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getTrackingName(), omniturePageMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name",
                    TAG);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name",
                    "sendAdobeEventTrackStateFingerprintServiceError");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showProgress(Boolean isShow) {
        // Visibility changes only when it differs from the requested state, so repeated loader
        // values of the same state do nothing.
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

    private void handleEnrollmentDetails(EnrollmentDetails enrollmentDetails) {
        // A successful enrollment result is saved as soon as it is observed.
        saveEnrollmentDetails(enrollmentDetails);
    }

    private void handleEnrollmentError(ServiceErrorModel error) {
        showEnrollmentError(error);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(FingerprintEnrollViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is empty. The fragment has no visible content of its own and works only
        // through dialogs.
        return inflater.inflate(R.layout.fragment_empty, parent, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The prompt gets isRegistration set to true and is bound to this fragment. This fragment
        // implements the prompt's choice and authentication listener interfaces.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRegistration", true);

        FingerprintPromptFragment fingerprintPromptFragment = new FingerprintPromptFragment();
        fingerprintPromptFragment.setArguments(bundle);
        fingerprintPromptFragment.bindParentFragment(this);
        // onResume runs on every return to the foreground, so a new prompt is shown each time
        // under the same tag.
        fingerprintPromptFragment.show(getFragmentManager(), "myFragment");

        // Back presses and outside touches cannot dismiss the prompt; the user has to answer
        // through its own controls.
        fingerprintPromptFragment.setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setMessage("Please wait...");
        // Created here and used in onAuthenticationSucceeded to store the server token.
        cryptographyManager = new CryptographyManagerImpl();
        observeViewModel();
    }


    /**
     * Turns off the host's fingerprint switch when an activity is attached. It then shows a
     * non-cancellable SimpleDialogFragment through the framework fragment manager and tracks the
     * error.
     */
    public void showEnrollmentError(ServiceErrorModel serviceErrorModel) {
        if (((MyAccountActivity) getActivity()) != null)
            ((MyAccountActivity) getActivity()).updateFingerprintSwitch(false);
        DialogFragment fragment = new SimpleDialogFragment();
        fragment.setCancelable(false);
        fragment.show(getActivity().getFragmentManager(), "myFragment");

        // A status code of 500 with description "Server Error" is tracked as
        // "500-enrollDevice-Server Error". A null model, as passed from the catch in
        // saveEnrollmentDetails, is tracked in the NA form.
        if (serviceErrorModel != null)
            trackFingerprintError(serviceErrorModel.getStatusCode() + "-enrollDevice-" + serviceErrorModel.getStatusDescription());
        else
            trackFingerprintError("NA-enrollDevice-NA");
    }

    /**
     * Flags are set only after the encrypted keys are stored, so enrollment counts as successful
     * only when storing them succeeds.
     */
    public void saveEnrollmentDetails(EnrollmentDetails enrollmentDetails) {
        String secret = "";
        if (getActivity() != null)
            secret = ((DorteviaApp) getActivity().getApplication()).getApiSecret();
        String key = secret;
        CVSEncryption cvsEncryption = new CVSEncryption();
        cvsEncryption.generateKey(key);
        try {
            String incrementalKey = cvsEncryption.encryptToURL(enrollmentDetails.getIncrementalKey(), key);
            // Each encrypted value is stored as null when encryption returns an empty string, so
            // none of these four preferences keeps an empty value.
            PreferencesHelper.getInstance().putIncrementalKey(TextUtils.isEmpty(incrementalKey) ? null : incrementalKey);

            String registrationID = cvsEncryption.encryptToURL(enrollmentDetails.getRegistrationID(), key);
            PreferencesHelper.getInstance().putRegistrationID(TextUtils.isEmpty(registrationID) ? null : registrationID);

            String registrationKey = cvsEncryption.encryptToURL(enrollmentDetails.getRegistrationKey(), key);
            PreferencesHelper.getInstance().putRegistrationKey(TextUtils.isEmpty(registrationKey) ? null : registrationKey);

            String randomKey = cvsEncryption.encryptToURL(enrollmentDetails.getRandomKey(), key);
            PreferencesHelper.getInstance().putRandomKey(TextUtils.isEmpty(randomKey) ? null : randomKey);

            // The fingerprint user name is copied from the current username at the moment of
            // enrollment.
            PreferencesHelper.getInstance().putFPUserName(PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME));
            PreferencesHelper.getInstance().setUserBeingRecruited("");
            PreferencesHelper.getInstance().setFPEnrolledSuccess(true);
            PreferencesHelper.getInstance().setFingerPrintStatuModified(false);
            PreferencesHelper.getInstance().setCurrentFingerPrintStatus(true);
        }catch(Exception e){
            // Any failure is recorded and reported through the untyped NA error. Keys written
            // before the failure remain stored, and the success flags stay unset.
            FirebaseCrashlytics.getInstance().recordException(e);
            showEnrollmentError(null);
        }
    }


    @Override
    public void onAuthenticationFailed() {
        // A failed authentication only turns the switch off. No error is tracked and no enrollment
        // is requested.
        if (getActivity() != null)
            ((MyAccountActivity) getActivity()).updateFingerprintSwitch(false);
    }

    @Override
    public void onAccept() {
        // Accepting the prompt only records that the enrolled alert was shown. Enrollment waits
        // for a successful authentication.
        PreferencesHelper.getInstance().setFPEnrolledAlertShown(true);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        String secret = "";
        if (getActivity() != null)
            secret = ((DorteviaApp) getActivity().getApplication()).getApiSecret();

        // The server token is encrypted with the authentication result and stored before
        // enrollment is requested.
        cryptographyManager.encryptAndStoreServerToken(secret, result);
        // A current username stored literally as "undefined" is tracked as an error, but
        // enrollment still goes ahead.
        if (PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME) != null
                && PreferencesHelper.getInstance().getValue(PreferenceKey.CURRENT_USERNAME).equalsIgnoreCase("undefined"))
            trackFingerprintError("N/A_N/A_EnrollDevice_UsernameUndefined");
        // Enrollment is keyed by the device id. Its outcome arrives through the observed live
        // data, not as a return value.
        viewModel.enrollFingerprint(MemberEventTracker.getDeviceId(requireContext()));
    }

    @Override
    public void onDecline() {
        if (getActivity() != null)
            ((MyAccountActivity) getActivity()).updateFingerprintSwitch(false);
    }

    public interface EnrollmentListener {
    }
}
