/*
 * Checks the manual pharmacy fields, builds a Pharmacy from them and stores it on the claim
 * session in MANUAL lookup mode, then opens the prescriber step. The "isClinicSelected" extra only
 * changes the header text; the data is stored the same way.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.evnoro.EvnoRoSession;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

/**
 * Manual entry of the pharmacy (or, with the extra "isClinicSelected", of the clinic where an
 * allergen prescription was filled): name, city, state, ZIP code and phone become the claim's
 * pharmacy and the flow goes on to the prescriber.
 */
public class RxPharmacyManualEntryActivity extends RxBaseActivity {

    private CVSHelveticaEditText nameEdit, cityEdit, stateEdit, zipEdit, phoneEdit;
    private CVSHelveticaTextView errorText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_pharmacy_manual_entry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameEdit = findViewById(R.id.manual_pharmacy_name_edittext);
        cityEdit = findViewById(R.id.manual_pharmacy_city_edittext);
        stateEdit = findViewById(R.id.manual_pharmacy_state_edittext);
        zipEdit = findViewById(R.id.manual_pharmacy_zip_edittext);
        phoneEdit = findViewById(R.id.manual_pharmacy_phone_edittext);
        errorText = findViewById(R.id.manual_pharmacy_error_textview);
        CVSHelveticaTextView header = findViewById(R.id.manual_pharmacy_header);
        // Any non-null value of the extra switches the header; the rest of the screen is
        // unchanged.
        if (getIntent().getStringExtra("isClinicSelected") != null) {
            header.setText(R.string.manual_clinic_header);
        }
        Button submit = findViewById(R.id.manual_pharmacy_submit_btn);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.manual_pharmacy_submit_btn) {
            hideKeyboard(v);
            String zip = zipEdit.getText().toString().trim();
            // Name, city and state must be non-empty and the trimmed ZIP exactly five characters
            // long; the phone is not checked and may be empty. For example a ZIP typed as " 12345
            // " passes after trimming.
            if (TextUtils.isEmpty(nameEdit.getText()) || TextUtils.isEmpty(cityEdit.getText())
                    || TextUtils.isEmpty(stateEdit.getText()) || zip.length() != 5) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            errorText.setVisibility(View.GONE);
            // This Pharmacy gets no NCPDP number, unlike one chosen from the search results.
            Pharmacy pharmacy = new Pharmacy();
            pharmacy.setPharmacyName(nameEdit.getText().toString().trim());
            pharmacy.setPharmacyCity(cityEdit.getText().toString().trim());
            pharmacy.setPharmacyState(stateEdit.getText().toString().trim());
            pharmacy.setPharmacyZip(zip);
            pharmacy.setPharmacyPhoneNumber(phoneEdit.getText().toString().trim());
            getAccount().setPharmacy(pharmacy);
            // MANUAL mode marks the pharmacy as typed in, in place of the LOOKUP mode set by the
            // pharmacy search.
            getAccount().setLookupMode(EvnoRoSession.LookupMode.MANUAL);
            startActivity(new Intent(this, RxPrescriberHistoryActivity.class));
        }
    }
}
