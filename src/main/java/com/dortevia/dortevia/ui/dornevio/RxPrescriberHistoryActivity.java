/*
 * Builds the history list from the session's alerts, each turned into a PrescriberSearchModel, and
 * goes on through openClaimDetails when the adapter reports a choice. The search accepts either
 * first name, last name and a five-character ZIP, or a ten-digit NPI. It records the search terms
 * as the claim's prescriber, posts them to claims/findPrescriberEvnoro and puts the parsed
 * physicians into the shared PrescriberResponse before opening RxPrescriberResultActivity. The
 * claim type then picks the regular or the compound review.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.adapter.PrescriberHistoryAdapter;
import app.dornevio.helper.RxHelper;
import app.evnoro.EvnoRoSession;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberDetails;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberResponse;
import com.dortevia.dortevia.model.dornevio.prescribersearch.PrescriberSearchModel;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Prescriber step of the claim: the prescribers of the member's earlier claims (the session's
 * alerts list, through PrescriberHistoryAdapter) to choose from, and the prescriber search: first name, last name and ZIP code, or the
 * National Provider ID (claims/findPrescriberEvnoro). The results open on the prescriber results
 * screen; "enter the prescriber yourself" opens the manual entry.
 */
public class RxPrescriberHistoryActivity extends RxBaseActivity implements PrescriberHistoryAdapter.PrescriberSelectListener {

    private CVSHelveticaEditText firstNameEdit, lastNameEdit, zipEdit, npiEdit;
    private CVSHelveticaTextView errorText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_prescriber_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstNameEdit = findViewById(R.id.prescriber_first_name_edittext);
        lastNameEdit = findViewById(R.id.prescriber_last_name_edittext);
        zipEdit = findViewById(R.id.prescriber_zip_edittext);
        npiEdit = findViewById(R.id.prescriber_npi_edittext);
        errorText = findViewById(R.id.prescriber_search_error_textview);
        Button search = findViewById(R.id.prescriber_search_btn);
        search.setOnClickListener(this);
        findViewById(R.id.prescriber_manual_link).setOnClickListener(this);
        List<PrescriberSearchModel> models = new ArrayList<>();
        // Every alert must be a Physician; the cast throws for any other item.
        for (Object item : getAccount().getAlerts()) {
            Physician physician = (Physician) item;
            // Each row gets the first and last name joined by a space, and a location line
            // formatted as "city, state zip".
            models.add(new PrescriberSearchModel(physician.getFirstName() + " " + physician.getLastName(),
                    physician.getCity() + ", " + physician.getState() + " " + physician.getZip()));
        }
        RecyclerView history = findViewById(R.id.prescriber_history_list);
        history.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its listener, so a choice comes back through
        // onPrescriberSelected.
        history.setAdapter(new PrescriberHistoryAdapter(this, models, this));
    }

    @Override
    public void onPrescriberSelected(PrescriberSearchModel prescriberSearchModel) {
        // PrescriberHistoryAdapter has put the chosen prescriber in the claim
        openClaimDetails();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.prescriber_search_btn) {
            hideKeyboard(v);
            String first = firstNameEdit.getText().toString().trim();
            String last = lastNameEdit.getText().toString().trim();
            String zip = zipEdit.getText().toString().trim();
            String npi = npiEdit.getText().toString().trim();
            // A name search needs both names and a ZIP of length five; an NPI search needs exactly
            // ten digits.
            boolean byName = !TextUtils.isEmpty(first) && !TextUtils.isEmpty(last) && zip.length() == 5;
            boolean byNpi = npi.length() == 10 && TextUtils.isDigitsOnly(npi);
            // If both are valid, the name search wins and the NPI is sent empty: for example,
            // names filled, ZIP "12345" and NPI "1234567890" send the names and ZIP with npi "".
            if (!byName && !byNpi) {
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            errorText.setVisibility(View.GONE);
            Physician searched = new Physician();
            // The prescriber stored on the claim holds only the search terms, with empty first and
            // last names.
            searched.setFirstName("");
            searched.setLastName("");
            searched.setfNameSearched(byName ? first : "");
            searched.setlNameSearched(byName ? last : "");
            searched.setZipSearched(byName ? zip : "");
            searched.setSearchedNPID(byName ? "" : npi);
            // It is stored before the call, so the search terms stay on the claim even if the call
            // fails.
            getAccount().setPrescriber(searched);
            search(searched);
        } else if (id == R.id.prescriber_manual_link) {
            startActivity(new Intent(this, RxPrescriberManualEntryActivity.class));
        }
    }

    private void search(Physician searched) {
        JSONObject payload = new JSONObject();
        try {
            // Search fields that are not used are sent as empty strings, so all four keys are
            // always present.
            payload.put("firstName", searched.getfNameSearched());
            payload.put("lastName", searched.getlNameSearched());
            payload.put("zip", searched.getZipSearched());
            payload.put("npi", searched.getSearchedNPID());
        } catch (JSONException e) {
            return;
        }
        RxHelper.getInstance().getSettings().post("claims", "findPrescriberEvnoro", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray list = new JSONObject(response).getJSONObject("Details").getJSONArray("physician");
                    // The array is filled by index up to the reply's length, and each missing
                    // field becomes an empty string through optString.
                    Physician[] physicians = new Physician[list.length()];
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject p = list.getJSONObject(i);
                        Physician physician = new Physician();
                        physician.setFirstName(p.optString("firstName"));
                        physician.setLastName(p.optString("lastName"));
                        physician.setNpiNbr(p.optString("npi"));
                        physician.setAddress(p.optString("address"));
                        physician.setCity(p.optString("city"));
                        physician.setState(p.optString("state"));
                        physician.setZip(p.optString("zip"));
                        physician.setPhone(p.optString("phone"));
                        physicians[i] = physician;
                    }
                    PrescriberDetails details = new PrescriberDetails();
                    details.setPhysician(physicians);
                    // The results go to the PrescriberResponse singleton, not into the intent,
                    // replacing any earlier results, for the results screen opened next.
                    PrescriberResponse.getPrescriberInstance().setDetails(details);
                    startActivity(new Intent(RxPrescriberHistoryActivity.this, RxPrescriberResultActivity.class));
                } catch (JSONException e) {
                    // A reply without Details.physician shows the service error dialog and stays
                    // on this screen.
                    showServiceErrorDialog();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showServiceErrorDialog();
            }
        });
    }

    private void openClaimDetails() {
        // claimType is compared with the REGULAR code ignoring case; every other claim type opens
        // RxCompoundReviewClaimDetailActivity.
        if (getAccount().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
            startActivity(new Intent(this, RxReviewClaimDetailActivity.class));
        } else {
            startActivity(new Intent(this, RxCompoundReviewClaimDetailActivity.class));
        }
    }
}
