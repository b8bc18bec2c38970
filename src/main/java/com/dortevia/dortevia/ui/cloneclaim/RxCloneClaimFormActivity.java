/*
 * Runs the clone-claim form. On create it looks up the views, loads labels and date messages, sets
 * the tax section's visibility from the pharmacy's state, and shows one of four field groups
 * chosen by the account's claim type. Pressing continue runs two passes over the shared errorInfos
 * list: a per-type field pass, which also copies accepted values onto the account's drug, and then
 * a range check on the fill date that depends on the patient's Medicare flag. Only when both
 * passes leave the list empty does it record an event and open the upload screen for the claim
 * type. Otherwise the messages go to analytics and are listed at the top of the page. Text
 * watchers clear a field's error once it gets text, and the fill-date watcher inserts slashes
 * while the user types.
 */
package com.dortevia.dortevia.ui.cloneclaim;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTag;
import analytics.CvsAnalyticsKey;
import app.belrivia.EccrField;
import app.evnoro.EvnoRoSession;
import app.analytics2.AnalyticsTracker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.GetMemberDetailsResponse;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.model.dornevio.SClaimDetails;
import com.dortevia.dortevia.ui.dornevio.RxAllergenUploadReceiptInitialActivity;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.RxCompoundUploadInitialActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriptionUploadActivity;
import com.dortevia.dortevia.util.DecimalDigitsInputFilter;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.util.Validator;
import com.dortevia.dortevia.util.ViewInfo;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * getAccount(), hideKeyboard, sendDmrErrorEvent, pauseSession, resumeSession, getIPAddress,
 * getDeviceName, getJsonString and the sessionManager field are not declared here and come from
 * RxBaseActivity or its ancestors. The account returned by getAccount() is read for the claim type
 * and flags, and written to through its drug.
 */
public class RxCloneClaimFormActivity extends RxBaseActivity

{
    /**
     * Tag for every Log.e call in this class, taken from the simple class name.
     */
    private static final String logTag = RxCloneClaimFormActivity.class.getSimpleName();

    /**
     * Views of the regular claim group. Each input is paired with the error view shown or hidden
     * by validateRegularFields, and hidden again by its watcher in addTextWatchers once the input
     * has text.
     */
    private LinearLayout regularLayout;
    private CVSHelveticaEditText rxNumberInput, refillCodeInput, amountChargedInput;
    private CVSHelveticaTextView rxNumberError, refillCodeError, amountChargedError;

    /**
     * Allergen group. When the tax section is hidden for an allergen claim, allergenPrepInput is
     * the input that gets the Done keyboard action.
     */
    private LinearLayout allergenLayout;
    private CVSHelveticaEditText costPerVialInput, allergenPrepInput;
    private CVSHelveticaTextView costPerVialError, allergenPrepError;

    /**
     * Compound group. compoundPrepError is the error view paired with compoundFeeInput, both in
     * validateCompoundFields and in that input's text watcher.
     */
    private LinearLayout compoundLayout;
    private CVSHelveticaEditText compoundCostInput, compoundFeeInput;
    private CVSHelveticaTextView compoundCostError, compoundPrepError;

    /**
     * Group shown for any claim type that is not regular, allergen or compound. foreignAmountInput
     * is the co-pay input (id fcCoPayAmount) and has the group's only error view.
     */
    private LinearLayout prescriptionLayout;
    private CVSHelveticaEditText foreignCostInput, foreignAmountInput;
    private CVSHelveticaTextView foreignAmountError;

    /**
     * The fill-date input is first in every field list, so it is always checked before the
     * type-specific fields.
     */
    private CVSHelveticaEditText receiptDateInput;
    /**
     * The tax input sits in taxLayout, and every validation pass checks it only while taxLayout is
     * visible.
     */
    private CVSHelveticaEditText taxInput;
    private CVSHelveticaTextView taxError;
    /**
     * Continue is a Button and cancel a text view, but both are given this activity as click
     * listener in onCreate.
     */
    private Button continueButton;
    /**
     * The date checks change receiptDateError's text, and the empty-date branches reuse whatever
     * text it holds at that moment as their message. receiptDateHint is set by
     * updateMedicareLabel.
     */
    private CVSHelveticaTextView receiptDateError, receiptDateHint;
    private CVSHelveticaTextView cancelButton;
    private LinearLayout taxLayout;
    /**
     * A single list of failures shared by both validation passes. Each validate*Fields method
     * empties it, creating it on first use. validateDateField only appends to it, and onClick
     * reads it afterwards to build the analytics text and the on-screen list. Each entry holds a
     * message, the input's bottom coordinate at check time, and the input itself.
     */
    private ArrayList<ViewInfo> errorInfos;

    /**
     * Fixed-order lists built in onCreate. A validate*Fields method walks its list and picks the
     * rule by view id, so list order is the order in which errors are added and then listed.
     */
    private List<CVSHelveticaEditText> compoundFields;
    private List<CVSHelveticaEditText> allergenFields;
    private List<CVSHelveticaEditText> prescriptionFields;
    private List<CVSHelveticaEditText> regularFields;

    /**
     * Date-check and hint texts read from the label JSON in loadLabelsFromJson. Each place that
     * uses them reads a string resource instead when EvnoRoSessionHolder.isEnabled() is true.
     */
    private String invalidDateMessage;
    private String deleteClaimMessage;
    private String yearErrorMessage;
    private String yearHintMessage;
    private String threeYearErrorMessage;
    private String threeYearHintMessage;
    /**
     * Text lengths at which the fill-date watcher inserts a slash. After two characters "03"
     * becomes "03/", and after five "03/14" becomes "03/14/".
     */
    private int monthLength = 2;
    private int monthDayLength = 5;

