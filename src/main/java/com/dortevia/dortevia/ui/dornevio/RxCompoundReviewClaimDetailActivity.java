/*
 * Checks the compound name, fill date and total cost when Next is pressed. If all pass, it stores
 * them as a new DrugDetails on the account along with the compound name and opens the next screen,
 * chosen by the account's claim type. Any failed check only shows the error text and keeps the
 * screen open.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.evnoro.EvnoRoSession;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetails;
import com.dortevia.dortevia.util.Validator;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

/**
 * Details of a compound or allergen claim after the pharmacy and prescriber: the compound's name,
 * the fill date (a real MM/dd/yyyy date within the last year) and the total cost (above zero, at most
 * two decimals). They become the claim's drug and the flow goes on to the ingredients: the compound's
 * ingredient list, or the allergen extracts of an allergen claim.
 */
public class RxCompoundReviewClaimDetailActivity extends RxBaseActivity {

    private CVSHelveticaEditText nameEdit, fillDateEdit, totalCostEdit;
    private CVSHelveticaTextView errorText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_compound_review_claim_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEdit = findViewById(R.id.compound_name_edittext);
        fillDateEdit = findViewById(R.id.compound_fill_date_edittext);
        totalCostEdit = findViewById(R.id.compound_total_cost_edittext);
        errorText = findViewById(R.id.compound_error_textview);
        Button next = findViewById(R.id.compound_next_btn);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.compound_next_btn) {
            hideKeyboard(v);
            String name = nameEdit.getText().toString().trim();
            String date = fillDateEdit.getText().toString().trim();
            String cost = totalCostEdit.getText().toString().trim();
            // The checks short-circuit from left to right, so parseDouble runs only after the
            // regex has accepted the cost and can't throw. "0.00" passes the regex but fails the
            // above-zero check, while "25.50" passes both.
            boolean valid = !TextUtils.isEmpty(name) && Validator.dateValidatePattern(date) && Validator.isValidDate(date)
                    && Validator.isBelowOneYear(date) && cost.matches("^\\d{1,5}(\\.\\d{1,2})?$") && Double.parseDouble(cost) > 0;
            errorText.setVisibility(valid ? View.GONE : View.VISIBLE);
            if (valid) {
                DrugDetails drug = new DrugDetails();
                drug.setName(name);
                drug.setReceiptFillDate(date);
                drug.setCompoundTotalCost(cost);
                // The same cost text is stored as both the compound total and the amount charged.
                drug.setAmtCharged(cost);
                getAccount().setDrug(drug);
                getAccount().setCompoundName(name);
                // The claim-type code is compared ignoring case; an allergen claim goes to the
                // allergen ingredient screen and every other type goes to the ingredient summary.
                if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
                    startActivity(new Intent(this, RxAllergenIngredientInfoActivity.class));
                } else {
                    startActivity(new Intent(this, RxIngredientSummaryActivity.class));
                }
            }
        }
    }
}
