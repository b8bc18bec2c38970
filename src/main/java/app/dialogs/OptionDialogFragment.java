/*
 * Shows a one-button message dialog whose text depends on the
 * FingerprintDialogFragment.enrollArgKey argument: true, or a missing key, picks the first
 * fingerprint confirmation message, false picks the second. The OK button only dismisses it.
 */
package app.dialogs;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.fingerprint.FingerprintDialogFragment;

import com.dortevia.dortevia.R;

public class OptionDialogFragment extends DialogFragment {

  private Button okButton;
  private TextView titleView;
  private TextView messageView;
  private boolean showFirstMessage = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // getArguments() must return a Bundle here or this line throws; a missing key defaults to
    // true, which selects the first message.
    showFirstMessage = args.getBoolean(FingerprintDialogFragment.enrollArgKey, true);
    // With the instance retained, onCreate does not run again on a configuration change, so
    // showFirstMessage keeps its value.
    setRetainInstance(true);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_option, container, false);
    okButton = (Button) v.findViewById(R.id.ok_button);
    okButton.setText(R.string.ok);
    titleView = (TextView) v.findViewById(R.id.title);
    messageView = (TextView) v.findViewById(R.id.message);
    if(showFirstMessage) {
      messageView.setText(getString(R.string.fingerprint_confirm_1_message));
    } else {
      messageView.setText(getString(R.string.fingerprint_confirm_2_message));
    }
    // Only the title's typeface is set here; its text comes from the layout.
    titleView.setTypeface(null, Typeface.BOLD);

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    return v;
  }
}
