/*
 * Lets the user ship to a saved address or type a new one, then hands the chosen
 * Order.StatusRecord to the VelriTecVerifyActivity. The constructor builds the views, then
 * restoreFormState refills the new-address form from the shared VelriTecOrder, which
 * buildSelectedAddress writes the current form back into on every save attempt. Save calls
 * buildSelectedAddress, which returns a saved entry directly or builds and validates a new one,
 * showing the activity's error dialog and returning null when validation fails. Text watchers, the
 * state spinner and both radios call updateSaveButton so Save is enabled only when the chosen
 * option is complete.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.ActionLabel;
import app.analytics.EventName;
import app.model.Catalog;
import app.model.Order;
import app.analytics2.AnalyticsTracker;

import com.dortevia.dortevia.VelriTecBaseActivity;
import com.dortevia.dortevia.VelriTecBaseActivity.VelriTecOrder;
import com.dortevia.dortevia.VelriTecBaseActivity.VelriTecOrderHolder;
import com.dortevia.dortevia.VelriTecVerifyActivity;
import com.dortevia.dortevia.LayoutSpinnerAdapter;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.StringUtils;
import com.dortevia.dortevia.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dialog for shipping addresses. */
public class ShippingAddressDialog extends Dialog implements View.OnClickListener {

  private final VelriTecVerifyActivity activity;
  private final Order.StatusRecord selectedAddress;
  /**
   * Raw list of Order.StatusRecord; null or empty is treated by initViews as having no saved
   * addresses.
   */
  private final List addresses;

  private RadioButton newAddressRadio;
  private RadioButton savedAddressRadio;
  private EditText addressLineField;
  private EditText addressLine2Field;
  private Button cancelButton;
  private Spinner savedAddressSpinner;
  private Spinner stateSpinner;
  private EditText zipCodeField;
  private Button saveButton;
  /**
   * Baseline values filled by restoreFormState; onClick compares the form against them to decide
   * whether Cancel shows the activity's dialog 6 instead of closing.
   */
  private String initialAddressLine = "";
  private String initialAddressLine2 = "";
  private int initialStateIndex = 0;
  private String initialZipCode = "";
  private boolean newAddressSelected;

  public interface ShippingAddressListener {
  }

  /**
   * Builds the dialog.
   *
   * @param activity A reference to the Activity
   * @param addresses List of {@link Order.StatusRecord} addresses from which the user can select
   * @param selectedAddress An {@link Order.StatusRecord} representing the address chosen
   *     by the user prior to opening this dialog.
   * @param newAddressSelected Whether the new address option starts checked
   */
  public ShippingAddressDialog(
      VelriTecVerifyActivity activity,
      List addresses,
      Order.StatusRecord selectedAddress,
      boolean newAddressSelected) {
    super(activity, R.style.ConfirmDialog);
    this.activity = activity;
    this.addresses = addresses;
    this.selectedAddress = selectedAddress;
    this.newAddressSelected = newAddressSelected;

    setContentView(R.layout.dialog_shipping_address);

    // initViews must run before restoreFormState, because the fields and state spinner it fills
    // are looked up in setUpListeners, which initViews calls.
    initViews(activity);
    restoreFormState();
  }

  /**
   * Refills the new-address form from the order held in VelriTecOrderHolder, so the values typed
   * before the dialog last closed come back. The same values become the baseline that onClick
   * compares against when deciding whether to ask before cancelling.
   */
  private void restoreFormState() {
    VelriTecOrder order = VelriTecOrderHolder.getOrder();
    String pharmacyNumber = order.getPharmacyNumber();
    String authToken = order.getAuthToken();
    // The state spinner position is kept in the order's quantity, and the two address lines and
    // the zip in its pharmacy number, auth token and card number; buildSelectedAddress writes them
    // back with the same mapping.
    initialStateIndex = order.getQuantity();
    String cardNumber = order.getCardNumber();

    if (pharmacyNumber != null) {
      initialAddressLine = pharmacyNumber;
    }
    if (authToken != null) {
      initialAddressLine2 = authToken;
    }
    if (cardNumber != null) {
      initialZipCode = cardNumber;
    }

    // Setting the text fires the text watchers, so updateSaveButton re-evaluates Save with the
    // restored values.
    addressLineField.setText(initialAddressLine);
    addressLine2Field.setText(initialAddressLine2);
    stateSpinner.setSelection(initialStateIndex);
    zipCodeField.setText(initialZipCode);
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Every field sits in the dialog's window, so the zip field's token hides the keyboard
    // whichever field had focus.
    imm.hideSoftInputFromWindow(zipCodeField.getWindowToken(), 0);
  }

