/*
 * Shows a fixed layout whose single OK button dismisses it; the instance is retained across
 * configuration changes.
 */
package app.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortevia.dortevia.R;

public class SimpleDialogFragment extends DialogFragment {

  private Button okButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_simple, container, false);
    okButton = (Button) v.findViewById(R.id.ok_button);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    return v;
  }

  @Override
  public void onDestroyView() {
    // Clearing the dismiss message before the retained fragment's view is torn down keeps a
    // configuration change from dismissing the dialog; it only applies while a dialog exists and
    // the instance is retained.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
    }
    super.onDestroyView();
  }
}
