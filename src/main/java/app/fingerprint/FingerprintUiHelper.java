/*
 * Runs BiometricPrompt authentication for a fragment and mirrors the outcome on an icon and a
 * status text. startListening picks a Cipher from CryptographyManagerImpl, using encryption for a
 * new enrollment or when secure biometrics is off and decryption with the stored IV otherwise,
 * then authenticates with it; stopListening cancels. Results go two ways: the Callback, which is
 * the dialog, gets onSuccess or onError after a short delay, while the AuthenticationListener, the
 * fragment passed in, is told directly. The cancelled flag separates errors caused by
 * stopListening from real ones.
 */
package app.fingerprint;

import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.crypto.CiphertextWrapper;
import com.dortevia.dortevia.crypto.CryptographyManagerImpl;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.ProviderException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import app.analytics2.AnalyticsTracker;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
public class FingerprintUiHelper extends BiometricPrompt.AuthenticationCallback {

  private final ImageView iconView;
  private final TextView errorView;
  private final Callback callback;

  /**
   * Created in startListening and never handed to the prompt; stopListening uses it as the marker
   * that listening is active.
   */
  private CancellationSignal cancellationSignal;
  private BiometricPrompt biometricPrompt;
  /**
   * Set by stopListening and read in onAuthenticationError, so a cancellation routes to the
   * listener instead of the error UI.
   */
  private boolean cancelled;
  private Fragment fragment;
  AuthenticationListener listener;

  public interface AuthenticationListener {
    // Called when an unrecoverable error has been encountered and the operation is complete.
    void onAuthenticationFailed();

