/*
 * Validates and stores the prescription details of a claim. onCreate builds a summary line from
 * the account's pharmacy and prescriber, and refills the form from the account's drug when one
 * with a name exists, so stepping back keeps earlier entries. On Next, validateForm checks every
 * field and toggles each error label. Only when all checks pass is a new DrugDetails built from
 * the trimmed text and stored on the account together with its fill date, and the receipt upload
 * screen opened.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetails;
import com.dortevia.dortevia.util.Validator;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Prescription details of a regular claim, after the pharmacy and prescriber: drug name, Rx number,
 * fill date, quantity, days supply and the amount paid. The fill date must be a real MM/dd/yyyy date,
 * not in the future and within the last year; the amount must be above zero with at most two
 * decimals; quantity and days supply must be whole numbers above zero. Valid details become the
 * claim's drug and the flow goes on to the receipts.
 */
public class RxReviewClaimDetailActivity extends RxBaseActivity {

    /**
     * rxNumberEdit has no error label and no check, so any text, including an empty one, is
     * accepted.
     */
    private CVSHelveticaEditText drugNameEdit, rxNumberEdit, fillDateEdit, quantityEdit, daysSupplyEdit, amountEdit;
    private CVSHelveticaTextView drugNameError, fillDateError, quantityError, daysSupplyError, amountError;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_review_claim_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CVSHelveticaTextView summary = findViewById(R.id.claim_detail_summary_textview);
        drugNameEdit = findViewById(R.id.claim_drug_name_edittext);
        rxNumberEdit = findViewById(R.id.claim_rx_number_edittext);
        fillDateEdit = findViewById(R.id.claim_fill_date_edittext);
        quantityEdit = findViewById(R.id.claim_quantity_edittext);
        daysSupplyEdit = findViewById(R.id.claim_days_supply_edittext);
        amountEdit = findViewById(R.id.claim_amount_edittext);
        drugNameError = findViewById(R.id.claim_drug_name_error);
        fillDateError = findViewById(R.id.claim_fill_date_error);
        quantityError = findViewById(R.id.claim_quantity_error);
        daysSupplyError = findViewById(R.id.claim_days_supply_error);
        amountError = findViewById(R.id.claim_amount_error);
        Button next = findViewById(R.id.claim_detail_next_btn);
        next.setOnClickListener(this);
        // getPharmacy and getPrescriber are called on without null checks, so earlier steps must
        // have set both before this screen opens.
        summary.setText(getString(R.string.claim_detail_summary, getAccount().getPharmacy().getPharmacyName(),
                getAccount().getPrescriber().getFirstName() + " " + getAccount().getPrescriber().getLastName()));
        DrugDetails drug = getAccount().getDrug();
        // Prefills only for a drug that has a name; otherwise the fields keep their layout
        // defaults.
        if (drug != null && drug.getName() != null) {
            drugNameEdit.setText(drug.getName());
            rxNumberEdit.setText(drug.getRxNumber());
            fillDateEdit.setText(drug.getReceiptFillDate());
            quantityEdit.setText(drug.getQuantityDispensed());
            daysSupplyEdit.setText(drug.getSupplyDate());
            amountEdit.setText(drug.getAmtCharged());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.claim_detail_next_btn) {
            hideKeyboard(v);
            if (validateForm()) {
                // A new object replaces any earlier drug as a whole, so no field from a previous
                // entry carries over.
                DrugDetails drug = new DrugDetails();
                drug.setName(drugNameEdit.getText().toString().trim());
                // The abbreviated name has no field of its own and copies the drug name.
                drug.setAbbreviatedProductName(drug.getName());
                drug.setRxNumber(rxNumberEdit.getText().toString().trim());
                drug.setReceiptFillDate(fillDateEdit.getText().toString().trim());
                drug.setQuantityDispensed(quantityEdit.getText().toString().trim());
                drug.setSupplyDate(daysSupplyEdit.getText().toString().trim());
                drug.setAmtCharged(amountEdit.getText().toString().trim());
                getAccount().setDrug(drug);
                // The fill date is kept in a separate account field as well as on the drug.
                getAccount().fillDate = drug.getReceiptFillDate();
                startActivity(new Intent(this, RxPrescriptionUploadActivity.class));
            }
        }
    }

    private boolean validateForm() {
        // &= is used instead of && so every check still runs and updates its error label after an
        // earlier field fails.
        boolean valid = show(drugNameError, !TextUtils.isEmpty(drugNameEdit.getText().toString().trim()));
        valid &= show(fillDateError, isValidFillDate(fillDateEdit.getText().toString().trim()));
        valid &= show(quantityError, isWholeAboveZero(quantityEdit.getText().toString().trim()));
        valid &= show(daysSupplyError, isWholeAboveZero(daysSupplyEdit.getText().toString().trim()));
        valid &= show(amountError, isValidAmount(amountEdit.getText().toString().trim()));
        return valid;
    }

    /** Shows the field's error when the value is not valid; gives back whether it is. */
    private static boolean show(View error, boolean valid) {
        // GONE rather than INVISIBLE, so a hidden error label takes up no space.
        error.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }

    private static boolean isValidFillDate(String date) {
        // The three Validator checks short-circuit, so the slicing below runs only on strings they
        // all accept.
        if (!Validator.dateValidatePattern(date) || !Validator.isValidDate(date) || !Validator.isBelowOneYear(date)) {
            return false;
        }
        // Today in the device's default time zone; Locale.US keeps the digits ASCII so the string
        // comparison below holds.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // Rearranges MM/dd/yyyy into yyyyMMdd so that string order matches date order:
        // "03/15/2024" becomes "2024" + "03" + "15" = "20240315".
        String filled = date.substring(6) + date.substring(0, 2) + date.substring(3, 5);
        // Equal strings pass, so a fill date of today is accepted and any later date is rejected.
        return filled.compareTo(today) <= 0;
    }

    private static boolean isValidAmount(String amount) {
        // One to five digits with an optional one or two decimals: "12.5" and "99999.99" pass,
        // while "100000", "12.345", ".5" and "1,000" fail; matching first means parseDouble never
        // gets malformed text.
        if (!amount.matches("^\\d{1,5}(\\.\\d{1,2})?$")) {
            return false;
        }
        // Rejects zero in any form the pattern allows, such as "0" or "0.00".
        return Double.parseDouble(amount) > 0;
    }

    private static boolean isWholeAboveZero(String value) {
        // Four digits at most keeps parseInt within int range, so the accepted range is 1 to 9999;
        // "0000" matches but fails the test for above zero.
        return value.matches("^\\d{1,4}$") && Integer.parseInt(value) > 0;
    }
}