    /**
     * Handles both buttons registered in onCreate. For continue, the keyboard is hidden, then the
     * field pass for the claim type runs. The date range pass runs only if the field pass left
     * errorInfos empty, because validateDateField never clears the list and its result counts
     * every entry already present. Any other id reaches only the base handler, which is called
     * after either button as well.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cloneFormContinueBtn:
                boolean isValid = false;
                hideKeyboard(view);
                // Besides checking, this copies each accepted value onto the account's drug, so
                // valid values are stored even when another field in the same pass fails.
                isValid = validateCurrentForm();
                if (isValid) {
                    // Reached with an empty errorInfos, so the result reflects the range check
                    // alone. An out-of-range date adds two entries: the range message and the
                    // delete-claim message.
                    isValid = validateDateField(receiptDateInput);
                    if (isValid) {
                        // Reached only when both passes added no entries.
                        proceedToUpload();
                    } else {
                        // The date-pass failure uses EvnoRoErrorMessageUtils.dateErrorInfo, so
                        // its summary is built differently from the field-pass failure below, even
                        // though the analytics text is assembled the same way.
                        StringBuilder sb = new StringBuilder();
                        // The analytics text is built as exclamation, whitespace, exclamation,
                        // whitespace, error, whitespace, a fixed sentence, then whitespace plus
                        // message for each entry. With entries A and B, the text ends with the
                        // sentence, whitespace, A, whitespace, B.
                        sb.append(getResources().getString(R.string.exclamation));
                        sb.append(getResources().getString(R.string.cvs_whitespace));
                        sb.append(getResources().getString(R.string.exclamation));
                        sb.append(getResources().getString(R.string.cvs_whitespace));
                        sb.append(getResources().getString(R.string.error));
                        sb.append(getResources().getString(R.string.cvs_whitespace));
                        sb.append("You must enter information to continue");
                        for (int i = 0; i < errorInfos.size(); i++) {
                            sb.append(getResources().getString(R.string.cvs_whitespace));
                            sb.append(errorInfos.get(i).errorMsg);
                        }
                        // Sent before the list is shown, with every entry's message, including the
                        // delete-claim entry after a range failure.
                        sendDmrErrorEvent(sb.toString());
                        List errs = EvnoRoErrorMessageUtils.dateErrorInfo(this, errorInfos);
                        // showErrors empties the holder first, so the list from an earlier failed
                        // attempt is replaced, not extended.
                        showErrors(errs);

                    }
                } else {
                    // Same analytics text as in the date branch, here built from the field-pass
                    // entries.
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.exclamation));
                    sb.append(getResources().getString(R.string.cvs_whitespace));
                    sb.append(getResources().getString(R.string.exclamation));
                    sb.append(getResources().getString(R.string.cvs_whitespace));
                    sb.append(getResources().getString(R.string.error));
                    sb.append(getResources().getString(R.string.cvs_whitespace));
                    sb.append("You must enter information to continue");
                    for (int i = 0; i < errorInfos.size(); i++) {
                        sb.append(getResources().getString(R.string.cvs_whitespace));
                        sb.append(errorInfos.get(i).errorMsg);
                    }
                    sendDmrErrorEvent(sb.toString());
                    // The on-screen list for a failed field pass comes from errorRxCompoundInfo
                    // for every claim type, not only compound.
                    List errs = EvnoRoErrorMessageUtils.errorRxCompoundInfo(this, errorInfos);
                    showErrors(errs);
                }

                break;
            // Cancel finishes this activity; super.onClick below still runs afterwards.
            case R.id.cloneFormCancelBtn:
                finish();
                break;
            default:
                break;
        }
        // Runs for every click after the switch, including after finish() and after an upload
        // screen has been started.
        super.onClick(view);

    }

    /**
     * Sets the date hint from the member-details singleton. A Medicare value of "true", in any
     * case, picks the three-year hint, and "false" picks the one-year hint. A missing, empty or
     * other value leaves the hint as the layout or loadLabelsFromJson set it. It must run after
     * loadLabelsFromJson; otherwise yearHintMessage and threeYearHintMessage are still null and
     * setText would blank the hint.
     */
    private void updateMedicareLabel() {
        // Details, results and member info can each be null, and any null ends the method without
        // touching the hint.
        if (GetMemberDetailsResponse.getInstance().getDetails() != null) {
            if (GetMemberDetailsResponse.getInstance().getDetails().getResults() != null) {
                MemberInfo memberInfo = GetMemberDetailsResponse.getInstance().getDetails().getResults().getMemberInfo();
                if (memberInfo != null) {
                    if (memberInfo.getMedicare() != null) {
                        // The Medicare flag here comes from GetMemberDetailsResponse, while
                        // validateDateField reads it from the account's patient. The hint and the
                        // range check therefore read two separate objects.
                        if (!TextUtils.isEmpty(memberInfo.getMedicare()))
                            if (memberInfo.getMedicare().equalsIgnoreCase("true")) {
                                if (EvnoRoSessionHolder.isEnabled()) {
                                    receiptDateHint.setText(getString(R.string.date_hint_3years_msisdn));
                                } else {
                                    receiptDateHint.setText(threeYearHintMessage);
                                }
                            } else if (memberInfo.getMedicare().equalsIgnoreCase("false")) {
                                if (EvnoRoSessionHolder.isEnabled()) {
                                    receiptDateHint.setText(getString(R.string.date_hint_1year_msisdn));
                                } else {
                                    receiptDateHint.setText(yearHintMessage);
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * Installs one watcher on each type-specific input and on tax. Each watcher hides its field's
     * error as soon as the text is non-empty. Deleting back to empty does not show the error
     * again; errors reappear only when continue is pressed. The fill-date watcher is installed
     * separately in onCreate.
     */
    private void addTextWatchers() {

        taxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // onTextChanged fires on every edit, so the error disappears with the first
                // character typed.
                if (!TextUtils.isEmpty(charSequence)) {
                    taxInput.setError(null);
                    taxError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        amountChargedInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    amountChargedInput.setError(null);
                    amountChargedError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        refillCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    refillCodeInput.setError(null);
                    refillCodeError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rxNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    rxNumberInput.setError(null);
                    rxNumberError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        compoundCostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    compoundCostInput.setError(null);
                    compoundCostError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        compoundFeeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    // This watcher hides compoundPrepError, the same error view
                    // validateCompoundFields shows for an empty compoundFeeInput.
                    compoundFeeInput.setError(null);
                    compoundPrepError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        costPerVialInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    costPerVialInput.setError(null);
                    costPerVialError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        allergenPrepInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    allergenPrepInput.setError(null);
                    allergenPrepError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        foreignAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence)) {
                    foreignAmountInput.setError(null);
                    foreignAmountError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Called only after both validation passes succeed. It records the completion event, marks the
     * account as clarified, then opens the upload screen for the claim type. Compound and allergen
     * have their own screens; every other type, regular included, goes to
     * RxPrescriptionUploadActivity. This activity is not finished, so going back from the upload
     * screen returns to the filled form.
     */
    private void proceedToUpload() {
        // The event is built from the same account, so it goes out before the next screen starts.
        trackEccrEvent();
        getAccount().setClarified(true);
        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
            startActivity(new Intent(RxCloneClaimFormActivity.this, RxCompoundUploadInitialActivity.class));
        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
            startActivity(new Intent(RxCloneClaimFormActivity.this, RxAllergenUploadReceiptInitialActivity.class));
        } else {
            startActivity(new Intent(RxCloneClaimFormActivity.this, RxPrescriptionUploadActivity.class));
        }
    }

    /**
     * Checks the age of a well-formed fill date against the patient's Medicare flag, appending to
     * errorInfos without clearing it. With "true", a date for which Validator.isBelowThreeYear is
     * false is flagged; with "false", isBelowOneYear is used the same way. Any other flag value,
     * or a null account or flag, adds nothing. Returns whether errorInfos is empty afterwards, so
     * entries present before the call also make it false.
     */
    private boolean validateDateField(CVSHelveticaEditText v) {

        if (!TextUtils.isEmpty(v.getText().toString())) {
            try {
                if (getAccount() != null) {
                    // getPatient() is not null-checked. A null patient throws, and the catch below
                    // reports it as an invalid date.
                    if (getAccount().getPatient().getMedicare() != null) {
                        if (!TextUtils.isEmpty(getAccount().getPatient().getMedicare())) {
                            if (getAccount().getPatient().getMedicare().equalsIgnoreCase("true")) {
                                // A date that fails the pattern or validity test is not
                                // range-checked. It takes the else branch, which clears the date
                                // error.
                                if (Validator.dateValidatePattern(v.getText().toString()) && Validator.isValidDate(v.getText().toString()) && !Validator.isBelowThreeYear(v.getText().toString())) {
                                    receiptDateError.setVisibility(View.VISIBLE);
                                    receiptDateInput.setError("");
                                    String message;
                                    if (EvnoRoSessionHolder.isEnabled()) {
                                        message = getString(R.string.date_error_3years_msisdn);
                                    } else {
                                        message = threeYearErrorMessage;
                                    }
                                    receiptDateError.setText(message);
                                    // getBottom() is read now, so the entry keeps the input's
                                    // bottom edge within its parent at the moment of the check.
                                    errorInfos.add(new ViewInfo(message, receiptDateInput.getBottom(), receiptDateInput));

                                    // A second entry with the delete-claim text follows. One range
                                    // failure therefore yields two entries, two messages in the
                                    // analytics text and two on-screen lines.
                                    message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.delete_claim_msisdn) : deleteClaimMessage;
                                    errorInfos.add(new ViewInfo(message, receiptDateInput.getBottom(), receiptDateInput));
                                } else {
                                    // In range: the error view and the input's error are cleared,
                                    // and nothing is added.
                                    receiptDateError.setVisibility(View.GONE);
                                    receiptDateInput.setError(null);
                                }
                            } else if (getAccount().getPatient().getMedicare().equalsIgnoreCase("false")) {
                                if (Validator.dateValidatePattern(v.getText().toString()) && Validator.isValidDate(v.getText().toString()) && !Validator.isBelowOneYear(v.getText().toString())) {
                                    receiptDateError.setVisibility(View.VISIBLE);
                                    receiptDateInput.setError("");

                                    String message;
                                    if (EvnoRoSessionHolder.isEnabled()) {
                                        message = getString(R.string.date_error_1year_msisdn);
                                    } else {
                                        message = yearErrorMessage;
                                    }
                                    receiptDateError.setText(message);
                                    errorInfos.add(new ViewInfo(message, receiptDateInput.getBottom(), receiptDateInput));

                                    message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.delete_claim_msisdn) : deleteClaimMessage;
                                    errorInfos.add(new ViewInfo(message, receiptDateInput.getBottom(), receiptDateInput));
                                } else {
                                    receiptDateError.setVisibility(View.GONE);
                                    receiptDateInput.setError(null);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from Validator or the account lookups is logged and reported as an
                // invalid date with a single entry.
                Log.e(logTag,e.toString());
                receiptDateError.setVisibility(View.VISIBLE);
                receiptDateInput.setError("");
                receiptDateError.setText(EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage);
                errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
            }
        } else {
            // Empty text: the error view keeps the text it already has, and that text becomes the
            // entry's message.
            receiptDateError.setVisibility(View.VISIBLE);
            receiptDateInput.setError("");
            errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
        }
        // True only if errorInfos has no entries at all, whether added here or before.
        return errorInfos.size() == 0;
    }

    /**
     * Field pass for compound claims. It empties errorInfos, then checks each listed field by id.
     * The date must pass Validator.dateValidatePattern and isValidDate, and the compound cost and
     * preparation fee must be non-empty. Tax must be non-empty only while taxLayout is visible.
     * Each accepted value is written to the drug at once, and each failure shows its error view
     * and adds one entry.
     */
    private boolean validateCompoundFields(List<CVSHelveticaEditText> fields) {
        // The field has no initial value, so the first validation creates the list. Later calls
        // reuse and empty it, so no message from a previous attempt survives.
        if (errorInfos == null) {
            errorInfos = new ArrayList<>();
        } else {
            errorInfos.clear();
        }
        Iterator<CVSHelveticaEditText> it = fields.iterator();
        while (it.hasNext()) {
            CVSHelveticaEditText v = it.next();
            switch (v.getId()) {
                // Inside the inner try, any exception, including one from storing the date on the
                // drug, is reported as an invalid date. The outer catch only logs failures outside
                // that block, such as in the empty-text branch.
                case R.id.rcDateFilled:
                    try {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            try {
                                if (Validator.dateValidatePattern(v.getText().toString())
                                        && Validator.isValidDate(v.getText().toString())) {
                                    receiptDateError.setVisibility(View.GONE);
                                    receiptDateInput.setError(null);
                                    // The raw text is stored as the receipt fill date before
                                    // validateDateField's range check runs, so an out-of-range
                                    // date is already on the drug when the range check fails.
                                    getAccount().getDrug().setReceiptFillDate(v.getText().toString());
                                } else {
                                    receiptDateError.setVisibility(View.VISIBLE);
                                    receiptDateInput.setError("");
                                    String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                    receiptDateError.setText(message);
                                    errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));

                                }
                            } catch (Exception e) {
                                receiptDateError.setVisibility(View.VISIBLE);
                                receiptDateInput.setError("");
                                String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                receiptDateError.setText(message);
                                errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));

                            }

                        } else {
                            // Empty date: receiptDateError is shown with the text it already
                            // holds. That is its layout or "dateError" label text, or a message an
                            // earlier date check set.
                            receiptDateError.setVisibility(View.VISIBLE);
                            receiptDateInput.setError("");
                            errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));

                        }
                    } catch (Exception e) {
                        // Only logged. No entry is added, so an exception here does not by itself
                        // fail the form.
                        Log.e(logTag, "error occurred at " + e.getMessage());
                    }
                    break;

                // Any non-empty text passes. onCreate sets no input filter on the compound or
                // allergen amount inputs, so their format is not checked here.
                case R.id.ccCompoundCost:
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        compoundCostError.setVisibility(View.GONE);
                        compoundCostInput.setError(null);
                        getAccount().getDrug().setCompoundTotalCost(v.getText().toString());
                    } else {
                        compoundCostError.setVisibility(View.VISIBLE);
                        compoundCostInput.setError("");
                        errorInfos.add(new ViewInfo(compoundCostError.getText().toString(), compoundCostInput.getBottom(), compoundCostInput));

                    }

                    break;
                // The preparation fee is required. It is stored with setCompoundPreFees, and its
                // error view is compoundPrepError.
                case R.id.ccPreparationFees:
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        compoundPrepError.setVisibility(View.GONE);
                        compoundFeeInput.setError(null);
                        getAccount().getDrug().setCompoundPreFees(v.getText().toString());
                    } else {
                        compoundPrepError.setVisibility(View.VISIBLE);
                        compoundFeeInput.setError("");
                        errorInfos.add(new ViewInfo(compoundPrepError.getText().toString(), compoundFeeInput.getBottom(), compoundFeeInput));

                    }

                    break;
                // Tax counts only while taxLayout is visible, as applyPharmacyStateRules set it.
                // When hidden, the field is neither checked nor stored, whatever text it holds.
                case R.id.rcTaxCharged:
                    if (taxLayout.getVisibility() == View.VISIBLE) {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            taxError.setVisibility(View.GONE);
                            taxInput.setError(null);
                            getAccount().getDrug().setTaxCharged(v.getText().toString());
                        } else {
                            taxError.setVisibility(View.VISIBLE);
                            taxInput.setError("");
                            errorInfos.add(new ViewInfo(taxError.getText().toString(), taxInput.getBottom(), taxInput));
                        }
                    }

                    break;

            }
        }
        // True when none of the listed fields added an entry during this call.
        return errorInfos.size() == 0;
    }

