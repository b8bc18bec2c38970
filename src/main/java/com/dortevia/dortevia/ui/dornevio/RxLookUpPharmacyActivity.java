/*
 * Validates the ZIP code, posts it with the optional name to claims/findPharmaciesEvnoro and turns
 * the reply's Details.pharmacies array into Pharmacy objects kept in the pharmacies field.
 * showResults then builds one tappable text row per pharmacy. A tap stores that pharmacy on the
 * claim session in lookup mode, with its NCPDP number, before opening the prescriber step. A
 * failed call or a malformed reply shows the service error dialog.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dornevio.helper.RxHelper;
import app.evnoro.EvnoRoSession;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pharmacy look-up of the claim: searches the pharmacies by ZIP code and optional name
 * (claims/findPharmaciesEvnoro) and lists them; the chosen pharmacy becomes the claim's pharmacy and
 * the flow goes on to the prescriber. "Enter the pharmacy yourself" opens the manual entry.
 */
public class RxLookUpPharmacyActivity extends RxBaseActivity {

    private CVSHelveticaEditText zipEdit, nameEdit;
    private CVSHelveticaTextView errorText, resultsText;
    private LinearLayout resultsLayout;
    /**
     * Results of the last successfully parsed search; they are replaced on each parsed reply and
     * read by index when the rows are built.
     */
    private final List<Pharmacy> pharmacies = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_lookup_pharmacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        zipEdit = findViewById(R.id.pharmacy_zip_edittext);
        nameEdit = findViewById(R.id.pharmacy_name_edittext);
        errorText = findViewById(R.id.pharmacy_zip_error_textview);
        resultsText = findViewById(R.id.pharmacy_results_textview);
        resultsLayout = findViewById(R.id.pharmacy_results_layout);
        Button search = findViewById(R.id.pharmacy_search_btn);
        search.setOnClickListener(this);
        findViewById(R.id.pharmacy_manual_link).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.pharmacy_search_btn) {
            hideKeyboard(v);
            String zip = zipEdit.getText().toString().trim();
            // The ZIP must be exactly five digits after trimming: for example "12345" passes,
            // while "1234" or "1234A" shows the error text and sends nothing.
            if (zip.length() != 5 || !TextUtils.isDigitsOnly(zip)) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            errorText.setVisibility(View.GONE);
            // The name is optional; it is sent trimmed, as an empty string when nothing was typed.
            search(zip, nameEdit.getText().toString().trim());
        } else if (id == R.id.pharmacy_manual_link) {
            startActivity(new Intent(this, RxPharmacyManualEntryActivity.class));
        }
    }

    private void search(final String zip, final String name) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("pharmacyZipCode", zip);
            payload.put("pharmacyName", name);
        } catch (JSONException e) {
            return;
        }
        RxHelper.getInstance().getSettings().post("claims", "findPharmaciesEvnoro", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The array is read before the old results are cleared, so a reply without
                    // Details.pharmacies leaves the previous list in place and shows the error
                    // dialog.
                    JSONArray list = new JSONObject(response).getJSONObject("Details").getJSONArray("pharmacies");
                    pharmacies.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject p = list.getJSONObject(i);
                        Pharmacy pharmacy = new Pharmacy();
                        // optString gives an empty string for a missing field, so a pharmacy with
                        // partial data still makes a row.
                        pharmacy.setPharmacyName(p.optString("pharmacyName"));
                        pharmacy.setPharmacyNCPDPNbr(p.optString("pharmacyNCPDPNbr"));
                        pharmacy.setPharmacyCity(p.optString("pharmacyCity"));
                        pharmacy.setPharmacyState(p.optString("pharmacyState"));
                        pharmacy.setPharmacyZip(p.optString("pharmacyZip"));
                        pharmacy.setPharmacyPhoneNumber(p.optString("pharmacyPhoneNumber"));
                        // Each pharmacy keeps the ZIP and name that were searched, taken from the
                        // search call's own arguments.
                        pharmacy.setPharmacyZipSearched(zip);
                        pharmacy.setPharmacyNameSearched(name);
                        pharmacies.add(pharmacy);
                    }
                    showResults();
                } catch (JSONException e) {
                    showServiceErrorDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showServiceErrorDialog();
            }
        });
    }

    private void showResults() {
        // Rows from an earlier search are removed first, so the layout matches the current list.
        resultsLayout.removeAllViews();
        // The count string picks its plural form from the number of pharmacies, for example one
        // form for 1 and another for 3; an empty result still shows a count.
        resultsText.setText(getResources().getQuantityString(R.plurals.pharmacy_results_count, pharmacies.size(), pharmacies.size()));
        for (int i = 0; i < pharmacies.size(); i++) {
            final Pharmacy pharmacy = pharmacies.get(i);
            CVSHelveticaTextView row = new CVSHelveticaTextView(this);
            row.setText(pharmacy.getPharmacyName() + "\n" + pharmacy.getPharmacyCity() + ", " + pharmacy.getPharmacyState() + " " + pharmacy.getPharmacyZip());
            row.setPadding(0, 16, 0, 16);
            row.setTag(i);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each listener holds the pharmacy captured in its own iteration, so a tap
                    // picks that row's pharmacy.
                    selectPharmacy(pharmacy);
                }
            });
            resultsLayout.addView(row);
        }
    }

    private void selectPharmacy(Pharmacy pharmacy) {
        getAccount().setPharmacy(pharmacy);
        // Lookup mode and the NCPDP number mark the pharmacy as found by search; the manual entry
        // sets MANUAL mode and no NCPDP number.
        getAccount().setLookupMode(EvnoRoSession.LookupMode.LOOKUP);
        getAccount().ncpdpId = pharmacy.getPharmacyNCPDPNbr();
        startActivity(new Intent(this, RxPrescriberHistoryActivity.class));
    }
}
