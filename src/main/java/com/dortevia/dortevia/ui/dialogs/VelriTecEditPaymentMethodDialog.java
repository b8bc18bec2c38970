/*
 * Shows a dialog where the user either keeps one of the saved payment accounts or enters a new
 * card number with an expiry month and year. The constructor inflates the layout and wires radio
 * buttons, spinners and a text watcher, and their callbacks all call changeSaveButtonState, which
 * enables save only when the chosen option is complete. Pressing save runs processData. A saved
 * account that has not expired goes to setResult, which reports it to the owning
 * VelriTecVerifyActivity and dismisses the dialog. A new card is validated, errors appear through
 * the activity's dialogs, and a valid card is handed to an asynchronous verify task; the expiry
 * picked in the spinners lives in the shared mExpCalendar.
 */
package com.dortevia.dortevia.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortevia.dortevia.BaseVelriTecSpinnerAdapter;
import com.dortevia.dortevia.VelriTecBaseActivity;
import com.dortevia.dortevia.VelriTecVerifyActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.ViewUtils;

import app.analytics2.AnalyticsTracker;

import app.analytics.ActionLabel;
import app.analytics.EventName;

import app.model.Order.SplitEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VelriTecEditPaymentMethodDialog extends Dialog implements View.OnClickListener {

    private static final String ZERO = "0";
    private static final int YEARS_QTY = 15;
    private static final int CARD_MINIMAL_LENGTH = 15;


    private Button mCloseButton;
    /**
     * Owning activity; besides resources it supplies isCardExpired, showDialog, showErrorMessage
     * and onPaymentSelected, which this dialog relies on.
     */
    private final VelriTecVerifyActivity mContext;
    /**
     * Saved accounts to choose from; when this or mCurrentPaymentAcc is null the dialog offers
     * only the new-card form.
     */
    private final List<SplitEntry> mElectronicPaymentAccountList;
    /**
     * Account selected before the dialog opened; its name picks the initial spinner row and its
     * pair is copied into a newly entered card.
     */
    private final SplitEntry mCurrentPaymentAcc;
    private Button mPositiveButton;
    private EditText mEdtDeliveryCardNumber;
    private Spinner mExpMonthSpinner;
    private Spinner mExpYearSpinner;

    public class PaymentAccountAdapter extends BaseVelriTecSpinnerAdapter<SplitEntry> {
        public PaymentAccountAdapter(VelriTecVerifyActivity organization, List<SplitEntry> list) {
            super(organization, list);
        }

        /**
         * Builds a row label from the account value, a space, then either the pair (when kind is
         * empty) or the expiration template filled with kind.
         */
        @Override
        public String itemToString(int position) {
            SplitEntry cardInfo = getItem(position);
            String templateId = cardInfo.getKind();
            String resultId;
            if (TextUtils.isEmpty(templateId)) {
                resultId = cardInfo.getPair();
            } else {
                resultId = VelriTecEditPaymentMethodDialog.this.mContext.getString(R.string.edit_payment_method_expiration_date_template, templateId);
            }
            StringBuilder builder = new StringBuilder();
            builder.append(cardInfo.getValue());
            builder.append(" ");
            builder.append(resultId);
            return builder.toString();
        }
    }

    private RadioButton mCheckExistingPayment;
    private RadioButton mCheckNewPayment;
    private Spinner mExistingPaymentMethodSpinner;
    /**
     * Holds the chosen expiry; the month spinner writes its month field, the year spinner its year
     * field, and processData formats both back out.
     */
    private Calendar mExpCalendar;

    /**
     * Two-digit month of the calendar, e.g. "03" for March, so month strings built here always
     * have two characters.
     */
    private String getMonthString(Calendar calendar) {
        return new SimpleDateFormat("MM").format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Last two digits of the calendar year, which processData requires to be exactly two
     * characters.
     */
    private String getYearString(Calendar calendar) {
        return new SimpleDateFormat("yy").format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Row 0 is the hint and rows 1 to 15 are consecutive years starting with the calendar's own
     * year; each pass advances the passed calendar a year (field 1 is Calendar.YEAR), so callers
     * pass a fresh instance rather than mExpCalendar.
     */
    private List<CharSequence> getYearStringList(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        ArrayList<CharSequence> rtn = new ArrayList(15);
        rtn.add(0, this.mContext.getString(R.string.year_hint));
        for (int i = 1; i <= 15; i++) {
            Date date = new Date(calendar.getTimeInMillis());
            calendar.add(1, 1);
            rtn.add(i, dateFormat.format(date));
        }
        return rtn;
    }

    private void hideKeyboard() {
        ((InputMethodManager) this.mContext.getSystemService("input_method")).hideSoftInputFromWindow(this.mEdtDeliveryCardNumber.getWindowToken(), 0);
    }

    private void initPaymentControls() {
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Keeps the card number grouped in blocks of four digits separated by spaces
                if (s.length() > 0 && s.length() % 5 == 0 && ' ' == s.charAt(s.length() - 1)) {
                    // Deleting back over a group leaves a trailing space at a fifth position, e.g.
                    // "1234 5" minus one digit gives "1234 ", and the space is dropped so the text
                    // becomes "1234".
                    s.delete(s.length() - 1, s.length());
                }
                // A digit landing on a fifth position gets a space before it, e.g. the fifth digit
                // turns "12345" into "1234 5"; once three spaces exist the split yields four parts
                // and the test fails, so at most four groups appear, as in "1234 5678 9012 3456".
                if (s.length() > 0 && s.length() % 5 == 0 && Character.isDigit(s.charAt(s.length() - 1)) && TextUtils.split(s.toString(), String.valueOf(' ')).length <= 3) {
                    s.insert(s.length() - 1, String.valueOf(' '));
                }
                // Any typed text switches the choice to the new-card option.
                if (!s.toString().equalsIgnoreCase("")) {
                    VelriTecEditPaymentMethodDialog.this.mCheckNewPayment.setChecked(true);
                }
                VelriTecEditPaymentMethodDialog.this.changeSaveButtonState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        this.mEdtDeliveryCardNumber = (EditText) findViewById(R.id.edt_card_number);
        this.mEdtDeliveryCardNumber.setHint(Html.fromHtml(this.mContext.getString(R.string.credit_card_hint)));
        this.mEdtDeliveryCardNumber.addTextChangedListener(watcher);
        // The day is pinned to 1 so later month changes cannot overflow: on the 31st, setting a
        // 30-day month would roll the lenient calendar into the following month.
        this.mExpCalendar = Calendar.getInstance();
        this.mExpCalendar.set(Calendar.DAY_OF_MONTH, 1);
        this.mExpMonthSpinner = (Spinner) findViewById(R.id.exp_month_spinner);
        ArrayAdapter<CharSequence> monthsAdapter = new ArrayAdapter(this.mContext, R.layout.spinner_center_textview, this.mContext.getResources().getTextArray(R.array.month_list));
        monthsAdapter.setDropDownViewResource(17367049);
        this.mExpMonthSpinner.setAdapter(monthsAdapter);
        this.mExpMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Starts false so the selection callback fired when the adapter is first attached does
            // not pop open the year picker.
            public boolean firstSelectionSeen;

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hint row; only a real month switches to the new-card option.
                if (position > 0) {
                    VelriTecEditPaymentMethodDialog.this.mCheckNewPayment.setChecked(true);
                }
                // Row n is month n, stored as the zero-based Calendar.MONTH value (field 2), so
                // row 1 (January) sets 0.
                VelriTecEditPaymentMethodDialog.this.mExpCalendar.set(2, position - 1);
                // Opens the year picker after a month is chosen, but not for the initial selection
                if (this.firstSelectionSeen) {
                    VelriTecEditPaymentMethodDialog.this.mExpYearSpinner.performClick();
                } else {
                    this.firstSelectionSeen = true;
                }
                VelriTecEditPaymentMethodDialog.this.changeSaveButtonState();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                VelriTecEditPaymentMethodDialog.this.changeSaveButtonState();
            }
        });
        this.mExpYearSpinner = (Spinner) findViewById(R.id.exp_year_spinner);
        // A fresh Calendar instance is passed because getYearStringList advances the calendar it
        // receives.
        ArrayAdapter<CharSequence> yearsAdapter = new ArrayAdapter(this.mContext, R.layout.spinner_center_textview, getYearStringList(Calendar.getInstance()));
        yearsAdapter.setDropDownViewResource(17367049);
        // Captured once at setup so year rows map to fixed years even after selections change
        // mExpCalendar's year.
        final int currYear = this.mExpCalendar.get(1);
        this.mExpYearSpinner.setAdapter(yearsAdapter);
        this.mExpYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    VelriTecEditPaymentMethodDialog.this.mCheckNewPayment.setChecked(true);
                }
                // Row p means year currYear + p - 1: row 1 is the current year and row 15 is
                // fourteen years ahead, matching getYearStringList.
                VelriTecEditPaymentMethodDialog.this.mExpCalendar.set(1, (currYear + position) - 1);
                VelriTecEditPaymentMethodDialog.this.changeSaveButtonState();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                VelriTecEditPaymentMethodDialog.this.changeSaveButtonState();
            }
        });
    }

    private void initViews(Context context) {
        this.mCheckExistingPayment = (RadioButton) findViewById(R.id.check_existing);
        this.mCheckNewPayment = (RadioButton) findViewById(R.id.check_new_payment);
        // Each radio listener unchecks the other option when its own becomes checked, so the two
        // choices exclude each other, then refreshes the save button.
        this.mCheckExistingPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    VelriTecEditPaymentMethodDialog.this.mCheckNewPayment.setChecked(false);
                    VelriTecEditPaymentMethodDialog.this.changeSaveButtonState();
                }
            }
        });
        this.mCheckNewPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    VelriTecEditPaymentMethodDialog.this.mCheckExistingPayment.setChecked(false);
                    VelriTecEditPaymentMethodDialog.this.changeSaveButtonState();
                }
            }
        });
        View oneCardMethod = findViewById(R.id.one_method_block);
        initPaymentControls();
        // The buttons are looked up before the setChecked calls below, because those fire the
        // radio listeners, which call changeSaveButtonState and use mPositiveButton.
        this.mCloseButton = (Button) findViewById(R.id.btn_close);
        this.mCloseButton.setOnClickListener(this);
        this.mPositiveButton = (Button) findViewById(R.id.btn_positive);
        this.mPositiveButton.setOnClickListener(this);
        this.mExistingPaymentMethodSpinner = (Spinner) findViewById(R.id.existing_payment_method_spinner);
        // Without saved accounts or a current account, only the new-card block is shown and its
        // option is selected.
        if (this.mElectronicPaymentAccountList == null || this.mCurrentPaymentAcc == null) {
            this.mCheckNewPayment.setChecked(true);
            findViewById(R.id.existing_block).setVisibility(View.GONE);
            findViewById(R.id.add_new_payment_method_block).setVisibility(View.VISIBLE);
            return;
        }
        this.mCheckExistingPayment.setChecked(true);
        // Several accounts get a spinner preselected on the row whose name matches the current
        // account; if none matches, the spinner keeps its default row.
        if (this.mElectronicPaymentAccountList.size() > 1) {
            PaymentAccountAdapter forPaymentMethod = new PaymentAccountAdapter(this.mContext, this.mElectronicPaymentAccountList);
            this.mExistingPaymentMethodSpinner.setAdapter(forPaymentMethod);
            for (int i = 0; i < this.mExistingPaymentMethodSpinner.getAdapter().getCount(); i++) {
                if (this.mElectronicPaymentAccountList.get(i).getName().equals(this.mCurrentPaymentAcc.getName())) {
                    this.mExistingPaymentMethodSpinner.setSelection(i);
                    break;
                }
            }
            this.mExistingPaymentMethodSpinner.setVisibility(View.VISIBLE);
            oneCardMethod.setVisibility(View.GONE);
            return;
        }
        // With a single account it is shown as static text: the masked number plus either its pair
        // or the expiration template filled with its kind, like
        // PaymentAccountAdapter.itemToString.
        SplitEntry paymentMethod = this.mElectronicPaymentAccountList.get(0);
        ((TextView) findViewById(R.id.txt_card_number)).setText(ViewUtils.maskShippingNumber(this.mContext, paymentMethod.getValue()));
        String expirationDateTemplateId = paymentMethod.getKind();
        if (TextUtils.isEmpty(expirationDateTemplateId)) {
            ((TextView) findViewById(R.id.txt_billing_expiration_date)).setText(paymentMethod.getPair());
        } else {
            ((TextView) findViewById(R.id.txt_billing_expiration_date)).setText(this.mContext.getString(R.string.expiration_date_template, new Object[]{expirationDateTemplateId}));
        }
        oneCardMethod.setVisibility(View.VISIBLE);
        this.mExistingPaymentMethodSpinner.setVisibility(View.GONE);
    }

    /**
     * Copies list entries in order into a new array of the same size; an empty list gives an empty
     * array.
     */
    private String[] listToArray(List<String> list) {
        int size = list.size();
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Returns the account to apply, or null when nothing should be applied now: on validation
     * errors, on an expired saved account, and after a valid new card is handed to the verify
     * task.
     */
    private SplitEntry processData() {
        // The new-card path runs when there are no saved accounts or when the new-card option is
        // selected.
        if (this.mElectronicPaymentAccountList == null || !this.mCheckExistingPayment.isChecked()) {
            SplitEntry paymentMethod = new SplitEntry();
            if (this.mCurrentPaymentAcc != null) {
                paymentMethod.setPair(this.mCurrentPaymentAcc.getPair());
            }
            String cardNumber = this.mEdtDeliveryCardNumber.getText().toString();
            // Spaces inserted by the watcher are stripped so the length test and last-four digits
            // see digits only; e.g. "1234 5678 9012 345" becomes 15 characters and passes.
            String cardNumber2 = cardNumber.replaceAll(" ", "");
            paymentMethod.setOwner(cardNumber2);
            boolean errorOnCardNumber = TextUtils.isEmpty(cardNumber2) || cardNumber2.length() < 15;
            String lastCardDigits = "";
            if (!errorOnCardNumber) {
                // Last four digits, used only in the card-expired message.
                lastCardDigits = cardNumber2.substring(cardNumber2.length() - 4);
            }
            String monthInString = getMonthString(this.mExpCalendar);
            boolean errorOnMonth = false;
            if (TextUtils.isEmpty(monthInString) || ZERO.equals(monthInString)) {
                errorOnMonth = true;
            }
            if (monthInString.length() == 1) {
                monthInString = ZERO + monthInString;
            } else if (!errorOnMonth) {
                int month = Integer.parseInt(monthInString);
                if (month > 12 || month < 1) {
                    errorOnMonth = true;
                }
            }
            String yearInString = getYearString(this.mExpCalendar);
            boolean errorOnYear = TextUtils.isEmpty(yearInString) || yearInString.length() != 2;
            // Stored as "MM/yy", e.g. month 3 gives "03/" followed by the two-digit year.
            paymentMethod.setKind(monthInString + "/" + yearInString);
            String expirationDate = paymentMethod.getKind();
            boolean cardExpired;
            // Expiry is checked only when month and year are well formed; otherwise cardExpired
            // stays false and the format errors are reported instead.
            if (errorOnMonth || errorOnYear || TextUtils.isEmpty(expirationDate)) {
                cardExpired = false;
            } else {
                cardExpired = this.mContext.isCardExpired(expirationDate);
            }
            // Format errors are shown first; because of the short-circuit, the expired-card
            // message appears only when there are none.
            if (showErrorsIfNeeded(errorOnCardNumber, errorOnMonth, errorOnYear) || showCreditCardExpirationIfNeeded(cardExpired, lastCardDigits)) {
                return null;
            }
            VelriTecBaseActivity.advanceStep(ActionLabel.ER_STEP2CI);
            String[] expirationDateSplit = expirationDate.split("/");
            // The card is submitted asynchronously, so this path always returns null and the
            // dialog is not closed here; the task receives this dialog to finish the flow.
            // The verify task reads the card number, the CCV (not asked here), the expiration date and the key.
            new VelriTecVerifyActivity.PaymentVerifyTask(this, this.mContext, 1111).execute(new String[]{cardNumber2, "", expirationDateSplit[0] + "/" + expirationDateSplit[1], getContext().getString(R.string.ccnum_encode_key)});
            return null;
        } else {
            int position = 0;
            // With one account the spinner is hidden, so index 0 is used instead of its selection.
            if (this.mElectronicPaymentAccountList.size() > 1) {
                position = this.mExistingPaymentMethodSpinner.getSelectedItemPosition();
            }
            SplitEntry paymentAccount = this.mElectronicPaymentAccountList.get(position);
            // Only a saved account that has not expired is returned; an expired one shows an error
            // with its value and the dialog stays open.
            if (!this.mContext.isCardExpired(paymentAccount.getKind())) {
                VelriTecBaseActivity.advanceStep(ActionLabel.ER_STEP2C);
                return paymentAccount;
            }
            this.mContext.showErrorMessage(paymentAccount.getValue());
            return null;
        }
    }

    /**
     * When the card is expired, shows the activity's message dialog with the expired-card text
     * naming the last digits and a prompt to enter a new card, and returns true so processData
     * stops; otherwise returns false.
     */
    private boolean showCreditCardExpirationIfNeeded(boolean cardExpired, String lastCardDigits) {
        if (!cardExpired) {
            return false;
        }
        List<String> messages = new ArrayList();
        Bundle args = new Bundle();
        messages.add(this.mContext.getString(R.string.credit_card_expired_pattern, new Object[]{lastCardDigits}));
        messages.add(this.mContext.getString(R.string.enter_new_card));
        args.putStringArray("messages_str_extra", messages.toArray(new String[0]));
        this.mContext.showDialog(303, args);
        return true;
    }

    /**
     * Collects one message per failed check, in the order card number, month, year; returns false
     * when none failed, otherwise shows them in the activity's message dialog and returns true.
     */
    private boolean showErrorsIfNeeded(boolean errorOnCardNumber, boolean errorOnMonth, boolean errorOnYear) {
        List<String> messages = new ArrayList();
        Bundle args = new Bundle();
        if (errorOnCardNumber) {
            messages.add(resourceToString(R.string.credit_card_adding_error));
        }
        if (errorOnMonth) {
            messages.add(resourceToString(R.string.enter_valid_month));
        }
        if (errorOnYear) {
            messages.add(resourceToString(R.string.enter_valid_year));
        }
        if (messages.isEmpty()) {
            return false;
        }
        args.putStringArray("messages_str_extra", listToArray(messages));
        this.mContext.showDialog(303, args);
        return true;
    }

    /**
     * Save is enabled for a saved account, or for a new card with at least 15 characters (spaces
     * included) and both month and year rows past the hint; e.g. "1234 5678 901" has 13 characters
     * and keeps it disabled.
     */
    public void changeSaveButtonState() {
        String cardNumber = this.mEdtDeliveryCardNumber.getText().toString();
        if (this.mCheckExistingPayment.isChecked() || (this.mCheckNewPayment.isChecked() && cardNumber.length() >= 15 && this.mExpMonthSpinner.getSelectedItemPosition() > 0 && this.mExpYearSpinner.getSelectedItemPosition() > 0)) {
            this.mPositiveButton.setEnabled(true);
        } else {
            this.mPositiveButton.setEnabled(false);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                hideKeyboard();
                // Closing after starting a new card (text typed or a year chosen) asks the
                // activity to show another dialog instead of dismissing; otherwise the dialog is
                // removed from the activity and dismissed.
                if (this.mCheckNewPayment.isChecked() && (!TextUtils.isEmpty(this.mEdtDeliveryCardNumber.getText().toString()) || this.mExpYearSpinner.getSelectedItemPosition() > 0)) {
                    this.mContext.showDialog(7);
                    return;
                } else {
                    this.mContext.removeDialog(5);
                    dismiss();
                    return;
                }
            case R.id.btn_positive:
                // A null result leaves the dialog open; the error dialogs or the verify task carry
                // on from there.
                SplitEntry editedPaymentMethod = processData();
                if (editedPaymentMethod != null) {
                    setResult(editedPaymentMethod);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public VelriTecEditPaymentMethodDialog(VelriTecVerifyActivity context, List<SplitEntry> electronicPaymentAccount, SplitEntry currentPaymentAcc) {
        super(context, R.style.RemoveDialogTheme);
        this.mContext = context;
        this.mElectronicPaymentAccountList = electronicPaymentAccount;
        this.mCurrentPaymentAcc = currentPaymentAcc;
        // The layout is set before initViews because every findViewById there needs it, and the
        // three fields are assigned first because initViews reads them.
        setContentView(R.layout.easy_refill_edit_payment_method_dialog);
        initViews(this.mContext);
    }

    /**
     * Records the change in analytics and on the shared order's counter, hides the keyboard, hands
     * the account to the activity and closes the dialog; onClick calls it for a valid saved
     * account.
     */
    public void setResult(SplitEntry curPayment) {
        AnalyticsTracker.trackEvent(EventName.ER_PAYMENT_INFORMATION_CHANGED.getLabel(), AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        VelriTecBaseActivity.VelriTecOrderHolder.getOrder().incrementPaymentInfoChanges();
        hideKeyboard();
        this.mContext.onPaymentSelected(curPayment);
        dismiss();
    }

    /**
     * Looks the string up through the activity's resources.
     */
    private String resourceToString(int resourceId) {
        return this.mContext.getResources().getString(resourceId);
    }
}
