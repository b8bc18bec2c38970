/*
 * Dialog fragment that hosts fingerprint sign-in. onCreate caches the arguments and the "isEnroll"
 * flag. onCreateView inflates the layout and builds a FingerprintUiHelper around the parent
 * fragment, which setParentFragment must have supplied beforehand. onResume starts listening and
 * onPause stops it. The helper reports back through onSuccess, which dismisses the dialog, or
 * onError, which dismisses it and opens an OptionDialogFragment with the same arguments. Two
 * private methods assemble attribute maps and send Adobe analytics events, one for the
 * unlock-account page and one for the error page.
 */
package app.fingerprint;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;

import android.app.Activity;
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

import app.dialogs.OptionDialogFragment;

import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.MyAccountActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AnalyticsTracker;

/**
 * A dialog which uses fingerprint APIs to authenticate the user.
 */
public class FingerprintDialogFragment extends DialogFragment implements TextView.OnEditorActionListener,
        FingerprintUiHelper.Callback {

  /**
   * Only assigned here and private, so the FINGERPRINT branches in setupFingerprintMode and
   * onResume are always the ones taken.
   */
  private FingerprintMode mode = FingerprintMode.FINGERPRINT;
  private Button cancelButton, secondaryButton;
  private View iconContainer;
  private FingerprintUiHelper uiHelper;
  /**
   * Cached in onCreate and passed unchanged to the option dialog in onError; getBoolean is called
   * on it directly, so the fragment must be given arguments.
   */
  private Bundle arguments;
  /**
   * Handed to FingerprintUiHelper in onCreateView, whose constructor casts it to
   * AuthenticationListener, so it must be set first and must implement that interface.
   */
  private Fragment parentFragment;
  /**
   * A missing "isEnroll" key gives false here; it is unboxed when passed to startListening.
   */
  private Boolean enrollMode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Do not create a new Fragment when the Activity is re-created such as orientation changes.
    setRetainInstance(true);
    arguments = getArguments();
    enrollMode = arguments.getBoolean(enrollArgKey);
    setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialogCustomTheme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The title is set on the dialog window; the inflated layout below is returned hidden.
    getDialog().setTitle(getString(R.string.sign_in));

    View v = inflater.inflate(R.layout.activity_fingerprint_container, container, false);
    cancelButton = (Button) v.findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    secondaryButton = (Button) v.findViewById(R.id.second_dialog_button);
    // Hidden at creation and not touched again anywhere in this class.
    secondaryButton.setVisibility(View.GONE);

    iconContainer = v.findViewById(R.id.fingerprint_container);
    // The icon and status views are passed to the helper, which keeps updating them even though
    // the root view is hidden.
    uiHelper = new FingerprintUiHelper(parentFragment,
        (ImageView) v.findViewById(R.id.fingerprint_icon),
        (TextView) v.findViewById(R.id.fingerprint_status),
        this);

    setupFingerprintMode();
    // Reads the same argument as enrollMode, so the unlock-account event is sent each time the
    // view is created for enrollment.
    if (arguments.getBoolean(enrollArgKey)) {
      trackUnlockAccount();
    }
    v.setVisibility(View.GONE);
    return v;
  }

  private void setupFingerprintMode() {
    // Only FINGERPRINT configures the views; the other modes keep the layout defaults.
    switch (mode) {
      case FINGERPRINT:
        cancelButton.setText(R.string.cancel);
        iconContainer.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Reports the GO action as handled but performs no other action.
    return actionId == EditorInfo.IME_ACTION_GO;
  }

  @Override
  public void onResume() {
    super.onResume();
    // isAdded keeps listening from starting while the fragment is detached.
    if (mode == FingerprintMode.FINGERPRINT && isAdded()) {
      uiHelper.startListening(enrollMode);
    }
  }

  public void setParentFragment(Fragment fragment) {
    this.parentFragment = fragment;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Called on every pause; stopListening does nothing if listening never started.
    uiHelper.stopListening();
  }

  @Override
  public void onSuccess() {
    // The helper calls this about 1300 ms after success, possibly after the state has been saved,
    // hence the state-loss-tolerant dismiss.
    if (isAdded()) dismissAllowingStateLoss();
  }

  @Override
  public void onError(int errorId) {
    Activity activity = getActivity();
    // The callback is posted with a delay, so the fragment may already be detached or activityless
    // by the time it runs.
    if (!isAdded() || activity == null) return;
    dismissAllowingStateLoss();
    try {
      OptionDialogFragment optionDialog = new OptionDialogFragment();
      // The option dialog receives the same arguments, including "isEnroll".
      optionDialog.setArguments(arguments);
      // Shown through the activity's framework fragment manager, not this fragment's.
      optionDialog.show(activity.getFragmentManager(), "failedFragment");
      optionDialog.setCancelable(false);
      uiHelper.notifyFailure();
    } catch (IllegalStateException ignored) {}

    // A missing key defaults to true here, unlike the false default used in onCreate.
    trackTouchIdError(arguments.getBoolean(enrollArgKey, true));
  }

  /**
   * Builds the touch-ID error event; isEnroll chooses between the multiple-failure and the
   * single-failure message text.
   */
  private void trackTouchIdError(boolean isEnroll) {
    Map<String, String> attributeMap = new HashMap();
    attributeMap.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue());

    // Any host other than MainActivity or MyAccountActivity leaves this null, which is reported as
    // not logged in.
    SessionManager sessionManager = null;
    if (getActivity() != null && getActivity() instanceof MainActivity) {
      sessionManager = ((MainActivity) getActivity()).sessionManager;
    }
    if (getActivity() != null && getActivity() instanceof MyAccountActivity) {
      sessionManager = ((MyAccountActivity) getActivity()).sessionManager;
    }
    if (sessionManager!=null && sessionManager.isSessionValid()) {
      attributeMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
    } else {
      attributeMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
    }
    attributeMap.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());

    String[] selectionCode = this.getResources().getStringArray(R.array.url_environment_list);
    // The stored environment position indexes the url_environment_list array; a position outside
    // the array throws ArrayIndexOutOfBoundsException.
    attributeMap.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), selectionCode[PreferencesHelper.getInstance().getEnvPosition()]);
    attributeMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());

    DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();

    // State, city and IP are added only when sensitive data is enabled in the app info response.
    if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
      attributeMap.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(getActivity()));
    }


    if (sessionManager!=null && sessionManager.isSessionValid()) {
      // Clears the from-login flag; unlike trackUnlockAccount, no login-success attribute is added
      // here.
      if (PreferencesHelper.getInstance().isFromLogin()) {
        PreferencesHelper.getInstance().setFromLogin(false);
      }
      // Patient ID is sent only when sensitive data is enabled and the stored ID is non-empty,
      // compared case-insensitively against "".
      if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
        attributeMap.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
      }
      if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
        attributeMap.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
      }
    }

    if(dorteviaApp.getIceUtil().isIceEnabledAfterLogin()){
      attributeMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
    }else{
      attributeMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
    }
    attributeMap.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
    if(isEnroll){
      // The message is "<NA>_<NA>_" followed by the localized failure string.
      attributeMap.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), "<NA>_<NA>_"+ getString(R.string.trcking_touchid_muliple_failure));

    }else{
      attributeMap.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), "<NA>_<NA>_"+ getString(R.string.trcking_touchid_failure));

    }

    // Sent as manufacturer and model joined by a single space.
    attributeMap.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER+" "+Build.MODEL);

    AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getTrackingName(),
      attributeMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
  }

  /**
   * Builds the unlock-account page event when the dialog opens in enroll mode; the host must be
   * MainActivity or otherwise MyAccountActivity, since the else branch casts without a check.
   */
  private void trackUnlockAccount() {

    Map<String, String> attributeMap = new HashMap();
    attributeMap.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_UNLOCK_ACCOUNT.getTrackingValue());
    SessionManager sessionManager = null;
    if(getActivity() instanceof MainActivity) {
       sessionManager = ((MainActivity) getActivity()).sessionManager;
    } else {
      sessionManager = ((MyAccountActivity) getActivity()).sessionManager;
    }

    // Unlike trackTouchIdError, sessionManager is dereferenced without a null check, so the host
    // activity's sessionManager must be set.
    if (sessionManager.isSessionValid()) {
      attributeMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
    } else {
      attributeMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
    }
    attributeMap.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_UNLOCK_ACCOUNT_PAGE_DETAIL.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
    String[] selectionCode = this.getResources().getStringArray(R.array.url_environment_list);
    attributeMap.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), selectionCode[PreferencesHelper.getInstance().getEnvPosition()]);
    attributeMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
    DorteviaApp dorteviaApp = (DorteviaApp) DorteviaApp.getAppContext();

    if (sessionManager.isSessionValid()) {
      // The from-login flag is consumed here, so login success is reported only on the first event
      // after login; later events omit it.
      if (PreferencesHelper.getInstance().isFromLogin()) {
        PreferencesHelper.getInstance().setFromLogin(false);
        attributeMap.put(CvsAnalyticsKey.CVS_LOGIN_SUCCESS.getAnalyticsName(), AnalyticsTag.LOGIN_SUCCESS.getTrackingValue());
      }
      if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
        attributeMap.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
      }
      if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
        attributeMap.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
      }
    }

    if(dorteviaApp.getIceUtil().isIceEnabledAfterLogin()){
      attributeMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
    }else{
      attributeMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
    }
    attributeMap.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER+" "+Build.MODEL);

    AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_PAGE_TOUCH_ID_UNLOCK_ACCOUNT.getTrackingName(),
      attributeMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
  }

  /**
   * Argument key read in onCreate, onCreateView and onError.
   */
  public static String enrollArgKey = "isEnroll";

  /**
   * Only FINGERPRINT is used in this class; the other constants are not referenced here.
   */
  public enum FingerprintMode {
    FINGERPRINT,
    NEW_FINGERPRINT_ENROLLED,
    PASSWORD
  }
}