  private void setUpListeners() {

    // One watcher is shared by both address lines; the zip field gets its own because it also
    // reformats its text.
    TextWatcher saveButtonWatcher = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateSaveButton();
      }
    };

    addressLineField = (EditText)findViewById(R.id.address_line_1);
    addressLineField.setHint(Html.fromHtml(activity.getString(R.string.addressLine1)));
    addressLineField.addTextChangedListener(saveButtonWatcher);

    addressLine2Field = (EditText)findViewById(R.id.address_line_2);
    addressLine2Field.setHint(Html.fromHtml(activity.getString(R.string.addressLine2)));
    addressLine2Field.addTextChangedListener(saveButtonWatcher);

    zipCodeField = (EditText)findViewById(R.id.address_zip);
    zipCodeField.setHint(Html.fromHtml(activity.getString(R.string.zipCode)));
    zipCodeField.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {

        // keep the zip code formatted as 12345 or 12345-6789
        String string = s.toString().replace("-", "");
        // Example: typing 123456 gives length 6 with '6' at index 5, so the text becomes 12345-6;
        // that replace re-enters this watcher, which now finds '-' at index 5 and stops. 1234-56
        // becomes 12345-6 the same way. At five characters or fewer any hyphen is dropped, so
        // 12-34 becomes 1234.
        if (s.length() > 5) {
          if (s.charAt(5) != '-') {
            string = string.substring(0, 5) + "-" + string.substring(5, string.length());
            s.replace(0, s.length(), string);
          }
        } else if (s.length() != string.length()) {
          s.replace(0, s.length(), string);
        }

        updateSaveButton();
      }
    });
    zipCodeField.setKeyListener(new NumberKeyListener() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end,
                                 Spanned dest, int dstart, int dend) {
        // Returning null keeps the inserted text unchanged, so this filter removes nothing; the
        // accepted characters below still limit key input.
        return null;
      }

      @Override
      protected char[] getAcceptedChars() {
        return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-'};
      }

      @Override
      public int getInputType() {
        // Requests a phone-style keyboard, which offers the digits and the hyphen.
        return InputType.TYPE_CLASS_PHONE;
      }
    });

    stateSpinner = (Spinner)findViewById(R.id.address_state);
    stateSpinner.setFocusable(true);
    stateSpinner.setFocusableInTouchMode(true);
    // Position 0 of the states array is treated as no state chosen by updateSaveButton,
    // buildSelectedAddress and the listener below.
    stateSpinner.setAdapter(new StringArrayAdapter(activity, Arrays.asList(activity.getResources()
        .getStringArray(R.array.states))));
    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView arg0, View arg1, int position, long arg3) {
        updateSaveButton();

        // Picking a real state moves focus on to the zip field; position 0 leaves focus where it
        // is.
        if(position > 0) {
          zipCodeField.requestFocus();
        }
      }

      @Override
      public void onNothingSelected(AdapterView arg0) {
        updateSaveButton();
      }
    });
  }

  private void initViews(Context context) {

    savedAddressRadio = (RadioButton)findViewById(R.id.radio_address_saved);
    newAddressRadio = (RadioButton)findViewById(R.id.radio_address_new);
    View addressSavedSingleContainer = findViewById(R.id.container_address_saved_single);
    savedAddressSpinner = (Spinner)findViewById(R.id.container_saved_address_address_spinner);

    // Three layouts: no saved addresses shows a notice, with a different text when a previous
    // selection exists; several use a spinner; exactly one is shown as static masked text.
    if (addresses == null || addresses.size() <= 0) {
      // user has no saved addresses
      findViewById(R.id.container_address_saved).setVisibility(View.GONE);
      TextView textView = (TextView)findViewById(R.id.text_no_shipping_address);
      if (selectedAddress != null) {
        textView.setText(activity.getString(R.string.no_shipping_address_existing));
      }
      findViewById(R.id.container_no_shipping_address).setVisibility(View.VISIBLE);
    } else if (addresses.size() > 1) {
      // user has more than one saved address
      AddressAdapter adapter = new AddressAdapter(activity, addresses);
      savedAddressSpinner.setAdapter(adapter);

      // look for selected address in the list
      for (int i = 0; selectedAddress != null && i < savedAddressSpinner.getAdapter().getCount(); i++) {
        Order.StatusRecord address = (Order.StatusRecord)addresses.get(i);
        if (address.getOwner().equals(selectedAddress.getOwner()) && address.getCode().equals(
            selectedAddress.getCode()) && address.getLabel().equals(selectedAddress.getLabel())) {
          // the selected address is present, select it
          savedAddressSpinner.setSelection(i);
          break;
        }
      }

      addressSavedSingleContainer.setVisibility(View.GONE);
      savedAddressSpinner.setVisibility(View.VISIBLE);
    } else {
      // there is exactly one saved address
      final Order.StatusRecord address = (Order.StatusRecord)addresses.get(0);

      TextView address1 = (TextView)findViewById(R.id.text_address_1);
      address1.setText(ViewUtils.maskAddressLine(activity, address.getCode()));
      TextView address2 = (TextView)findViewById(R.id.text_address_2);
      address2.setText(ViewUtils.maskShippingNumber(activity, address.getLabel()));

      // show a single/statically displayed address item instead
      addressSavedSingleContainer.setVisibility(View.VISIBLE);
      savedAddressSpinner.setVisibility(View.GONE);
    }

    // setUpListeners must come before the radio setup below: checking a radio calls
    // updateSaveButton, which reads the fields assigned there and saveButton assigned just after.
    setUpListeners();
    cancelButton = (Button)findViewById(R.id.button_cancel);
    cancelButton.setOnClickListener(this);
    saveButton = (Button)findViewById(R.id.button_ok);
    saveButton.setOnClickListener(this);

    // Each listener unchecks the other radio when its own becomes checked, keeping exactly one
    // selected; that unchecking fires the other listener with false, which does nothing.
    savedAddressRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          newAddressRadio.setChecked(!isChecked);
          updateSaveButton();
        }

      }
    });

    newAddressRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          savedAddressRadio.setChecked(!isChecked);
          updateSaveButton();
        }
      }
    });

    // Applied after the listeners, so that when this changes a radio's state, updateSaveButton
    // runs for the starting option.
    if (newAddressSelected) {
      newAddressRadio.setChecked(true);
      savedAddressRadio.setChecked(false);
    } else {
      newAddressRadio.setChecked(false);
      savedAddressRadio.setChecked(true);
    }
  }

  private String[] toStringArray(List list) {
    int size = list.size();
    String[] array = new String[size];
    for (int i = 0; i < size; ++i) {
      // Each element must be a String or the cast throws ClassCastException.
      array[i] = (String)list.get(i);
    }
    return array;
  }

  /**
   * Returns the chosen saved entry, a new record when the form passes validateAddress, or null
   * once the error dialog has been shown. The form is copied into the shared order first,
   * whichever radio is checked, so restoreFormState shows it next time.
   */
  private Order.StatusRecord buildSelectedAddress() {
    VelriTecOrder order = VelriTecOrderHolder.getOrder();
    order.setPharmacyNumber(addressLineField.getText().toString());
    order.setAuthToken(addressLine2Field.getText().toString());
    order.setQuantity(stateSpinner.getSelectedItemPosition());
    order.setCardNumber(zipCodeField.getText().toString());
    Order.StatusRecord address = null;

    boolean emptyAddress1 = false;
    boolean emptyAddress2 = false;
    boolean selectedState = true;
    boolean validZip = true;
    String line1;

    if (savedAddressRadio.isChecked()) {
      // user chose saved address, return the selected address
      int position = (addresses.size() > 1) ? savedAddressSpinner.getSelectedItemPosition() : 0;
      return (Order.StatusRecord)addresses.get(position);
    } else {
      // user chose new address, build the new address and return it
      address = new Order.StatusRecord();
      address.setStatus("4");
      line1 = addressLineField.getText().toString();
      address.setCode(line1);
      emptyAddress1 = TextUtils.isEmpty(line1);
      String line2 = addressLine2Field.getText().toString();
      address.setOwner(line2);
      emptyAddress2 = TextUtils.isEmpty(line2);

      // A state left at position 0 leaves the record's kind unset and is reported as an error
      // below.
      if (stateSpinner.getSelectedItemPosition() == 0) {
        selectedState = false;
      } else {
        address.setKind((String)stateSpinner.getSelectedItem());
      }
      String zip = zipCodeField.getText().toString();
      address.setLabel(zip);
      // Valid zips are exactly five characters or nine digits once hyphens are removed: 12345 and
      // 12345-6789 pass, while 123456 and 1234 fail.
      if (TextUtils.isEmpty(zip) || (zip.length() != 5 && zip.replace("-", "").length() != 9)) {
        validZip = false;
      }
    }

    // flag a PO box address when the order has an active item
    boolean containsPO = false;
    if (order.getItems() != null) {
      boolean poBox = StringUtils.findSequence(line1, "pobox");
      boolean po = StringUtils.findSequence(line1, "postofficebox");
      for (Object item : order.getItems()) {
        if (((Catalog.CatalogItem)item).isActive() && (poBox || po)) {
          containsPO = true;
          break;
        }
      }
    }

    // The negations make each argument true when its check failed. validateAddress returns true
    // when it reported errors, so the false branch is the success path: it advances to step
    // ER_STEP2A and keeps the record.
    if (!validateAddress(emptyAddress1, emptyAddress2, !selectedState, !validZip, containsPO)) {
      VelriTecBaseActivity.advanceStep(ActionLabel.ER_STEP2A);
    } else {
      address = null;
    }

    return address;
  }

  private String resourceToString(int resId) {
    return activity.getResources().getString(resId);
  }

  private boolean validateAddress(final boolean emptyAddress1, final boolean emptyAddress2,
                                  final boolean validState, final boolean validZip, final boolean hasPO) {

    boolean showDialog = false;
    List<String> errors = new ArrayList<String>();
    Bundle args = new Bundle();

    if (emptyAddress1) {
      errors.add(resourceToString(R.string.error_invalid_address1));
    }
    if (emptyAddress2) {
      errors.add(resourceToString(R.string.error_invalid_address2));
    }

    if (validState) {
      errors.add(resourceToString(R.string.error_invalid_state));
    }

    if (validZip) {
      errors.add(resourceToString(R.string.error_invalid_zip));
    }

    if (hasPO) {
      errors.add(resourceToString(R.string.error_invalid_address_po));
    }

    if (!errors.isEmpty()) {
      showDialog = true;
      args.putStringArray("messages_str_extra", toStringArray(errors));
      activity.showDialog(303, args);
    }

    return showDialog;
  }

  /**
   * Save stays enabled whenever the saved-address radio is checked; with the new-address radio it
   * needs both lines, a state past position 0 and a non-empty zip. Zip format and PO boxes are
   * checked only on save.
   */
  protected void updateSaveButton() {
    if (newAddressRadio.isChecked() && (TextUtils.isEmpty(addressLineField.getText().toString()) ||
        TextUtils.isEmpty(addressLine2Field.getText().toString())
        || stateSpinner.getSelectedItemPosition() == 0 || TextUtils.isEmpty(
        zipCodeField.getText().toString()))) {
      saveButton.setEnabled(false);
    } else {
      saveButton.setEnabled(true);
    }
  }

  @Override
  public void onClick(View v) {

    final int id = v.getId();
    if (id == R.id.button_cancel) {
      // Leaving with edits to the new-address form shows activity dialog 6 instead of closing;
      // with the saved option checked, or no edits, the dialog is removed and dismissed.
      if (newAddressRadio.isChecked()
          && (
          !initialAddressLine.equals(addressLineField.getText().toString())
              || !initialAddressLine2.equals(addressLine2Field.getText().toString())
              || stateSpinner.getSelectedItemPosition() != initialStateIndex
              || !initialZipCode.equals(zipCodeField.getText().toString()))) {

        activity.showDialog(6);
      } else {
        activity.removeDialog(3);
        this.dismiss();
      }
    } else if (id == R.id.button_ok) {
      // Null means validation failed and the error dialog is up, so this dialog stays open for
      // correction.
      Order.StatusRecord address = buildSelectedAddress();
      if (address != null) {
        AnalyticsTracker.trackEvent(EventName.ER_SHIPPING_ADDRESS_CHANGED.getLabel(),
            AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        VelriTecOrderHolder.getOrder().incrementShippingAddressChanges();
        hideKeyboard();
        activity.onAddressSelected(address);
        // Editing is allowed afterwards only when a new address was entered.
        activity.setAllowEdit(newAddressRadio.isChecked());
        this.dismiss();
      }
    }
  }

  /**
   * Spinner labels join the masked address line and the masked label with a space.
   */
  private class AddressAdapter extends LayoutSpinnerAdapter {
    public AddressAdapter(VelriTecVerifyActivity activity, List list) {
      super(activity, list);
    }

    @Override
    protected String getItemLabel(int position) {
      Order.StatusRecord status = (Order.StatusRecord)getItem(position);
      String address = ViewUtils.maskAddressLine(ShippingAddressDialog.this.activity, status.getCode());
      String ship = ViewUtils.maskShippingNumber(ShippingAddressDialog.this.activity, status.getLabel());
      return address + " " + ship;
    }
  }

  /**
   * Used for the states spinner, whose items are plain strings.
   */
  private class StringArrayAdapter extends LayoutSpinnerAdapter {
    public StringArrayAdapter(Activity activity, List list) {
      super(activity, list);
    }

    @Override
    protected String getItemLabel(int position) {
      return (String)getItem(position);
    }
  }
}