    /**
     * Field pass for allergen claims, shaped like validateCompoundFields. The date and tax rules
     * are the same, and the cost per vial is required and stored with setAllergenCostPerVial.
     */
    private boolean validateAllergenFields(List<CVSHelveticaEditText> fields) {
        if (errorInfos == null) {
            errorInfos = new ArrayList<>();
        } else {
            errorInfos.clear();
        }
        Iterator<CVSHelveticaEditText> it = fields.iterator();
        while (it.hasNext()) {
            CVSHelveticaEditText v = it.next();
            switch (v.getId()) {
                case R.id.rcDateFilled:
                    try {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            try {
                                if (Validator.dateValidatePattern(v.getText().toString())
                                        && Validator.isValidDate(v.getText().toString())) {
                                    receiptDateError.setVisibility(View.GONE);
                                    receiptDateInput.setError(null);
                                    getAccount().getDrug().setReceiptFillDate(v.getText().toString());
                                } else {
                                    receiptDateError.setVisibility(View.VISIBLE);
                                    receiptDateInput.setError("");
                                    String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                    receiptDateError.setText(message);
                                    errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                                }
                            } catch (Exception e) {
                                receiptDateError.setVisibility(View.VISIBLE);
                                receiptDateInput.setError("");
                                String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                receiptDateError.setText(message);
                                errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                            }

                        } else {
                            receiptDateError.setVisibility(View.VISIBLE);
                            receiptDateInput.setError("");
                            errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "error occurred at " + e.getMessage());

                    }
                    break;

                // An empty cost per vial shows costPerVialError and adds its current text as the
                // entry's message.
                case R.id.acAllergenCostVial:
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        costPerVialError.setVisibility(View.GONE);
                        costPerVialInput.setError(null);
                        getAccount().getDrug().setAllergenCostPerVial(v.getText().toString());
                    } else {
                        costPerVialError.setVisibility(View.VISIBLE);
                        costPerVialInput.setError("");
                        errorInfos.add(new ViewInfo(costPerVialError.getText().toString(), costPerVialInput.getBottom(), costPerVialInput));
                    }
                    break;
                // Both outer branches end the same way for this field. The error is hidden and the
                // text, empty or not, is stored with setCompoundPreFees, so this field never adds
                // an entry.
                case R.id.acAllergenPrepFees:
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        if (TextUtils.isEmpty(v.getText().toString())) {
                            allergenPrepError.setVisibility(View.VISIBLE);
                            allergenPrepInput.setError("");
                            errorInfos.add(new ViewInfo(allergenPrepError.getText().toString(), allergenPrepInput.getBottom(), allergenPrepInput));
                        } else {
                            allergenPrepError.setVisibility(View.GONE);
                            allergenPrepInput.setError(null);
                            getAccount().getDrug().setCompoundPreFees(v.getText().toString());
                        }
                    } else {
                        allergenPrepError.setVisibility(View.GONE);
                        allergenPrepInput.setError(null);
                        getAccount().getDrug().setCompoundPreFees(v.getText().toString());
                    }


