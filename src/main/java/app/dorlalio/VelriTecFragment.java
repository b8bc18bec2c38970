/*
 * Shows a form in which the user either picks a saved entry from a spinner or enters a new one: an
 * address in mode 1, or a card number with expiry month and year in mode 2. The static M, set by
 * newInstance before the view is created, picks the mode. onCreate subscribes to the
 * activity-scoped CheckoutViewModel's submit and price results. onCreateView binds the views and
 * the radio exclusivity, then setupForm fills the spinners and wires the listeners. The update
 * button validates the active entry, stores it in the view model and starts a request behind a
 * progress overlay; the observers hide the overlay and either close the fragment or show error
 * lines, reporting analytics either way. Failed checks collect ViewInfo entries in
 * validationErrors, which buildErrorMessages turns into tappable lines that jump to the failing
 * field.
 */
package app.dorlalio;

import com.dortevia.dortevia.nativeeasyrefill.model.Address;
import com.dortevia.dortevia.nativeeasyrefill.model.ElectronicPaymentAccount;
import app.pharmacy.StatusHeader;
import com.dortevia.dortevia.nativeeasyrefill.model.MultiplePlaceOrderResult;
import com.dortevia.dortevia.nativeeasyrefill.model.ValidateAddressResult;
import app.pharmacy.requests.ResponseWrapper;
import app.dornevio.fonts.FontLoader;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import ui.checkout.CheckoutViewModel;
import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker.AnalyticsProvider;
import app.support.AddressPatterns;
import app.support.AddressValidator;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionManager;
import com.dortevia.dortevia.nativeeasyrefill.view.VelriTecActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.util.ViewInfo;
import com.dortevia.dortevia.util.ViewUtils;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VelriTecFragment extends Fragment {
    /**
     * Simple class name, used only as a Crashlytics custom key when building the analytics error
     * event throws.
     */
    private final String className = getClass().getSimpleName();
    private View rootView;
    /**
     * Static, so it holds the value from the latest newInstance call and every instance reads it;
     * setupForm and onCreateView branch on 1 and 2, and any other value runs none of those
     * branches.
     */
    private static int M;
    private static boolean N;
    /**
     * Wall-clock time taken just before submitOrder or fetchPrice; the result observers subtract
     * it from the current time to report elapsed whole seconds.
     */
    long requestStartTime;
    /**
     * Made visible when a request starts and hidden first thing in each result observer, whatever
     * the outcome.
     */
    private EvnoRoProgressDialogView progressView;
    private CVSHelveticaEditText addressField, cityField, nameField, zipField;
    private EditText cardNumberField;
    private CVSHelveticaTextView addressErrorText, nameErrorText, zipErrorText, cardNumberErrorText, cardNumberLabel, titleText, subtitleText;
    private LinearLayout cardNumberContainer;
    private Spinner stateSpinner, savedItemSpinner, monthSpinner, yearSpinner;
    /**
     * Set true in mode 1 and false in mode 2 by setupForm; cardOptionRadio's listener uses it to
     * decide which new-entry radio to uncheck.
     */
    private boolean isCardMode;
    /**
     * cardOptionRadio selects an entry from savedItemSpinner, newCardRadio the address fields, and
     * addressOptionRadio the card number field with month and year. The update button's path
     * depends on which is checked. Checking the saved option clears the new-entry option of the
     * current mode, and checking either new-entry option clears the saved one.
     */
    private RadioButton cardOptionRadio, newCardRadio, addressOptionRadio;
    private ArrayAdapter stateAdapter;

    private CVSHelveticaTextView stateErrorText;
    /**
     * Holds ViewInfo entries (message, field bottom, field view). It is created on the first
     * validation and cleared at the start of each one, so it reflects only the latest validate
     * call, which buildErrorMessages and the update button read right after.
     */
    private ArrayList validationErrors; // unified list of errors across all fields
    /**
     * Spinner labels in the same order as cardList (mode 1) or addressList (mode 2), so a
     * savedItemSpinner position indexes the backing list directly; each label is appended in the
     * same step as its list entry.
     */
    private List cardLabels = new ArrayList();
    private List cardList = new ArrayList();
    private List addressList = new ArrayList();
    /**
     * Year strings shown in yearSpinner; the selected one is sent as the status description of the
     * new card entry.
     */
    private List yearList = new ArrayList();
    /**
     * Set while afterTextChanged rewrites the card field, because clearing and inserting into the
     * Editable calls the same watcher again.
     */
    private boolean isUpdatingCardNumber = false;
    /**
     * Unmasked card characters. The field may show only the masked form, so this is the value sent
     * on update; onCreateView resets it to empty for each new view.
     */
    private String rawCardNumber = "";
    private ScrollView scrollView;
    Activity activity;
    /**
     * Indexed by monthSpinner position: position 0 gives "01" and position 11 gives "12". The
     * value is sent as the new card entry's status code.
     */
    String[] monthValues = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    /**
     * Obtained with the activity as owner, so selections and results are shared with the host
     * activity and with anything else using the same provider.
     */
    CheckoutViewModel viewModel;

    /**
     * Builds the list passed to showErrorMessages: a heading from error_edit_payment scaled 1.2x,
     * then one line per validationErrors entry in order. It needs validationErrors to be non-null,
     * so it is only called after a validate method has filled it.
     */
    public List<CharSequence> buildErrorMessages() {
        Context context = getActivity();

        String headingText = context.getResources().getString(R.string.error_edit_payment);
        List<CharSequence> messages = new ArrayList<>();
        SpannableString heading = new SpannableString(headingText);
        // StyleSpan takes the style flags of the typeface FontLoader returns, applied across the
        // whole heading.
        heading.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", context).getStyle()), 0, headingText.length(), 0);
        heading.setSpan(new RelativeSizeSpan(1.2f), 0, headingText.length(), 0);
        messages.add(heading);

        for (int i = 0; i < validationErrors.size(); i++) {
            String errorMsg = ((ViewInfo) validationErrors.get(i)).errorMsg;
            SpannableString errorSpan = new SpannableString(errorMsg);
            // errorMsg.indexOf(errorMsg) is always 0, so every span on this line covers the full
            // message; a 12-character message gets spans from 0 to 12.
            errorSpan.setSpan(new StyleSpan(FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", context).getStyle()),
                    errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg),
                    errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg) + ((ViewInfo) validationErrors.get(i)).errorMsg.length(), 0);
            errorSpan.setSpan(new RelativeSizeSpan(0.9f), errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg),
                    errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg) + ((ViewInfo) validationErrors.get(i)).errorMsg.length(), 0);

            // Final copy of the loop index for the click handler, which reads the entry again from
            // validationErrors when tapped.
            final int errorIndex = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (validationErrors != null && validationErrors.size() >= errorIndex) {
                        // Scroll to the field with the error
                        if (scrollView != null) {
                            // Scrolls to the bottom coordinate the field had when validation ran,
                            // then focuses it, marks it a polite live region and sends a focus
                            // event so a screen reader announces it.
                            scrollView.scrollTo(0, ((ViewInfo) validationErrors.get(errorIndex)).viewBottom);
                        }
                        // Make it focusable and try to request focus so that it can read on talk back
                        if (((ViewInfo) validationErrors.get(errorIndex)).mView != null) {
                            ((ViewInfo) validationErrors.get(errorIndex)).mView.requestFocus();
                            ((ViewInfo) validationErrors.get(errorIndex)).mView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                            ((ViewInfo) validationErrors.get(errorIndex)).mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only sets the link color. Because super.updateDrawState is not called,
                    // ClickableSpan draws no underline of its own.
                    ds.setColor(VelriTecFragment.this.getActivity().getResources().getColor(R.color.cyan_teal));// set text color

                }
            };

            // The clickable span covers the whole line; showErrorMessages gives each text view
            // LinkMovementMethod so taps reach it.
            errorSpan.setSpan(clickableSpan, errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg), errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg)
                    + ((ViewInfo) validationErrors.get(i)).errorMsg.length(), 0);
            // The underline comes from this separate span, since the clickable span's drawing only
            // sets the color.
            errorSpan.setSpan(new UnderlineSpan(), errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg), errorMsg.indexOf(((ViewInfo) validationErrors.get(i)).errorMsg)
                    + ((ViewInfo) validationErrors.get(i)).errorMsg.length(), 0);
            messages.add(errorSpan);
        }
        return messages;
    }

    /**
     * Removes this fragment in one transaction and then pops the back stack. Any exception, such
     * as getActivity returning null, is logged and dropped so callers carry on. Called from the
     * cancel button, the saved-entry path and both success responses.
     */
    private void removeFragment() {
        try {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
            getActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            Log.e("NativeVelriTec", "NativeVelriTec Exception", e);
        }
    }

    /**
     * Replaces each word character followed by at least four more word characters with an
     * asterisk, so "123456" becomes "**3456" and strings of four or fewer characters come back
     * unchanged; the length never changes.
     */
    private String maskAllButLast4(String ccNumber) {
        return ccNumber.replaceAll("\\w(?=\\w{4})", "*");
    }

    /**
     * Returns false at the first entry of addressList whose expiration date
     * AddressValidator.isExpired reports, and true otherwise, including for an empty list.
     */
    private boolean allAddressesValid() {
        for (int i = 0; i < addressList.size(); i++) {
            if (AddressValidator.isExpired(((ElectronicPaymentAccount) addressList.get(i)).getExpirationDate())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the spinners, chooses the visible form and options from M, and wires every listener.
     * Needs onCreateView to have bound rootView, the radios and the fields first, and onCreate to
     * have set viewModel.
     */
    private void setupForm() {
        stateAdapter = ArrayAdapter.createFromResource(getContext(), R.array.usa_states_array, android.R.layout.simple_spinner_item);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner = rootView.findViewById(R.id.spinner_state);

        stateSpinner.setAdapter(stateAdapter);
        // First pass sets isCardMode, the title and the visible form; each mode shows only its own
        // form and the saved option.
        switch (M) {
            case 1:

                isCardMode = true;

                ((TextView) (rootView.findViewById(R.id.fragment_title))).setText(R.string.edit_payment);
                rootView.findViewById(R.id.address_form).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.cardOption).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.address_form_above).setVisibility(View.GONE);
                // When an earlier address submission was marked completed, the last selected
                // address is loaded back into the fields and the new-address radio is ticked.
                if (viewModel.getCompleted()) {
                    Address selectedItem = viewModel.getSelectedItem();
                    if (selectedItem != null) {
                        newCardRadio.setChecked(true);
                        cardOptionRadio.setChecked(false);
                        addressField.setText(selectedItem.getLine1());
                        cityField.setText(selectedItem.getCity());
                        // nameField carries Line2 of the address, the same mapping the update
                        // button uses when it builds a new Address.
                        nameField.setText(selectedItem.getLine2());
                        zipField.setText(selectedItem.getZipCode());
                        stateSpinner.setSelection(stateAdapter.getPosition(selectedItem.getState()));
                    }
                }

                break;
            case 2:
                isCardMode = false;
                ((TextView) (rootView.findViewById(R.id.fragment_title))).setText(R.string.edit_place_order);
                rootView.findViewById(R.id.card_form).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.cardOption).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.address_form_above).setVisibility(View.GONE);

                break;
        }

        savedItemSpinner = rootView.findViewById(R.id.spinner_saved_item);

        monthSpinner = rootView.findViewById(R.id.spinner_month);
        yearSpinner = rootView.findViewById(R.id.spinner_year);

        // Second pass fills cardLabels with the saved entries of the current mode and disables the
        // saved option when there is nothing to pick.
        switch (M) {
            case 1:
                SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();

                if (viewModel.getCategories() != null) {
                    List<Address> cards = (List<Address>) viewModel.getCategories();
                    for (int i = 0; i < cards.size(); i++) {
                        // Labels come from getFullAddress only while the session manager reports a
                        // valid session; otherwise the Address's alternative text is used.
                        if (sessionManager !=null && sessionManager.isSessionValid()) {
                            cardLabels.add(cards.get(i).getFullAddress());

                        } else {
                            cardLabels.add(cards.get(i).getObfuscatedAddress());

                        }
                        cardList.add(cards.get(i));
                    }
                    // With no saved addresses, the saved option is greyed out and disabled and
                    // newCardRadio is selected, so the update button takes the new-address path.
                    if (cardList.isEmpty()) {
                        cardOptionRadio.setEnabled(false);
                        cardOptionRadio.setTextColor(getResources().getColor(R.color.cvs_medium_gray));
                        newCardRadio.setChecked(true);
                    }
                } else {
                    cardOptionRadio.setEnabled(false);
                    cardOptionRadio.setTextColor(getResources().getColor(R.color.cvs_medium_gray));
                    newCardRadio.setChecked(true);
                }
                break;
            case 2:
                if (viewModel.getStoreOptions() != null) {
                    List<ElectronicPaymentAccount> billing = (List<ElectronicPaymentAccount>) viewModel.getStoreOptions();
                    for (int i = 0; i < billing.size(); i++) {
                        // Entries without an account name get no label and no place in
                        // addressList, which keeps both lists aligned.
                        if (billing.get(i).getAccountName() != null) {
                            // Label is the account name, a comma, then the expiration date put
                            // through the premium_income_field_format string.
                            cardLabels.add(billing.get(i)
                                    .getAccountName() + ", " + String.format(getString(R.string.premium_income_field_format), billing.get(i).getExpirationDate()));
                            addressList.add(billing.get(i));
                        }
                    }
                    // The saved option is disabled and the new-card radio is selected when no
                    // entry was kept or allAddressesValid returns true; the same happens when the
                    // view model has no options at all.
                    if (addressList.isEmpty()||allAddressesValid()) {
                        cardOptionRadio.setEnabled(false);
                        cardOptionRadio.setTextColor(getResources().getColor(R.color.cvs_medium_gray));
                        addressOptionRadio.setChecked(true);
                    }
                } else {
                    cardOptionRadio.setEnabled(false);
                    cardOptionRadio.setTextColor(getResources().getColor(R.color.cvs_medium_gray));
                    addressOptionRadio.setChecked(true);
                }
                break;
        }

        // The adapter reads cardLabels, so spinner positions line up with cardList or addressList.
        ArrayAdapter<String> savedItemAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cardLabels);
        savedItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        savedItemSpinner.setAdapter(savedItemAdapter);
        // Touching the saved spinner ticks the saved option when it is enabled; returning false
        // lets the spinner still handle the touch and open.
        savedItemSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (cardOptionRadio.isEnabled()) {
                    cardOptionRadio.setChecked(true);
                }
                return false;
            }
        });
        savedItemSpinner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // D-pad center has the same effect for key navigation; every key still passes
                // through to the spinner because false is returned.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                    if (cardOptionRadio.isEnabled()) {
                        cardOptionRadio.setChecked(true);
                    }
                }

                return false;
            }
        });
        // Set up month spinner
        ArrayAdapter<String> monthAdapter2 = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, monthValues);
        monthAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter2);
        // Touching the month or year spinner, or pressing D-pad center on it, ticks
        // addressOptionRadio, so choosing an expiry counts as entering a new card.
        monthSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (addressOptionRadio.isEnabled()) {
                    addressOptionRadio.setChecked(true);
                }
                return false;
            }
        });
        monthSpinner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                    if (addressOptionRadio.isEnabled()) {
                        addressOptionRadio.setChecked(true);
                    }
                }
                return false;
            }
        });
        
        // Starts at the current calendar year: for year Y the loop adds 21 strings, Y through
        // Y+20.
        int min_year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 21; i++) {
            yearList.add(Integer.toString(min_year++));
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (addressOptionRadio.isEnabled()) {
                    addressOptionRadio.setChecked(true);
                }
                return false;
            }
        });
        yearSpinner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                    if (addressOptionRadio.isEnabled()) {
                        addressOptionRadio.setChecked(true);
                    }
                }
                return false;
            }
        });
        // Back / cancel button
        Button btnCancelEditPayment = rootView.findViewById(R.id.btnCancelEditPayment);
        // Cancel removes the fragment without changing anything in the view model.
        btnCancelEditPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFragment();
            }
        });

        // show / hide card number
        rootView.findViewById(R.id.textview_show_card_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text holds the state: when it equals the _two_answer icon string the
                // number is masked and a tap reveals it; otherwise a tap masks it again.
                String buttonLabel = ((TextView) rootView.findViewById(R.id.textview_show_card_number)).getText().toString();

                // The label is changed before setText so the watcher sees the new state. Revealing
                // takes the watcher's plain branch and copies the field into rawCardNumber
                // unchanged. Masking finds equal lengths and only rewrites the mask of
                // rawCardNumber.
                if (buttonLabel.equalsIgnoreCase(getActivity().getString(R.string.eye_icon_cvs_font_css_material_icons_two_answer))) {
                    ((TextView) rootView.findViewById(R.id.textview_show_card_number)).setText(getActivity().getString(R.string.eye_icon_cvs_font_css_material_icons_one_answer));
                    rootView.findViewById(R.id.textview_show_card_number).setContentDescription("Hide masked credit card number");
                    // While revealed, the field is exposed to screen readers so they read the real
                    // characters; once masked it is hidden from them again.
                    cardNumberField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    cardNumberField.setText(rawCardNumber);
                    // Caret moves to the end, because the masking watcher treats every edit as
                    // happening at the end.
                    cardNumberField.setSelection(cardNumberField.getText().length());
                } else {
                    ((TextView) rootView.findViewById(R.id.textview_show_card_number)).setText(getActivity().getString(R.string.eye_icon_cvs_font_css_material_icons_two_answer));
                    cardNumberField.setText(maskAllButLast4(rawCardNumber));
                    rootView.findViewById(R.id.textview_show_card_number).setContentDescription("Show and hear hidden credit card numbers, tap to activate");
                    cardNumberField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
        });

        Button btnEditUpdate = rootView.findViewById(R.id.btnEditUpdate);
        btnEditUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three paths: addressOptionRadio sends a new card, newCardRadio sends a new
                // address, and with neither checked the saved spinner entry is bound and the
                // fragment closes.
                if (addressOptionRadio.isChecked()) {
                    ViewUtils.hideKeyboard(cardNumberField);
                    // On success a StatusHeader carries rawCardNumber as refId, the month string
                    // as status code and the year string as status description; month position 2
                    // and year position 1 give "03" and Y+1. The price observer in onCreate
                    // handles the reply.
                    if (validateCardNumberForm()) {
                        rootView.findViewById(R.id.errorMsgLayout).setVisibility(View.GONE);
                        StatusHeader selectedBranch = new StatusHeader();
                        selectedBranch.setRefId(rawCardNumber);
                        selectedBranch.setStatusCode(monthValues[monthSpinner.getSelectedItemPosition()]);
                        selectedBranch.setStatusDesc((String) yearList.get(yearSpinner.getSelectedItemPosition()));
                        // Stored before the request so the price observer can pass it to the
                        // activity's analytics call.
                        viewModel.setSelectedBranch(selectedBranch);
                        requestStartTime = System.currentTimeMillis();
                        viewModel.fetchPrice(selectedBranch);
                        progressView.setVisibility(View.VISIBLE);
                    } else {
                        // Messages are joined with the msg_ERX41 string between them and none
                        // after the last, so errors A and B give A, separator, B. The result is
                        // sent with "N/A" as both code and type.
                        if (validationErrors.size() > 0) {
                            StringBuilder errMsg = new StringBuilder();
                            for (int i = 0; i < validationErrors.size(); i++) {
                                // Adding all the entries
                                errMsg.append(((ViewInfo) validationErrors.get(i)).errorMsg);
                                if (i != validationErrors.size() - 1) {
                                    errMsg.append(getResources().getString(R.string.msg_ERX41));
                                }

                            }
                            sendAdobeErrorEvent("N/A", "N/A", errMsg.toString());
                        }
                    }
                } else if (newCardRadio.isChecked()) {
                    // The keyboard is hidden for all four address fields before validation, which
                    // may scroll the form and show the error list.
                    ViewUtils.hideKeyboard(addressField);
                    ViewUtils.hideKeyboard(cityField);
                    ViewUtils.hideKeyboard(nameField);
                    ViewUtils.hideKeyboard(zipField);

                    if (validateAddressForm()) {
                        rootView.findViewById(R.id.errorMsgLayout).setVisibility(View.GONE);
                        // The new Address gets Line1, the city, Line2 from nameField, the zip, the
                        // fixed suffix "0000", the new-address flag and the state spinner's text;
                        // submitOrder's reply reaches the submit observer in onCreate.
                        Address temp = new Address();
                        temp.setLine1(addressField.getText().toString());
                        temp.setCity(cityField.getText().toString());
                        temp.setLine2(nameField.getText().toString());
                        temp.setZipCode(zipField.getText().toString());
                        temp.setZipCodeSuffix("0000");
                        temp.setNewAddress(true);
                        temp.setState(stateSpinner.getSelectedItem().toString());
                        // Stored before the request. The submit observer reads it back for
                        // analytics, and setupForm uses it to refill the fields on a later open.
                        viewModel.setSelectedItem(temp);
                        requestStartTime = System.currentTimeMillis();
                        viewModel.submitOrder(temp);
                        progressView.setVisibility(View.VISIBLE);

                    } else {
                        if (validationErrors.size() > 0) {
                            StringBuilder errMsg = new StringBuilder();
                            for (int i = 0; i < validationErrors.size(); i++) {
                                // Adding all the entries
                                errMsg.append(((ViewInfo) validationErrors.get(i)).errorMsg);
                                if (i != validationErrors.size() - 1) {
                                    errMsg.append(getResources().getString(R.string.msg_ERX41));
                                }

                            }
                            sendAdobeErrorEvent("N/A", "N/A", errMsg.toString());
                        }
                    }
                } else {
                    // The saved-entry path makes no request: mode 1 binds the Address at the
                    // spinner position, mode 2 binds the account when any exist, and then the
                    // fragment closes.
                    switch (M) {
                        case 1:
                            Address temp = (Address) cardList.get(savedItemSpinner.getSelectedItemPosition());

                            viewModel.bindProductDetail(temp);
                            break;
                        case 2:

                            // Skips binding when addressList is empty; the fragment still closes
                            // afterwards.
                            if (addressList.size() > 0) {
                                ElectronicPaymentAccount billingAddress = (ElectronicPaymentAccount) addressList.get(savedItemSpinner.getSelectedItemPosition());
                                viewModel.bindSummary(billingAddress);
                            }
                            break;
                    }
                    removeFragment();
                }
            }
        });

        // Setup validation listeners
        stateErrorText = rootView.findViewById(R.id.stateErrorText);
        // Any selection hides the state error and restores the normal background that
        // validateAddressForm may have turned red.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                stateErrorText.setVisibility(View.GONE);

                stateSpinner.setBackground(VelriTecFragment.this.getContext().getResources().getDrawable(R.drawable.spinner_background));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each address-field watcher clears that field's error marker and error line on non-empty
        // text and ticks newCardRadio; cityField has no error line, so only its radio changes.
        addressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text counts, so emptying a field leaves the radio and any error
                // state as they are.
                if (!TextUtils.isEmpty(s)) {
                    addressField.setError(null);
                    addressErrorText.setVisibility(View.GONE);
                    newCardRadio.setChecked(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cityField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    newCardRadio.setChecked(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    nameField.setError(null);
                    nameErrorText.setVisibility(View.GONE);
                    newCardRadio.setChecked(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        zipField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    zipField.setError(null);
                    zipErrorText.setVisibility(View.GONE);
                    newCardRadio.setChecked(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Non-empty input restores the grey border, hides the card error and ticks
        // addressOptionRadio.
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    cardNumberContainer.setBackground(getActivity().getResources().getDrawable(R.drawable.boarder_stroke_grey));
                    cardNumberErrorText.setVisibility(View.GONE);
                    addressOptionRadio.setChecked(true); // checking radio checkbox for valid input
                }
            }

            // Keeps rawCardNumber in step with the field. In masked mode only the length change is
            // used: a shorter field drops the last raw character, a longer one appends the last
            // character in the field, then the Editable is rewritten with the mask. Raw "12345"
            // shows "*2345"; typing 6 gives "*23456", raw "123456", shown "**3456".
            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdatingCardNumber) return; // guard against recursive callback

                isUpdatingCardNumber = true;

                // The show/hide label decides the mode and is read again on every change.
                String value = ((TextView) rootView.findViewById(R.id.textview_show_card_number)).getText().toString();

                if (value.equalsIgnoreCase(getActivity().getString(R.string.eye_icon_cvs_font_css_material_icons_two_answer))) {
                    // Card number is shown masked
                    if (rawCardNumber.length() > s.length()) {
                        // Deleted data
                        rawCardNumber = (rawCardNumber != null && rawCardNumber.length() != 0) ? rawCardNumber.substring(0, rawCardNumber.length() - 1) : "";
                        // Falling to 15 or fewer characters after a delete hides the field from
                        // screen readers; the length check after the rewrite settles the final
                        // value anyway.
                        if (s.length() <= 15) {
                            cardNumberField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        }
                    } else if (rawCardNumber.length() < s.length()) { // Adding chars
                        // Only the last character in the field is appended per change.
                        rawCardNumber += s.charAt(s.length() - 1);
                    }
                    // clear and insert change s in place, which fires this watcher again;
                    // isUpdatingCardNumber makes that nested call return at once.
                    s.clear();
                    String formatted = maskAllButLast4(rawCardNumber);
                    s.insert(0, formatted);
                    if ((value.equalsIgnoreCase(getActivity().getString(R.string.eye_icon_cvs_font_css_material_icons_two_answer)))) {
                        // Screen readers get the field only when rawCardNumber has exactly 15
                        // characters and lose it at any other length.
                        if (rawCardNumber.length() == 15) { // setting accessibility importance when data is added / deleted
                            cardNumberField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                        } else {
                            cardNumberField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        }
                    }
                } else {
                    // for showing card number
                    rawCardNumber = s.toString();
                }

                // Released only after the rewrite, so the next user edit is processed normally.
                isUpdatingCardNumber = false;
            }
        });
    }

    /**
     * Obtains the activity-scoped view model and subscribes to its submit and price results with
     * the fragment as lifecycle owner, so each instance registers once, before any view exists.
     * The handlers touch progressView and rootView, so they rely on onCreateView having run before
     * a result arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        viewModel = new ViewModelProvider(getActivity()).get(CheckoutViewModel.class);
        viewModel.getSubmitResult().observe(VelriTecFragment.this, new Observer<ResponseWrapper>() {

            @Override
            public void onChanged(ResponseWrapper responseWrapper) {
                handleResponse(responseWrapper);
            }

            // Hides the overlay first. An error shows a generic address message and reports the
            // error's message. A ValidateAddressResult with status "0000" and a true validation
            // status closes the fragment, sets the progress state, reloads the cart and marks
            // completion. Any other status, or a false validation status, shows the message and
            // reports analytics. Other data types only hide the overlay.
            private void handleResponse(ResponseWrapper responseWrapper) {
                progressView.setVisibility(View.GONE);
                if (responseWrapper.getError() != null) {
                    List<CharSequence> messages = new ArrayList<>();
                    messages.add(new SpannableString("There was an error validating the address, please verify"));
                    showErrorMessages(messages);
                    sendAdobeErrorEvent("", "validateAddress", responseWrapper.getError().getMessage());

                } else if (responseWrapper.getData() instanceof ValidateAddressResult) {
                    ValidateAddressResult result = (ValidateAddressResult) responseWrapper.getData();
                    if (result.getStatusCode().equalsIgnoreCase("0000")) {
                        if (result.isValidationstatus()) {
                            removeFragment();
                            viewModel.setProgressState(true);
                            viewModel.fetchCart();
                            // setCompleted(true) is the flag setupForm checks in mode 1 to refill
                            // the address fields from the selected item.
                            viewModel.setCompleted(true);
                        } else {
                            List<CharSequence> messages = new ArrayList<>();
                            messages.add(new SpannableString("There was an error validating the address, please verify"));
                            sendAdobeErrorEvent("N/A", "validateAddress", "There was an error validating the address, please verify");
                            showErrorMessages(messages);
                        }
                    } else {
                        List<CharSequence> messages = new ArrayList<>();
                        messages.add(new SpannableString("There was an error validating the address, please verify"));
                        showErrorMessages(messages);
                        sendAdobeErrorEvent(result.getStatusCode(), "validateAddress", result.getStatusDescription());
                    }

                    try {
                        // Math.abs keeps the difference non-negative, and TimeUnit.convert
                        // truncates, so 2500 ms reports 2 seconds. The cast to VelriTecActivity
                        // throws under any other host; that exception is caught and logged.
                        long dif = Math.abs(System.currentTimeMillis() - requestStartTime);
                        long seconds = TimeUnit.SECONDS.convert(dif, TimeUnit.MILLISECONDS);
                        ((VelriTecActivity) activity).sendChangeAddressEvent(result.getStatusCode(), result.getStatusDescription(), result.getRefId(), viewModel.getSelectedItem(), seconds);
                    } catch (Exception e) {
                        Log.e("NativeVelriTec", "NativeVelriTec Exception", e);
                    }
                }
            }
        });
        viewModel.getPriceResult().observe(VelriTecFragment.this, new Observer<ResponseWrapper>() {

            @Override
            public void onChanged(ResponseWrapper responseWrapper) {
                handleResponse(responseWrapper);
            }

            // Same pattern for the card: an error, or a status other than "0000", shows a generic
            // card message and reports analytics, while "0000" closes the fragment and reloads the
            // cart without setCompleted.
            private void handleResponse(ResponseWrapper responseWrapper) {
                progressView.setVisibility(View.GONE);
                if (responseWrapper.getError() != null) {
                    List<CharSequence> messages = new ArrayList<>();
                    messages.add(new SpannableString("An error has occurred while saving the card information, please verify"));
                    showErrorMessages(messages);
                    sendAdobeErrorEvent("", "addCreditCard", responseWrapper.getError().getMessage());
                } else if (responseWrapper.getData() instanceof MultiplePlaceOrderResult) {
                    MultiplePlaceOrderResult result = (MultiplePlaceOrderResult) responseWrapper.getData();
                    if (result.getStatusCode().equalsIgnoreCase("0000")) {
                        removeFragment();
                        viewModel.setProgressState(true);
                        viewModel.fetchCart();
                    } else {
                        List<CharSequence> messages = new ArrayList<>();
                        messages.add(new SpannableString("An error has occurred while saving the card information, please verify"));
                        showErrorMessages(messages);
                        sendAdobeErrorEvent(result.getStatusCode(), "addCreditCard", result.getStatusDesc());
                    }

                    try {
                        // Same elapsed-seconds rule as the submit handler; the branch passed on is
                        // the one the update button stored before fetchPrice.
                        long dif = Math.abs(System.currentTimeMillis() - requestStartTime);
                        long seconds = TimeUnit.SECONDS.convert(dif, TimeUnit.MILLISECONDS);
                        ((VelriTecActivity) activity).sendChangePaymentEvent(((MultiplePlaceOrderResult) responseWrapper.getData()).getStatusCode(), ((MultiplePlaceOrderResult) responseWrapper.getData()).getStatusDesc(), ((MultiplePlaceOrderResult) responseWrapper.getData()).getRefId(), viewModel.getSelectedBranch(), seconds);
                    } catch (Exception e) {
                        Log.e("NativeVelriTec", "NativeVelriTec Exception", e);
                    }
                }
            }
        });
    }

    /**
     * Inflates the layout, binds the radios and fields, and calls setupForm last because it uses
     * all of them. M must already be set through newInstance, since both this method and setupForm
     * branch on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_easy_refill, container, false);

        cardOptionRadio = rootView.findViewById(R.id.cardOption);
        newCardRadio = rootView.findViewById(R.id.newCardChecker);
        addressOptionRadio = rootView.findViewById(R.id.radioSelection);
        scrollView = rootView.findViewById(R.id.cardScroll);
        rawCardNumber = "";
        // Adjust-pan mode keeps the focused field visible by shifting the window instead of
        // resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Only the saved option's label differs between the two modes here.
        switch (M) {
            case 1:
                cardOptionRadio.setText(getString(R.string.card_options));
                break;
            case 2:
                cardOptionRadio.setText(getString(R.string.card_options_store));
                break;
        }

        // When the saved option is checked, this unchecks newCardRadio if isCardMode is true and
        // addressOptionRadio otherwise; setupForm sets isCardMode before the user can tap.
        cardOptionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (isCardMode) {
                        newCardRadio.setChecked(false);
                    } else {
                        addressOptionRadio.setChecked(false);
                    }
                }
            }
        });

        // Checking a new-entry radio unchecks the saved option; unchecking does nothing.
        newCardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cardOptionRadio.setChecked(false);
                }
            }
        });

        addressOptionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cardOptionRadio.setChecked(false);
                }
            }
        });
        progressView = rootView.findViewById(R.id.progressView);
        // Two strings for the progress overlay, shown while a request runs.
        progressView.setLoadingInfoTxt(getString(R.string.refill_variation_msg_processingOrder),
                getString(R.string.refill_variation_msg_wait_confirmed));
        // Initialize field references
        addressField = rootView.findViewById(R.id.address);
        addressErrorText = rootView.findViewById(R.id.addressErrorText);
        cityField = rootView.findViewById(R.id.city);
        nameField = rootView.findViewById(R.id.name);
        nameErrorText = rootView.findViewById(R.id.nameErrorText);
        zipField = rootView.findViewById(R.id.zip);
        zipErrorText = rootView.findViewById(R.id.zipErrorText);

        cardNumberField = rootView.findViewById(R.id.cardNumberField);
        // Fixed spoken description for the card field; the show/hide toggle and the watcher change
        // whether screen readers see the field at all.
        cardNumberField.setContentDescription("As you enter your 16 digit credit card number it will be hidden, click show button to hear all the numbers read");
        cardNumberContainer = rootView.findViewById(R.id.cardNumberContainer);
        cardNumberErrorText = rootView.findViewById(R.id.cardNumberErrorText);
        cardNumberLabel = rootView.findViewById(R.id.cardNumber);

        titleText = rootView.findViewById(R.id.header_title);
        subtitleText = rootView.findViewById(R.id.subtitle_text);

        setupForm();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Mode and isSaved are written to static fields, not to the new instance, so the last call
     * decides for every instance that builds its view afterwards.
     */
    public static VelriTecFragment newInstance(Context context, int mode, boolean isSaved) {
        VelriTecFragment myFragment = new VelriTecFragment();
        M = mode;
        N = isSaved;
        return myFragment;
    }

    /**
     * Builds the analytics map for an error and sends it with trackState. Any failure is recorded
     * to Crashlytics with class and function keys and never rethrown, so callers on the error path
     * are not interrupted.
     */
    private void sendAdobeErrorEvent(String errorCode, String errorType, String errorMsg) {
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_CATEGORY.getAnalyticsName(), AnalyticsTag.CVS_EASY_REFILL_PAGE_CATEGORY.getTrackingValue());

            SessionManager sessionManager = ((DorteviaApp) getActivity().getApplication()).getSessionManager();
            DorteviaApp app = (DorteviaApp) DorteviaApp.getAppContext();
            // A valid session adds the logged-in and registered states and, when non-empty, the
            // client id; the patient id also needs the app's sensitive-data flag. Without a valid
            // session, partial-login and unregistered states are sent.
            if ((sessionManager).isSessionValid()) {
                if (app.getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
                }
                if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                    data.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
                }
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_PARTIAL_LOGIN_STATE.getTrackingValue());
                data.put(CvsAnalyticsKey.CVS_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_UN_REGISTRATION_STATE.getTrackingValue());
            }
            if (app.getIceUtil().isIceEnabledAfterLogin()) {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
            } else {
                data.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());
            }
            data.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_PAGE_SECTION.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_LEAN_REFILL_ERROR_DETAIL.getTrackingValue());
            String[] appConfigList = getResources().getStringArray(R.array.app_config_array);
            // The environment label is picked from app_config_array by the stored position, so
            // that position must index the array.
            data.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), appConfigList[PreferencesHelper.getInstance().getEnvPosition()]);
            data.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
            data.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), Build.MANUFACTURER + " " + Build.MODEL);
            // Code, type and message are joined with underscores: code "" and type
            // "validateAddress" give "_validateAddress_" followed by the message.
            data.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorCode + "_" + errorType + "_" + errorMsg);
            data.put(CvsAnalyticsKey.CVS_SITE_ERROR.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
            // The previous page is read before being overwritten with this error page's name, so
            // the event carries the page the user came from.
            data.put(CvsAnalyticsKey.CVS_PREVIOUS_PAGE.getAnalyticsName(), PreferencesHelper.getInstance().getLastVisitedPage());
            PreferencesHelper.getInstance().setLastVisitedPage(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName());
            AnalyticsTracker.trackState(AnalyticsEvent.LEAN_REFILL_ERROR.getTrackingName(), data, AnalyticsProvider.ADOBE);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", className);
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "sendAdobeEventTrackStateForError");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Replaces whatever errorMsgContainer holds with one red text view per message, then scrolls
     * to the top and moves focus to the error block.
     */
    private void showErrorMessages(List errMessages) {
        // reference the error msgs layout
        rootView.findViewById(R.id.errorMsgLayout).setVisibility(View.VISIBLE);
        LinearLayout errorsContainer = rootView.findViewById(R.id.errorMsgContainer);
        errorsContainer.removeAllViews();

        // going to show the msgs here and they will be CVSHelveticaTextView
        int defaultSpacingInPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // 5 dp and 3 dp become pixels through the display density and are truncated by the int
        // cast; at density 2.0 they give 10 px and 6 px.
        int SecondMarginIfTwoLines = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        CVSHelveticaTextView cVSHelveticaTextView;
        for (int i = 0; i < errMessages.size(); i++) {
            cVSHelveticaTextView = new CVSHelveticaTextView(getActivity());

            // making anchor links clickable
            cVSHelveticaTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // setting look/feel of this explicitly
            cVSHelveticaTextView.setTextColor(getResources().getColor(R.color.cvs_font_red));
            cVSHelveticaTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cvs_medium_2));

            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first line, which is the heading when buildErrorMessages supplied the list, gets
            // only a bottom margin; later lines get only a top margin.
            if (i == 0) {
                lpView.setMargins(0, 0, 0, SecondMarginIfTwoLines);
            } else {
                lpView.setMargins(0, defaultSpacingInPx, 0, 0);
            }
            cVSHelveticaTextView.setLayoutParams(lpView);
            cVSHelveticaTextView.setText((CharSequence) errMessages.get(i));
            errorsContainer.addView(cVSHelveticaTextView);
        }


        // focus the error msg layout for accessibility
        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0,0);
        // Posted with zero delay so the focus request runs after the current work returns and the
        // new views are attached; focusable is set first so requestFocus can take effect.
        rootView.findViewById(R.id.errorMsgLayout).postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.errorMsgLayout).setFocusable(true);
                rootView.findViewById(R.id.errorMsgLayout).requestFocus();
                rootView.findViewById(R.id.errorMsgLayout).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }, 0);

    }

    /**
     * Checks address, name, state and zip in that order, marking each failing field and adding a
     * ViewInfo for it. Returns true only when nothing failed, and shows the error list before
     * returning false.
     */
    private boolean validateAddressForm() {

        if (null == validationErrors) {
            validationErrors = new ArrayList();
        } else {
            validationErrors.clear();
        }

        if (TextUtils.isEmpty(addressField.getText().toString().trim())) {
            addressField.setError("");
            addressErrorText.setVisibility(View.VISIBLE);
            validationErrors.add(new ViewInfo(addressErrorText.getText().toString(), addressField.getBottom(), addressField));
        } else if (viewModel.getExpressMode()) {
            if (AddressPatterns.isPoBox(addressField.getText().toString().trim())) {
                addressField.setError("");
                addressErrorText.setText(getString(R.string.error_line_one_exceed));
                addressErrorText.setVisibility(View.VISIBLE);
                validationErrors.add(new ViewInfo(addressErrorText.getText().toString(), addressField.getBottom(), addressField));
            } else {
                addressField.setError(null);
                addressErrorText.setVisibility(View.GONE);
            }
        } else {

        addressField.setError(null);
        addressErrorText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            nameField.setError("");
            nameErrorText.setVisibility(View.VISIBLE);
            validationErrors.add(new ViewInfo(nameErrorText.getText().toString(), nameField.getBottom(), nameField));
        } else {
            nameField.setError(null);
            nameErrorText.setVisibility(View.GONE);
        }

        // Position 0 counts as no state chosen; on failure the spinner is reset to 0 and given a
        // red border.
        if (TextUtils.isEmpty(stateSpinner.getSelectedItem().toString()) || stateSpinner.getSelectedItemPosition() <= 0) {
            stateSpinner.setSelection(0);
            stateErrorText.setVisibility(View.VISIBLE);
            stateSpinner.setBackground(getContext().getResources().getDrawable(R.drawable.boarder_stroke_red));
            validationErrors.add(new ViewInfo(stateErrorText.getText().toString(), stateSpinner.getBottom(), stateSpinner));
        } else {
            stateErrorText.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(zipField.getText().toString().trim())) {
            zipField.setError("");
            zipErrorText.setVisibility(View.VISIBLE);
            validationErrors.add(new ViewInfo(zipErrorText.getText().toString(), zipField.getBottom(), zipField));
        } else if (zipField.getText().toString().trim().length() != 5) {
            zipField.setError("");
            zipErrorText.setVisibility(View.VISIBLE);
            zipErrorText.setText(R.string.zipcode_error_str);
            validationErrors.add(new ViewInfo(zipErrorText.getText().toString(), zipField.getBottom(), zipField));
        } else {
            zipField.setError(null);
            zipErrorText.setVisibility(View.GONE);
        }


        // Captured before showErrorMessages runs; the error list itself is shown only when at
        // least one entry exists.
        boolean interimresult = (validationErrors.size() == 0);

        if (validationErrors.size() > 0) {
            showErrorMessages(buildErrorMessages());
        }

        return (interimresult);
    }

    /**
     * Checks only that the field text, masked or not, is non-empty after trimming. An empty field
     * gets a red border and an error entry; otherwise the grey border is restored. Returns true
     * only when no entry was added.
     */
    private boolean validateCardNumberForm() {

        if (null == validationErrors) {
            validationErrors = new ArrayList();
        } else {
            validationErrors.clear();
        }

        if (TextUtils.isEmpty(cardNumberField.getText().toString().trim())) {
            cardNumberContainer.setBackground(getActivity().getResources().getDrawable(R.drawable.boarder_stroke_red));
            cardNumberErrorText.setVisibility(View.VISIBLE);
            validationErrors.add(new ViewInfo(cardNumberErrorText.getText().toString(), cardNumberField.getBottom(), cardNumberField));
        } else {
            cardNumberContainer.setBackground(getActivity().getResources().getDrawable(R.drawable.boarder_stroke_grey));
            cardNumberErrorText.setVisibility(View.GONE);
        }


        boolean interimresult = (validationErrors.size() == 0);

        if (validationErrors.size() > 0) {
            showErrorMessages(buildErrorMessages());
        }

        return (interimresult);
    }

}