    // Called when the user has passed the authentication.
    void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);
  }

  FingerprintUiHelper(Fragment mFragment, ImageView icon, TextView error, Callback callback) {
    iconView = icon;
    errorView = error;
    this.callback = callback;
    fragment = mFragment;
    // The fragment must implement AuthenticationListener or this cast throws ClassCastException.
    this.listener = (AuthenticationListener) mFragment;
  }

  public void startListening(boolean newFingerprintEnrolled) {
    // The availability check runs only for an attached fragment; a null or detached fragment
    // continues, but the prompt is then skipped below.
    if (fragment != null && fragment.isAdded()) {
      FingerprintHelper fingerprintHelper = app.fingerprint.FingerprintHelper.getInstance(fragment.getActivity());
      if (!fingerprintHelper.isFingerprintAvailable()) return;
    }
    cancellationSignal = new CancellationSignal();
    // Reset each time so a previous stopListening does not make the next error look like a
    // cancellation.
    cancelled = false;
    BiometricPrompt.PromptInfo promptInfo =
      new BiometricPrompt.PromptInfo.Builder()
        .setTitle("Authenticate to proceed")
        .setSubtitle("Please verify your identity")
        .setNegativeButtonText("Cancel")
        .build();


    CryptographyManagerImpl cryptographyManager = new CryptographyManagerImpl();

    Cipher cipher = null;
    // A new enrollment always gets an encryption cipher, even when secure biometrics is on; the
    // same key name is used for encryption and decryption.
    if (newFingerprintEnrolled) {
      cipher = cryptographyManager.getInitializedCipherForEncryption("Sample");
    } else if (PreferencesHelper.getInstance().getSecureBiometricEnabled()) {
      CiphertextWrapper ciphertextWrapper = PreferencesHelper.getInstance().getCipherTextWrapper();
      // With secure biometrics on but no stored ciphertext, cipher stays null and no prompt is
      // shown.
      if (ciphertextWrapper != null) {
        cipher = cryptographyManager.getInitializedCipherForDecryption(
                "Sample",
                ciphertextWrapper.getInitializationVector());
      }
    } else {
      cipher = cryptographyManager.getInitializedCipherForEncryption("Sample");
    }
    // The prompt appears only for an attached fragment with a cipher; otherwise nothing is
    // authenticated and no result callback follows.
    if (fragment != null && fragment.isAdded() && cipher != null) {
      biometricPrompt =
              new BiometricPrompt(fragment, this);
      try {
        biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
      } catch (ProviderException e) {
        Log.e("FingerprintUiHelper", "Keystore key generation failed", e);
        FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerprintUiHelper.class");
        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "startListening");
        FirebaseCrashlytics.getInstance().recordException(e);
      } catch (Exception e) {
        Log.e("FingerprintUiHelper", "Exception authenticating: " + e.getMessage());
        FirebaseCrashlytics.getInstance().setCustomKey("class_name", "FingerprintUiHelper.class");
        FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "startListening");
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
    // Runs whether or not a prompt was started.
    iconView.setImageResource(R.drawable.ic_fingerprint_white_24dp);
  }

  public void stopListening() {
    // The fields are nulled, so a second call, or a call before any startListening, does nothing.
    if (cancellationSignal != null) {
      cancelled = true;
      cancellationSignal.cancel();
      cancellationSignal = null;
      if (biometricPrompt != null) {
        biometricPrompt.cancelAuthentication();
        biometricPrompt = null;
      }
    }
  }

  @Override
  public void onAuthenticationFailed() {
    // Called for a read that was not recognized; it shows the message and sends an error event,
    // and the helper makes no other callback for it.
    showError(iconView.getResources().getString(R.string.sign_fingerprint_error));
    trackError();
  }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
      if (!cancelled) {
        // The error shows at once and the dialog is told 1600 ms later, so the message stays
        // visible before the dialog closes.
        showError(errString);
        iconView.postDelayed(new Runnable() {
          @Override public void run() {
            callback.onError(errMsgId);
          }
        }, 1600L);
      }else {
        // After stopListening the dialog callback is skipped and the listener is told directly.
        listener.onAuthenticationFailed();
      }
    }

  @Override
  public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
    super.onAuthenticationSucceeded(result);
    // Removes any pending reset so an earlier error's timer cannot overwrite the success state.
    errorView.removeCallbacks(resetIconRunnable);
    iconView.setImageResource(R.drawable.ic_fingerprint_success);
    errorView.setTextColor(
        errorView.getResources().getColor(R.color.success_color, null));
    errorView.setText(
        errorView.getResources().getString(R.string.fingerprint_success));
    iconView.postDelayed(new Runnable() {
      @Override public void run() {
        callback.onSuccess();
      }
    }, 1300L);

    // The listener gets the result immediately, before the delayed onSuccess reaches the dialog.
    listener.onAuthenticationSucceeded(result);
  }

  private void showError(CharSequence error) {
    iconView.setImageResource(R.drawable.ic_fingerprint_error);
    errorView.setText(error);
    errorView.setTextColor(
        errorView.getResources().getColor(R.color.warning_color, null));
    // Removing before posting restarts the 1600 ms timer, so repeated errors reset 1600 ms after
    // the latest one.
    errorView.removeCallbacks(resetIconRunnable);
    errorView.postDelayed(resetIconRunnable, 1600L);
  }

  /**
   * Restores the hint text, its colour and the default icon after an error has been shown.
   */
  private Runnable resetIconRunnable = new Runnable() {
    @Override public void run() {
      errorView.setTextColor(
          errorView.getResources().getColor(R.color.discription_text_color, null));
      errorView.setText(
          errorView.getResources().getString(R.string.fingerprint_hint));
      iconView.setImageResource(R.drawable.ic_fingerprint_white_24dp);
    }
  };

  public void notifyFailure() {
    // Called by the dialog after it shows the option dialog, so the listener learns of the
    // failure.
    listener.onAuthenticationFailed();
  }

  public interface Callback {

    void onSuccess();

    void onError(int errId);
  }

  /**
   * Builds the error event for an unrecognized fingerprint; login state is always sent as not
   * logged in, and fragment.getActivity() is used directly, so the fragment must be attached.
   */
  private void trackError() {
    Map<String, String> attributeMap = new HashMap();
    attributeMap.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_TOUCH_ID_ERROR.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_NOT_LOGIN_STATE.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_ERROR_PAGE_DETAIL.getTrackingValue());
    attributeMap.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());

    String[] selectionCode =fragment.getActivity().getResources().getStringArray(R.array.url_environment_list);
    // The stored environment position must be a valid index into url_environment_list.
    attributeMap.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), selectionCode[PreferencesHelper.getInstance().getEnvPosition()]);
    attributeMap.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());


      DorteviaApp dorteviaApp = (DorteviaApp)DorteviaApp.getAppContext();

    if (dorteviaApp.getAppInfoResponse().isSensitiveDataEnabled()) {
      attributeMap.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(fragment.getActivity()));
    }


    if(dorteviaApp.getIceUtil().isIceEnabledAfterLogin()){
      attributeMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
    }else{
      attributeMap.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
    }
    attributeMap.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());

    // The message is "<NA>_<NA>_" followed by the same string shown in the status view.
    attributeMap.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), "<NA>_<NA>_"+ fragment.getActivity().getString(R.string.sign_fingerprint_error));

    attributeMap.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER+" "+Build.MODEL);

    AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_PAGE_TOUCH_ID_ERROR.getTrackingName(),
      attributeMap, AnalyticsTracker.AnalyticsProvider.ADOBE);
  }

}
