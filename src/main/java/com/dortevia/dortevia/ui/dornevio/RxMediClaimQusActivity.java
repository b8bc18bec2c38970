/*
 * Asks one yes/no question and requires an answer before going on. The answer is stored twice on
 * the claim session, as reason ("true" or "false") and as the boolean outOfNetwork, and then
 * RxPrescriptionTypeActivity opens. When addingAnotherRx is set, onCreate first copies the
 * patient's name, birth date and external ID back into the member fields.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

/**
 * The claim question asked before each prescription of the claim (first one and every "add another
 * Rx"): whether the prescription was bought outside the United States. The answer is kept in the
 * claim session (reason "true" hides the allergen choice on the prescription-type screen) and the
 * flow goes on to the prescription type. For another prescription of the same claim the member is
 * taken again from the claim's patient.
 */
public class RxMediClaimQusActivity extends RxBaseActivity {

    /** Set by the first success screen's "add another Rx": this prescription joins the member's claim. */
    public static boolean addingAnotherRx = false;

    private RadioButton yesRadio, noRadio;
    private CVSHelveticaTextView errorText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_medi_claim_qus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yesRadio = findViewById(R.id.qus_yes_radio);
        noRadio = findViewById(R.id.qus_no_radio);
        errorText = findViewById(R.id.qus_error_text);
        Button next = findViewById(R.id.qus_next_btn);
        next.setOnClickListener(this);
        yesRadio.setOnClickListener(this);
        noRadio.setOnClickListener(this);
        // The flag is cleared as soon as it is read, so only the first question screen created
        // after it is set copies the patient.
        if (addingAnotherRx) {
            // the claim's member stays the patient chosen at the start
            addingAnotherRx = false;
            getAccount().setFirstName(getAccount().getPatient().getFirstName());
            getAccount().setLastName(getAccount().getPatient().getLastName());
            getAccount().setDob(getAccount().getPatient().getDateOfBirth());
            getAccount().setMemberNumber(getAccount().getPatient().getExternalID());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.qus_yes_radio) {
            // The two buttons are unchecked against each other in code, so at most one is checked
            // at a time.
            noRadio.setChecked(false);
        } else if (id == R.id.qus_no_radio) {
            yesRadio.setChecked(false);
        } else if (id == R.id.qus_next_btn) {
            // With neither button checked, the error text shows and nothing is stored.
            if (!yesRadio.isChecked() && !noRadio.isChecked()) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            errorText.setVisibility(View.GONE);
            // Both fields come from the same yes button: yes gives "true" and true, no gives
            // "false" and false.
            getAccount().reason = yesRadio.isChecked() ? "true" : "false";
            getAccount().outOfNetwork = yesRadio.isChecked();
            startActivity(new Intent(this, RxPrescriptionTypeActivity.class));
        }
    }
}