                    break;
                // Same visibility-gated tax rule as the compound pass.
                case R.id.rcTaxCharged:
                    if (taxLayout.getVisibility() == View.VISIBLE) {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            taxError.setVisibility(View.GONE);
                            taxInput.setError(null);
                            getAccount().getDrug().setTaxCharged(v.getText().toString());
                        } else {
                            taxError.setVisibility(View.VISIBLE);
                            taxInput.setError("");
                            errorInfos.add(new ViewInfo(taxError.getText().toString(), taxInput.getBottom(), taxInput));
                        }
                    }
                    break;

            }
        }
        return errorInfos.size() == 0;
    }

    /**
     * Field pass used for claims that are neither compound nor allergen when the account is
     * autoApproved. The date follows the same rule as elsewhere, and the co-pay amount
     * (fcCoPayAmount) is required and stored with setAmtCharged. There is no tax case, and
     * taxInput is not in prescriptionFields, so tax is never required on this path.
     */
    private boolean validateForeignFields(List<CVSHelveticaEditText> fields) {
        if (errorInfos == null) {
            errorInfos = new ArrayList<>();
        } else {
            errorInfos.clear();
        }
        Iterator<CVSHelveticaEditText> it = fields.iterator();
        while (it.hasNext()) {
            CVSHelveticaEditText v = it.next();
            switch (v.getId()) {
                case R.id.rcDateFilled:
                    try {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            try {

                                if (Validator.dateValidatePattern(v.getText().toString())
                                        && Validator.isValidDate(v.getText().toString())) {
                                    receiptDateError.setVisibility(View.GONE);
                                    receiptDateInput.setError(null);
                                    getAccount().getDrug().setReceiptFillDate(v.getText().toString());
                                } else {
                                    receiptDateError.setVisibility(View.VISIBLE);
                                    receiptDateInput.setError("");
                                    String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                    receiptDateError.setText(message);
                                    errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                                }
                            } catch (Exception e) {
                                receiptDateError.setVisibility(View.VISIBLE);
                                receiptDateInput.setError("");
                                String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                receiptDateError.setText(message);
                                errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                            }

                        } else {
                            receiptDateError.setVisibility(View.VISIBLE);
                            receiptDateInput.setError("");
                            errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "error occurred at " + e.getMessage());

                    }

                    break;

                // An empty co-pay amount shows foreignAmountError and adds an entry with that
                // view's current text.
                case R.id.fcCoPayAmount:
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        foreignAmountError.setVisibility(View.GONE);
                        foreignAmountInput.setError(null);
                        getAccount().getDrug().setAmtCharged(v.getText().toString());
                    } else {
                        foreignAmountError.setVisibility(View.VISIBLE);
                        foreignAmountInput.setError("");
                        errorInfos.add(new ViewInfo(foreignAmountError.getText().toString(), foreignAmountInput.getBottom(), foreignAmountInput));
                    }
                    break;


            }
        }
        return errorInfos.size() == 0;
    }

    /**
     * Field pass for claims that are neither compound nor allergen and not autoApproved. It checks
     * the date, a required Rx number, an optional refill code capped at 11, a required amount
     * charged, and tax when visible. The Rx number and amount are stored on the drug; the refill
     * code is checked but not stored here.
     */
    private boolean validateRegularFields(List<CVSHelveticaEditText> fields) {
        if (errorInfos == null) {
            errorInfos = new ArrayList<>();
        } else {
            errorInfos.clear();
        }
        Iterator<CVSHelveticaEditText> it = fields.iterator();
        while (it.hasNext()) {
            CVSHelveticaEditText v = it.next();
            switch (v.getId()) {
                case R.id.rcDateFilled:
                    try {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            try {
                                if (Validator.dateValidatePattern(v.getText().toString())
                                        && Validator.isValidDate(v.getText().toString())) {
                                    receiptDateError.setVisibility(View.GONE);
                                    receiptDateInput.setError(null);
                                    getAccount().getDrug().setReceiptFillDate(v.getText().toString());
                                } else {
                                    receiptDateError.setVisibility(View.VISIBLE);
                                    receiptDateInput.setError("");
                                    String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                    receiptDateError.setText(message);
                                    errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                                }
                            } catch (Exception e) {
                                receiptDateError.setVisibility(View.VISIBLE);
                                receiptDateInput.setError("");
                                String message = EvnoRoSessionHolder.isEnabled() ? getString(R.string.invalid_date_msisdn) : invalidDateMessage;
                                receiptDateError.setText(message);
                                errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                            }

                        } else {
                            receiptDateError.setVisibility(View.VISIBLE);
                            receiptDateInput.setError("");
                            errorInfos.add(new ViewInfo(receiptDateError.getText().toString(), receiptDateInput.getBottom(), receiptDateInput));
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "error occurred at " + e.getMessage());
                    }
                    break;

                // A non-empty Rx number is stored as typed; no other format rule applies in this
                // pass.
                case R.id.rcRxNumber:
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        rxNumberError.setVisibility(View.GONE);
                        rxNumberInput.setError(null);
                        getAccount().getDrug().setRxNumber(v.getText().toString());
                    } else {
                        rxNumberError.setVisibility(View.VISIBLE);
                        rxNumberInput.setError("");
                        errorInfos.add(new ViewInfo(rxNumberError.getText().toString(), rxNumberInput.getBottom(), rxNumberInput));
                    }
                    break;
                // An empty refill code is allowed. A non-empty one is read with Integer.parseInt
                // and flagged when above 11: "12" adds an entry, while "11" and "0" pass.
                case R.id.rcRefillCodeSpinner:
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        refillCodeError.setVisibility(View.GONE);
                        refillCodeInput.setError(null);
                    } else if (!TextUtils.isEmpty(v.getText().toString()) && Integer.parseInt(v.getText().toString()) > 11) {
                        refillCodeError.setVisibility(View.VISIBLE);
                        refillCodeInput.setError("");
                        errorInfos.add(new ViewInfo(refillCodeError.getText().toString(), refillCodeInput.getBottom(), refillCodeInput));
                    } else {
                        refillCodeError.setVisibility(View.GONE);
                        refillCodeInput.setError(null);
                    }
                    break;
                // The amount charged must be non-empty. The filter set in onCreate limits what can
                // be typed, and the text is stored with setAmtCharged.
                case R.id.rcAmountCharged:
                    if (!TextUtils.isEmpty(v.getText().toString())) {
                        amountChargedError.setVisibility(View.GONE);
                        amountChargedInput.setError(null);
                        getAccount().getDrug().setAmtCharged(v.getText().toString());
                    } else {
                        amountChargedError.setVisibility(View.VISIBLE);
                        amountChargedInput.setError("");
                        errorInfos.add(new ViewInfo(amountChargedError.getText().toString(), amountChargedInput.getBottom(), amountChargedInput));
                    }
                    break;
                // Same visibility-gated tax rule as the other passes.
                case R.id.rcTaxCharged:
                    if (taxLayout.getVisibility() == View.VISIBLE) {

                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            taxError.setVisibility(View.GONE);
                            taxInput.setError(null);
                            getAccount().getDrug().setTaxCharged(v.getText().toString());
                        } else {
                            taxError.setVisibility(View.VISIBLE);
                            taxInput.setError("");
                            errorInfos.add(new ViewInfo(taxError.getText().toString(), taxInput.getBottom(), taxInput));
                        }
                    }
                    break;

            }
        }
        return errorInfos.size() == 0;
    }

    // The tax field is only shown for pharmacies in MN, AL, IL and LA
    private void applyPharmacyStateRules() {
        // For a null pharmacy or a null state code, nothing changes and taxLayout keeps the
        // visibility the layout gives it. When the section is hidden, the type's fee or amount
        // input gets IME_ACTION_DONE, so its keyboard action becomes Done. The state codes are
        // compared ignoring case, so "mn" matches too.
        if (getAccount().getPharmacy() != null) {
            String pharmacyState = getAccount().getPharmacy().getPharmacyState();

            // The three claim-type branches differ only in which input gets IME_ACTION_DONE. Every
            // type other than compound and allergen uses amountChargedInput.
            if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
                if (pharmacyState != null) {
                    if (pharmacyState.equalsIgnoreCase("MN") || pharmacyState.equalsIgnoreCase("AL") || pharmacyState.equalsIgnoreCase("IL") || pharmacyState.equalsIgnoreCase("LA")) {
                        taxLayout.setVisibility(View.VISIBLE);
                    } else {
                        compoundFeeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        taxLayout.setVisibility(View.GONE);
                    }
                }

            } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
                if (pharmacyState != null) {
                    if (pharmacyState.equalsIgnoreCase("MN") || pharmacyState.equalsIgnoreCase("AL") || pharmacyState.equalsIgnoreCase("IL") || pharmacyState.equalsIgnoreCase("LA")) {
                        taxLayout.setVisibility(View.VISIBLE);
                    } else {
                        allergenPrepInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        taxLayout.setVisibility(View.GONE);
                    }
                }

            } else {
                if (pharmacyState != null) {
                    if (pharmacyState.equalsIgnoreCase("MN") || pharmacyState.equalsIgnoreCase("AL") || pharmacyState.equalsIgnoreCase("IL") || pharmacyState.equalsIgnoreCase("LA")) {
                        taxLayout.setVisibility(View.VISIBLE);
                    } else {
                        amountChargedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        taxLayout.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * The four hide helpers are called from the show*Layout methods, each of which hides the other
     * three groups, so exactly one group is visible.
     */
    private void hideAllergenLayout() {
        allergenLayout.setVisibility(View.GONE);
    }

    private void hideCompoundLayout() {
        compoundLayout.setVisibility(View.GONE);
    }

    private void hidePrescriptionLayout() {
        prescriptionLayout.setVisibility(View.GONE);
    }

    private void hideRegularLayout() {
        regularLayout.setVisibility(View.GONE);
    }

    /**
     * Picks the field pass for the claim type. Compound and allergen are matched by code. Every
     * other type, regular included, is split by the account's autoApproved flag into the foreign
     * or the regular pass. The result is true only when that pass added no entries.
     */
    private boolean validateCurrentForm() {
        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
            return validateCompoundFields(compoundFields);
        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
            return validateAllergenFields(allergenFields);
        } else {
            // This choice uses autoApproved, while onCreate picks the visible group by claim-type
            // code alone.
            if (getAccount().autoApproved) {
                return validateForeignFields(prescriptionFields);
            } else {
                return validateRegularFields(regularFields);
            }
        }
    }

    /**
     * Views are looked up first. Labels then load before updateMedicareLabel reads the loaded hint
     * texts, and applyPharmacyStateRules sets the tax visibility that every later validation
     * reads. The field lists are built from views already found. Finally the chosen group is
     * shown, filters and watchers are attached, and the toolbar back button is passed to
     * edgeToEdgeImplementation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lookup is cast to the declared field type; a layout view of another type under one
        // of these ids would throw ClassCastException here.
        regularLayout = (LinearLayout) findViewById(R.id.regularContainer);
        rxNumberInput = (CVSHelveticaEditText) findViewById(R.id.rcRxNumber);
        refillCodeInput = (CVSHelveticaEditText) findViewById(R.id.rcRefillCodeSpinner);
        amountChargedInput = (CVSHelveticaEditText) findViewById(R.id.rcAmountCharged);
        rxNumberError = (CVSHelveticaTextView) findViewById(R.id.rcRxNumberError);
        refillCodeError = (CVSHelveticaTextView) findViewById(R.id.rcRefillCodeSpinnerError);
        amountChargedError = (CVSHelveticaTextView) findViewById(R.id.rcAmountChargedError);

        allergenLayout = (LinearLayout) findViewById(R.id.allergenContainer);
        costPerVialInput = (CVSHelveticaEditText) findViewById(R.id.acAllergenCostVial);
        allergenPrepInput = (CVSHelveticaEditText) findViewById(R.id.acAllergenPrepFees);
        costPerVialError = (CVSHelveticaTextView) findViewById(R.id.acAllergenCostVialError);
        allergenPrepError = (CVSHelveticaTextView) findViewById(R.id.acAllergenPrepFeesError);

        compoundLayout = (LinearLayout) findViewById(R.id.compoundPrepContainer);
        compoundCostInput = (CVSHelveticaEditText) findViewById(R.id.ccCompoundCost);
        compoundFeeInput = (CVSHelveticaEditText) findViewById(R.id.ccPreparationFees);
        compoundCostError = (CVSHelveticaTextView) findViewById(R.id.ccCompoundCostError);
        compoundPrepError = (CVSHelveticaTextView) findViewById(R.id.ccPreparationFeesError);

        prescriptionLayout = (LinearLayout) findViewById(R.id.prescriptionContainer);
        foreignCostInput = (CVSHelveticaEditText) findViewById(R.id.fcAmountCharged);
        foreignAmountInput = (CVSHelveticaEditText) findViewById(R.id.fcCoPayAmount);
        foreignAmountError = (CVSHelveticaTextView) findViewById(R.id.fcCoPayAmountError);

        receiptDateInput = (CVSHelveticaEditText) findViewById(R.id.rcDateFilled);
        receiptDateHint = (CVSHelveticaTextView) findViewById(R.id.rcDateFilledHint);
        continueButton = (Button) findViewById(R.id.cloneFormContinueBtn);
        taxLayout = (LinearLayout) findViewById(R.id.rcTaxContainer);
        taxInput = (CVSHelveticaEditText) findViewById(R.id.rcTaxCharged);
        taxError = (CVSHelveticaTextView) findViewById(R.id.rcTaxChargedError);
        cancelButton = (CVSHelveticaTextView) findViewById(R.id.cloneFormCancelBtn);

        // Both buttons route to this class's onClick, which tells them apart by id.
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        receiptDateError = (CVSHelveticaTextView) findViewById(R.id.rcDateFilledError);

        // Loads the message strings used by the date checks. When EvnoRoSessionHolder.isEnabled()
        // is true they stay null, and the code uses string resources instead.
        loadLabelsFromJson();

        // Must come before any validation, since every pass reads taxLayout's visibility.
        applyPharmacyStateRules();

        // Runs after loadLabelsFromJson, so the hint texts it may use are already loaded.
        updateMedicareLabel();
        // Arrays.asList gives fixed-size lists. The fill date is first in each, and taxInput is in
        // every list except this foreign one.
        prescriptionFields = Arrays.asList(new CVSHelveticaEditText[]{
                receiptDateInput,
                foreignCostInput,
                foreignAmountInput
        });

        allergenFields = Arrays.asList(new CVSHelveticaEditText[]{
                receiptDateInput,
                costPerVialInput,
                allergenPrepInput,
                taxInput

        });

        compoundFields = Arrays.asList(new CVSHelveticaEditText[]{
                receiptDateInput,
                compoundCostInput,
                compoundFeeInput,
                taxInput
        });

        regularFields = Arrays.asList(new CVSHelveticaEditText[]{
                receiptDateInput,
                rxNumberInput,
                refillCodeInput,
                amountChargedInput,
                taxInput
        });
        // Tests REGULAR, ALLERGEN and COMPOUND in turn. Any other code shows the prescription
        // group.
        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
            showRegularLayout();

        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
            showAllergenLayout();

        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
            showCompoundLayout();
        } else {
            showPrescriptionLayout();

        }

        // The same DecimalDigitsInputFilter(7, 2) goes on the amount charged, tax and foreign
        // co-pay inputs. setFilters replaces any filters the layout gave these fields, a max
        // length among them.
        InputFilter[] filtersForAmount = new InputFilter[1];
        filtersForAmount[0] = new DecimalDigitsInputFilter(7, 2);
        amountChargedInput.setFilters(filtersForAmount);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalDigitsInputFilter(7, 2);
        taxInput.setFilters(filters);

        InputFilter[] foreignFilters = new InputFilter[1];
        foreignFilters[0] = new DecimalDigitsInputFilter(7, 2);
        foreignAmountInput.setFilters(foreignFilters);

        // Inserts slashes into the fill date as the user types. previousLength is captured before
        // each change, so afterTextChanged can tell typing from deleting.
        receiptDateInput.addTextChangedListener(new TextWatcher() {
            int previousLength = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Read from the field rather than the callback arguments; it holds the length just
                // before this change.
                previousLength = receiptDateInput.getText().length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clears the date error on the first typed character; an emptied field keeps its
                // error state until continue is pressed again.
                if (!TextUtils.isEmpty(charSequence)) {
                    receiptDateInput.setError(null);
                    receiptDateError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int currentLength = editable.length();
                // On deletion nothing is inserted, so backspacing "03/" to "03" does not put the
                // slash straight back.
                if (previousLength > currentLength) {
                    return;
                }
                // Add slash after the MM/DD part
                if (previousLength < currentLength) {
                    // Trace: the fifth character of "03/14" gives length 5, and the text is
                    // rebuilt as "03/14/". The clear and the append each re-enter this watcher.
                    // After clear, previousLength 5 is greater than 0, so it returns; the append
                    // goes from 0 to 6, which matches neither length, so no loop forms.
                    if (currentLength == monthDayLength) {
                        String dateField = editable.toString().substring(0, monthDayLength) + "/";
                        editable.clear();
                        editable.append(dateField);
                    }
                }

                // Add slash after the two-digit month
                if (previousLength < currentLength) {
                    // Typing "0" then "3" reaches length 2 and appends "/"; the re-entrant call
                    // sees length 3 and does nothing. Only these exact lengths trigger, so pasting
                    // a longer text in one step inserts no slash.
                    if (currentLength == monthLength) {
                        editable.append("/");
                    }
                }

            }
        });

        // Attached after every input it touches has been looked up above.
        addTextWatchers();

        edgeToEdgeImplementation(findViewById(R.id.toolbarBackBtn));
    }

    /**
     * The layout resource handed to the base class; the ids looked up in onCreate are expected in
     * it.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_cloneclaimform;
    }

    /**
     * The page-load event is sent before super.onStart, and on every start, so returning from the
     * upload screen sends it again.
     */
    @Override
    protected void onStart() {
        trackPageLoad();
        super.onStart();
    }

    /**
     * Shows the allergen group and hides the other three, as the other show*Layout methods do for
     * their own groups.
     */
    private void showAllergenLayout() {
        allergenLayout.setVisibility(View.VISIBLE);
        hideRegularLayout();
        hidePrescriptionLayout();
        hideCompoundLayout();
    }

    private void showCompoundLayout() {
        compoundLayout.setVisibility(View.VISIBLE);
        hideRegularLayout();
        hidePrescriptionLayout();
        hideAllergenLayout();
    }

    /**
     * Replaces the contents of contentHolder with one red text view per message, reveals the title
     * bar, scrolls to the top, then gives focus and accessibility focus to the title bar. Each
     * message is set as a CharSequence, so any spans it carries are kept, and LinkMovementMethod
     * makes link spans clickable.
     */
    private void showErrors(List errs) {
        findViewById(R.id.contentTitleBar).setVisibility(View.VISIBLE);
        ViewGroup holder = findViewById(R.id.contentHolder);
        holder.removeAllViews();
        // The dip values are converted to pixels for this screen: at density 2.0, 5dp becomes 10px
        // of spacing and 3dp becomes 6px.
        int linePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        for (int i = 0; i < errs.size(); i++) {
            CVSHelveticaTextView cnt = new CVSHelveticaTextView(this);
            cnt.setMovementMethod(LinkMovementMethod.getInstance());
            cnt.setTextColor(getResources().getColor(R.color.red_text_color));
            cnt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cvs_regular_text_size));
            LinearLayout.LayoutParams lpMrgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first message gets no top margin and the 3dp bottom margin; every later one gets
            // 5dp on top and none below. With three messages at density 2.0, the top and bottom
            // margins are 0 and 6px, then 10px and 0 twice.
            int bottomMargin = i == 0 ? topMargin : 0;
            lpMrgParams.setMargins(0, i == 0 ? 0 : linePadding, 0, bottomMargin);
            cnt.setLayoutParams(lpMrgParams);
            // The list is raw, so each element is cast; a non-CharSequence element would throw
            // ClassCastException.
            cnt.setText((CharSequence) errs.get(i));
            holder.addView(cnt);
        }
        // Both scroll calls target the top, so the new error list at the top of the page is in
        // view.
        ScrollView sv = (ScrollView) findViewById(R.id.cvsContentScrollable);
        sv.fullScroll(ScrollView.FOCUS_UP);
        sv.smoothScrollTo(0, 0);
        // A zero-delay post runs the focus request after the current message is handled, once the
        // views added above are in place. The title bar is made focusable first, because
        // requestFocus does nothing on a view that cannot take focus.
        findViewById(R.id.contentTitleBar).postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.contentTitleBar).setFocusable(true);
                findViewById(R.id.contentTitleBar).requestFocus();
                findViewById(R.id.contentTitleBar).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }, 0);
    }

    private void showPrescriptionLayout() {
        prescriptionLayout.setVisibility(View.VISIBLE);
        hideRegularLayout();
        hideCompoundLayout();
        hideAllergenLayout();
    }

    private void showRegularLayout() {
        regularLayout.setVisibility(View.VISIBLE);
        hideCompoundLayout();
        hidePrescriptionLayout();
        hideAllergenLayout();
    }

    /**
     * Calls the inherited pauseSession and then resumeSession before the default back handling,
     * which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        pauseSession();
        resumeSession();
        super.onBackPressed();
    }

    /**
     * Builds two raw maps for one event. The business map holds the interaction type, a completed
     * status, the getIPAddress value when non-empty, and the member id under the session key. The
     * request map holds the drug name, the prescriber name for claims that are not autoApproved,
     * and the claim number from SClaimDetails. Both maps go to AnalyticsTracker.trackEccrEvent.
     */
    public void trackEccrEvent() {
        HashMap eccrBusiness = new HashMap();
        HashMap eccrRequest = new HashMap();
        eccrBusiness.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.CLONE_FLOW.getValue());
        eccrBusiness.put(EccrField.INTERACTION_RESULT.getValue(), EccrField.INTERACTION_STATUS_COMPLETED.getValue());

        String ipAddress = getIPAddress();

        if (ipAddress != null && ipAddress.length() > 0) {
            eccrBusiness.put(EccrField.CLIENT_CHANNEL_ID.getValue(), ipAddress);
        }
        // SessionID
        String sessionID;
        // The SESSIONID entry is filled with the member id from UserProfileStore. HashMap accepts
        // null, so the entry is put even when the id is null.
        sessionID = UserProfileStore.getInstance().getMemberId();
        eccrBusiness.put(EccrField.SESSIONID.getValue(), sessionID);

        // Rx Name
        if (getAccount().getDrug() != null) {
            // Regular claims report the abbreviated product name and other types the plain name.
            // With no drug on the account, the key is left out.
            if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
                eccrRequest.put(EccrField.ECCR_RX_NAME.getValue(), getAccount().getDrug().getAbbreviatedProductName());
            } else {
                eccrRequest.put(EccrField.ECCR_RX_NAME.getValue(), getAccount().getDrug().getName());
            }
        }

        // Prescriber Name
        String prescribername = "";
        // Both name parts must be non-null, or an empty string is sent: a prescriber with only a
        // last name is reported as "".
        if (getAccount().getPrescriber() != null
                && getAccount().getPrescriber().getFirstName() != null
                && getAccount().getPrescriber().getLastName() != null) {
            prescribername = getAccount().getPrescriber().getFirstName() + " " + getAccount().getPrescriber().getLastName();
        }

        if (!getAccount().autoApproved) {
            eccrRequest.put(EccrField.ECCR_PRESCRIBER_NAME.getValue(), prescribername);
        }
        // Claim Number
        String claimNumber = SClaimDetails.getInstance().getStaticValueNo();
        // Put for every claim type, whatever SClaimDetails currently holds.
        eccrRequest.put(EccrField.ECCR_CLAIM_NUMBER.getValue(), claimNumber);
        AnalyticsTracker.trackEccrEvent(eccrBusiness, eccrRequest, AnalyticsTracker.AnalyticsProvider.ECCR);
    }

    /**
     * Collects page-view keys into one map and sends them as a single event. Keys tied to the user
     * are conditional. The login and registration keys are added only when logged in. Patient id
     * needs both sensitive data enabled and a non-empty stored id. Location is added only when
     * sensitive data is enabled.
     */
    private void trackPageLoad() {
        HashMap cvs_map = new HashMap();

        cvs_map.put(CvsAnalyticsKey.CVS_PAGE.getAnalyticsName(), AnalyticsTag.CVS_PAGE_CLONE_CLAIM_RX_TYPE_PAGES.getTrackingValue());
        if (sessionManager.isLoggedIn()) {
            // Patient id is added only when the app info enables sensitive data and the stored id
            // is non-empty.
            if (((DorteviaApp) DorteviaApp.getAppContext()).getAppInfoResponse().isSensitiveDataEnabled() && !PreferencesHelper.getInstance().getPatientId().equalsIgnoreCase("")) {
                cvs_map.put(CvsAnalyticsKey.CVS_PATIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getPatientId());
            }

            // The benefit client id is added only when its stored preference is non-empty.
            if (!PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID).equalsIgnoreCase("")) {
                cvs_map.put(CvsAnalyticsKey.CVS_CLIENT_ID.getAnalyticsName(), PreferencesHelper.getInstance().getValue(PreferenceKey.BENEFIT_CLIENT_ID));
            }
            cvs_map.put(CvsAnalyticsKey.CVS_LOGIN_STATE.getAnalyticsName(), AnalyticsTag.CVS_LOGIN_STATE.getTrackingValue());
            cvs_map.put(CvsAnalyticsKey.CVS_RX_REGISTRATION_STATE.getAnalyticsName(), AnalyticsTag.CVS_REGISTRATION_STATE.getTrackingValue());

        }
        cvs_map.put(CvsAnalyticsKey.CVS_MCID.getAnalyticsName(), AnalyticsTag.CVS_MID.getTrackingValue());
        cvs_map.put(CvsAnalyticsKey.CVS_PLATFORM.getAnalyticsName(), AnalyticsTag.CVS_PLATFORM.getTrackingValue());

        cvs_map.put(CvsAnalyticsKey.CVS_SUBSECTION1.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        cvs_map.put(CvsAnalyticsKey.CVS_SUBSECTION2.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        cvs_map.put(CvsAnalyticsKey.CVS_SUBSECTION3.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        cvs_map.put(CvsAnalyticsKey.CVS_SUBSECTION4.getAnalyticsName(), AnalyticsTag.CVS_SUBMIT_RX_CLAIM_PAGE_SECTION.getTrackingValue());
        cvs_map.put(CvsAnalyticsKey.CVS_PAGE_DETAIL.getAnalyticsName(), AnalyticsTag.CVS_PAGE_DETAIL_CLONE_CLAIM_RX_TYPE_PAGES.getTrackingValue());
        // The environment name is the entry of the env_array resource at the stored environment
        // position.
        String[] strArray = getResources().getStringArray(R.array.env_array);
        cvs_map.put(CvsAnalyticsKey.CVS_ENVIRONMENT.getAnalyticsName(), strArray[PreferencesHelper.getInstance().getEnvPosition()]);

        DorteviaApp application = (DorteviaApp) DorteviaApp.getAppContext();
        if (application.getAppInfoResponse().isSensitiveDataEnabled()) {
            cvs_map.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), AnalyticsTracker.getStateCityIp(this));
        }
        cvs_map.put(CvsAnalyticsKey.CC_ENCRYPTION_TEST.getAnalyticsName(), AnalyticsTag.CVS_ENCRYPTION_TRACK_STATE.getTrackingValue());
        // User type is one of two fixed tags, picked from the app's ICE utility state after login.
        if(application.getIceUtil().isIceEnabledAfterLogin()) {
            cvs_map.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.ICE_USER.getTrackingValue());
        } else {
            cvs_map.put(CvsAnalyticsKey.CVS_USER_TYPE.getAnalyticsName(), AnalyticsTag.NON_ICE_USER.getTrackingValue());

        }

        // Uses the same order as the layout choice in onCreate; any unmatched code is reported as
        // Foreign.
        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode()))
            cvs_map.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TYPE.getAnalyticsName(), "Regular");
        else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
            cvs_map.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TYPE.getAnalyticsName(), "Allergen");
        } else if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
            cvs_map.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TYPE.getAnalyticsName(), "Compound");
        } else
            cvs_map.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TYPE.getAnalyticsName(), "Foreign");

        cvs_map.put(CvsAnalyticsKey.CVS_REGISTRATION_SELF_SERVICE_TRANSACTION_START.getAnalyticsName(), AnalyticsTag.FORM_START_1.getTrackingValue());
        cvs_map.put(CvsAnalyticsKey.CVS_DEVICE_VERSION.getAnalyticsName(), getDeviceName());

        // Sent once per call with every key gathered above.
        AnalyticsTracker.trackEvent(AnalyticsEvent.CVS_PAGE_CLONE_CLAIM_RX_TYPE_PAGES.getTrackingName(), cvs_map, AnalyticsTracker.AnalyticsProvider.ADOBE);
    }

    /**
     * Runs only when EvnoRoSessionHolder is not enabled. It parses the label JSON from
     * EvnoRoSessionHolder and, if that has a CloneClaimForm object, sets the titles, hints, error
     * texts and button texts of every group from it, then stores the six date messages. Several
     * views share one key, for example onlyNumbersHint on four views. Without the CloneClaimForm
     * key nothing changes and the message fields stay null.
     */
    public void loadLabelsFromJson() {

        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                // Any exception while parsing or setting texts is caught below. Views set before
                // it keep their new text, and everything after it, the six message fields
                // included, stays as it was.
                JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());

                if (labels.has("CloneClaimForm")) {
                    // From here on, labels means the nested CloneClaimForm object, and each key
                    // below is read from it.
                    labels = labels.getJSONObject("CloneClaimForm");

                    ((CVSHelveticaTextView) findViewById(R.id.rcDateFilledTitle)).setText(getJsonString("title", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcDateFilledTitleHint)).setText(getJsonString("titleHint", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcDateFilledLabel)).setText(getJsonString("date", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcDateFilledHint)).setText(getJsonString("dateHint", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcDateFilledError)).setText(getJsonString("dateError", labels));
                    ((Button) findViewById(R.id.cloneFormContinueBtn)).setText(getJsonString("continue", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.cloneFormCancelBtn)).setText(getJsonString("cancel", labels));
                    //tax
                    ((CVSHelveticaTextView) findViewById(R.id.rcTaxChargedTitle)).setText(getJsonString("tax", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcTaxChargedTitleHint)).setText(getJsonString("taxHint", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcTaxChargedError)).setText(getJsonString("taxError", labels));
                    //regular
                    ((CVSHelveticaTextView) findViewById(R.id.rcRxNumberTitle)).setText(getJsonString("rxRegularTitle", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcRxNumberTitleHint)).setText(getJsonString("rxRegularTitleHint", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcRxNumberError)).setText(getJsonString("rxRegularTitleHintError", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.rcRefillCodeSpinnerTitle)).setText(getJsonString("refillCode", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcRefillCodeSpinnerTitleHint)).setText(getJsonString("refillCodeHint", labels));
                    ((CVSHelveticaTextView) findViewById(R.id.rcRefillCodeSpinnerError)).setText(getJsonString("refillCodeError", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.rcAmountChargedTitle)).setText(getJsonString("amountCharged", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.rcAmountChargedError)).setText(getJsonString("amountChargedError", labels));

                    //allergen
                    ((CVSHelveticaTextView) findViewById(R.id.acAllergenCostVialTitle)).setText(getJsonString("costPerVial", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.acAllergenCostVialError)).setText(getJsonString("costPerVialError", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.acAllergenCostVialTitleHint)).setText(getJsonString("onlyNumbersHint", labels));


                    ((CVSHelveticaTextView) findViewById(R.id.acAllergenPrepFeesTitle)).setText(getJsonString("allergenPrep", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.acAllergenPrepFeesTitleHint)).setText(getJsonString("onlyNumbersHint", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.acAllergenPrepFeesError)).setText(getJsonString("onlyNumbersHint", labels));

                    //compound
                    ((CVSHelveticaTextView) findViewById(R.id.ccCompoundCostTitle)).setText(getJsonString("compoundCost", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.ccCompoundCostTitleHint)).setText(getJsonString("onlyNumbersHint", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.ccCompoundCostError)).setText(getJsonString("compoundCostError", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.ccPreparationFeesTitle)).setText(getJsonString("compoundPrep", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.ccPreparationFeesTitleHint)).setText(getJsonString("onlyNumbersHint", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.ccPreparationFeesError)).setText(getJsonString("compoundPrepError", labels));
                    //foreign
                    ((CVSHelveticaTextView) findViewById(R.id.fcAmountChargedTitle)).setText(getJsonString("refillCode", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.fcAmountChargedError)).setText(getJsonString("refillCodeError", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.fcCoPayAmountTitle)).setText(getJsonString("foreignCost", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.fcCoPayAmountTitleHint)).setText(getJsonString("foreignCostHint", labels));

                    ((CVSHelveticaTextView) findViewById(R.id.fcCoPayAmountError)).setText(getJsonString("amountChargedError", labels));

                    // Set last, so they load only if every setText above succeeded; the date
                    // checks and updateMedicareLabel read them.
                    invalidDateMessage = getJsonString("validDateFilled", labels);
                    deleteClaimMessage = getJsonString("deleteClaim", labels);
                    yearErrorMessage = getJsonString("dateFilledErrorYear", labels);
                    yearHintMessage = getJsonString("dateFilledErrorYearHint", labels);
                    threeYearErrorMessage = getJsonString("dateFilledError3years", labels);
                    threeYearHintMessage = getJsonString("dateFilledError3YearsHint", labels);

                }

            } catch (Exception e) {
                // Only logged. The form stays usable with the layout's own texts and with null
                // date messages.
                Log.e(logTag, "error occurred at " + e.getMessage());
            }
        }

    }
}
