/*
 * Offers the user a choice about fingerprint sign-in through three controls: an OK text view, a
 * Not now button and a Never button. Each click notifies the listener set by bindParentFragment,
 * sends one analytics action for that choice and dismisses the fragment. OK also opens a
 * FingerprintDialogFragment in enroll mode, and Never stores the refusal in PreferencesHelper.
 * bindParentFragment should run before the dialog is shown so the clicks have a listener and the
 * follow-up dialog gets the parent fragment.
 */
package app.dialogs;

import app.analytics2.AnalyticsTracker;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.fingerprint.FingerprintDialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.PreferencesHelper;

import java.util.HashMap;

public class FingerprintPromptFragment extends DialogFragment {

  private TextView okTextView;
  private Button notNowButton;
  private Button neverButton;
  private FingerprintChoiceListener callback;
  /**
   * Package-private; showFingerprintInfo hands it on to FingerprintDialogFragment, so it is null
   * there if bindParentFragment was never called.
   */
  Fragment parentFragment;

  public interface FingerprintChoiceListener {
    public void onAccept();

    public void onDecline();
  }

  /**
   * The cast throws ClassCastException unless the parent implements FingerprintChoiceListener; a
   * null parent leaves both fields null, and the click handlers then skip the callback.
   */
  public void bindParentFragment(Fragment parentFragment) {
    this.parentFragment = parentFragment;
    callback = (FingerprintChoiceListener) parentFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps parentFragment and callback across configuration changes, since
    // they are set by a method call and not from arguments.
    setRetainInstance(true);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_fingerprint_prompt, container, false);
    okTextView = (TextView) v.findViewById(R.id.ok);
    notNowButton = (Button) v.findViewById(R.id.notnow_button);
    neverButton = (Button) v.findViewById(R.id.never_button);
    okTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callback != null)
          callback.onAccept();
        // Choice 1 is the only one that also records the flow name and flow start.
        trackChoice(1);
        // The enroll dialog is shown through this fragment's manager before dismiss removes this
        // one.
        showFingerprintInfo();
        dismiss();
      }
    });
    notNowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callback != null)
          callback.onDecline();
        trackChoice(2);
        dismiss();
      }
    });
    neverButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (callback != null)
          callback.onDecline();
        trackChoice(3);
        // Unlike Not now, Never is persisted: the denial flag is set and the current fingerprint
        // status is cleared.
        PreferencesHelper.getInstance().setUserDeniedFP(true);
        PreferencesHelper.getInstance().setCurrentFingerPrintStatus(false);
        dismiss();
      }
    });
    return v;
  }

  /**
   * Every event carries the encryption-test pair; choices 1 to 3 add their own page detail and
   * send one action to the ADOBE provider, while any other value builds the map but sends nothing.
   */
  private void trackChoice(int choice) {
    HashMap<String, String> trackPairs = new HashMap<String, String>();
    trackPairs.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_ACTION.getTrackingValue());
    switch (choice) {
    case 1:
      trackPairs.put(CvsAnalyticsKey.CVS_FLOW_NAME.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_FLOW.getTrackingValue());
      trackPairs.put(CvsAnalyticsKey.CVS_FLOW_START.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
      trackPairs.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_OK.getTrackingValue());
      AnalyticsTracker.trackAction(AnalyticsEvent.CVS_ACTION_TOUCH_ID_OK.getTrackingName(), trackPairs,
          AnalyticsTracker.AnalyticsProvider.ADOBE);
      break;
    case 2:
      trackPairs.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_NOT_NOW.getTrackingValue());
      AnalyticsTracker.trackAction(AnalyticsEvent.CVS_ACTION_TOUCH_ID_NOT_NOW.getTrackingName(), trackPairs,
          AnalyticsTracker.AnalyticsProvider.ADOBE);
      break;
    case 3:
      trackPairs.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_TOUCH_ID_NEVER.getTrackingValue());
      AnalyticsTracker.trackAction(AnalyticsEvent.CVS_ACTION_TOUCH_ID_NEVER.getTrackingName(), trackPairs,
          AnalyticsTracker.AnalyticsProvider.ADOBE);
      break;
    default:
      break;
    }
  }

  private void showFingerprintInfo() {
    FingerprintDialogFragment dialogFragment = new FingerprintDialogFragment();
    Bundle args = new Bundle();
    args.putBoolean(FingerprintDialogFragment.enrollArgKey, true);
    dialogFragment.setArguments(args);
    dialogFragment.setParentFragment(parentFragment);
    // setCancelable(false) is applied after show, so back presses and outside touches do not close
    // the enroll dialog.
    dialogFragment.show(getFragmentManager(), "myFragment");
    dialogFragment.setCancelable(false);
  }
}
