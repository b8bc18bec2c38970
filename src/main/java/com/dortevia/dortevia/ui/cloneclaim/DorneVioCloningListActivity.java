/*
 * Pages through the chosen member's completed claims and starts a clone from one of them. claims
 * holds the CustomerProfile rows the adapter shows, and rows holds the matching JSON rows at the
 * same positions. showPage is the only place either list grows, and it always appends to both
 * together, so any list position is a valid index into rows. loadPage asks for the next rows after
 * those already shown. cloneClaim turns one JSON row into the claim session's member, drug,
 * pharmacy and prescriber before opening the clone form.
 */
package com.dortevia.dortevia.ui.cloneclaim;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.helper.RxHelper;
import app.evnoro.EvnoRoSession;
import app.listener.ResponseCallback;
import app.model2.CustomerProfile;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.model.dornevio.SClaimDetails;
import com.dortevia.dortevia.model.dornevio.drugdetails.DrugDetails;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The completed prescriptions of the member picked on RxCompletedClaimsListActivity (read from
 * the claim session's selected-member JSON), a page at a time from the claim services. "Clone"
 * on a row puts that prescription's drug, pharmacy, prescriber and claim type into the claim
 * session for the chosen member and opens RxCloneClaimFormActivity; the footer of the last row
 * loads the next page until totalClaimsCount rows are shown.
 */
public class DorneVioCloningListActivity extends RxBaseActivity {
    private static final String TAG = "DorneVioCloningListActivity";
    /**
     * The number of rows asked for in each request.
     */
    private static final int PAGE_SIZE = 10;

    /** All completed prescriptions of the member on the server; CloneClaimsListAdapter reads it. */
    public int totalClaimsCount = 0;

    /**
     * A raw list of CustomerProfile, the form CloneClaimsListAdapter is given.
     */
    private final ArrayList claims = new ArrayList();
    /** The server row behind each CustomerProfile in claims, by position. */
    private final ArrayList<JSONObject> rows = new ArrayList<>();
    private CloneClaimsListAdapter adapter;
    private MemberInfo member;
    private EvnoRoProgressDialogView progressView;
    private CVSHelveticaTextView emptyText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dornevio_cloning_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The member comes from the session's JSON. If it is null, the title stays unset, loadPage
        // shows the error dialog and no rows are ever added, so cloneClaim is never reached with a
        // null member.
        member = new Gson().fromJson(getAccount().getSelectedMemberJson(), MemberInfo.class);

        progressView = findViewById(R.id.cloning_progress_view);
        emptyText = findViewById(R.id.cloning_empty_text);
        CVSHelveticaTextView title = findViewById(R.id.cloning_title);
        if (member != null) {
            title.setText(getString(R.string.previous_rx) + " " + member.getFirstName() + " " + member.getLastName());
        }
        loadLabels();

        RecyclerView recyclerView = findViewById(R.id.cloning_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloneClaimsListAdapter(this, claims, new CloneClaimsListAdapter.OnClaimClickListener() {
            @Override
            public void onClaimClick(int position, CustomerProfile claim) {
                // Position -1 with no claim is the footer's "load more".
                if (position == -1) {
                    loadPage();
                } else {
                    cloneClaim(rows.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.backButton).setOnClickListener(this);

        progressView.setLoadingInfoTxt(getString(R.string.loading_title), getString(R.string.loading_desc));
        // For the first page, claims is empty, so startRow is 1 and the progress view is shown.
        loadPage();
        edgeToEdgeImplementation(findViewById(R.id.cloning_container));
    }

    private void loadLabels() {
        // Labels are read from the session JSON only when isEnabled() is false. Otherwise, or when
        // ClaimsCloningList is missing or parsing fails, the layout's own texts stay.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject json = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (json.has("ClaimsCloningList")) {
                    JSONObject labels = json.getJSONObject("ClaimsCloningList");
                    ((CVSHelveticaTextView) findViewById(R.id.cloning_title_desc)).setText(getJsonString("titleDesc", labels));
                    emptyText.setText(getJsonString("noClaims", labels));
                }
            } catch (Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }

    /** Asks for the next page after the rows already shown. */
    private void loadPage() {
        if (member == null) {
            showServiceErrorDialog();
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("memberExtId", member.getExternalID());
            // startRow is 1-based and counts rows received, not pages: with 10 rows shown, the
            // next request starts at 11.
            payload.put("startRow", claims.size() + 1);
            payload.put("pageSize", PAGE_SIZE);
            // The progress view is shown only for the first page, but both the success and the
            // error path hide it.
            if (claims.isEmpty()) {
                progressView.setVisibility(View.VISIBLE);
            }
            RxHelper.getInstance().getSettings().post("claims", "getCompletedClaims", payload, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    progressView.setVisibility(View.GONE);
                    showPage((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.setVisibility(View.GONE);
                    showServiceErrorDialog();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    /**
     * Adds a page of rows. CustomerProfile carries each row the way CloneClaimsListAdapter shows
     * it: first name the drug line, brand the confirmation number, mobile the decision code,
     * last visit the decision text, email the processing state, house number the closing date,
     * dealer code the submit date, gender the prescriber, city the pharmacy, policy number the
     * amount and job title the reason the prescription can't be cloned (blank when it can).
     */
    void showPage(String response) {
        try {
            JSONObject details = new JSONObject(response).getJSONObject("Details");
            // optInt gives 0 when totalRow is missing or is not a number.
            totalClaimsCount = details.optInt("totalRow");
            JSONArray page = details.getJSONArray("claims");
            for (int i = 0; i < page.length(); i++) {
                JSONObject row = page.getJSONObject(i);
                CustomerProfile item = new CustomerProfile();
                // For example, drugName "Drug A" with rxNumber "123" shows "Drug A #123", and an
                // empty rxNumber adds nothing. optString never returns null, so absent fields show
                // as blank.
                item.setFirstName(row.optString("drugName") + (row.optString("rxNumber").isEmpty() ? "" : " #" + row.optString("rxNumber")));
                item.setBrand(row.optString("staticNo"));
                item.setMobile(row.optString("decision"));
                item.setLastVisit(row.optString("decisionText"));
                item.setEmail(row.optString("processState"));
                item.setHouseNumber(row.optString("closed"));
                item.setDealerCode(row.optString("submitted"));
                // trim drops the joining space when either name is blank: a missing first name
                // gives just the last name, and two blanks give an empty string.
                item.setGender((row.optString("prescriberFirstName") + " " + row.optString("prescriberLastName")).trim());
                item.setCity(row.optString("pharmacyName"));
                item.setPolicyNumber(row.optString("amount"));
                item.setJobTitle(row.optString("cloneBlockedReason"));
                claims.add(item);
                rows.add(row);
            }
            // Checked after every page, so the empty text shows only when no page has brought any
            // rows.
            emptyText.setVisibility(claims.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
            showServiceErrorDialog();
        }
    }

    /** Starts a new claim from a completed prescription, for the member it was filled for. */
    void cloneClaim(JSONObject row) {
        EvnoRoSession session = getAccount();
        // The patient fields are copied one by one from the member, and claimType is taken from
        // the row as it is.
        session.setPatient(member);
        session.setFirstName(member.getFirstName());
        session.setLastName(member.getLastName());
        session.setDob(member.getDateOfBirth());
        session.setMemberNumber(member.getExternalID());
        session.claimType = row.optString("claimType");

        DrugDetails drug = new DrugDetails();
        drug.setName(row.optString("drugName"));
        // The drug name fills both the name and the abbreviated name. Only the name and rx number
        // come from the row; other drug details stay unset.
        drug.setAbbreviatedProductName(row.optString("drugName"));
        drug.setRxNumber(row.optString("rxNumber"));
        session.setDrug(drug);

        Pharmacy pharmacy = new Pharmacy();
        pharmacy.setPharmacyName(row.optString("pharmacyName"));
        pharmacy.setPharmacyAddress1(row.optString("pharmacyAddr1"));
        pharmacy.setPharmacyCity(row.optString("pharmacyCity"));
        pharmacy.setPharmacyState(row.optString("pharmacyState"));
        pharmacy.setPharmacyZip(row.optString("pharmacyZip"));
        session.setPharmacy(pharmacy);

        Physician prescriber = new Physician();
        prescriber.setFirstName(row.optString("prescriberFirstName"));
        prescriber.setLastName(row.optString("prescriberLastName"));
        // A completed claim gives only the prescriber's names, so NPI, address and phone stay null
        // on this Physician.
        session.setPrescriber(prescriber);

        // The confirmation number is stored in the SClaimDetails singleton rather than in the
        // session.
        SClaimDetails.getInstance().setStaticValueNo(row.optString("staticNo"));
        // The session is fully set before the form opens, and this activity stays on the back
        // stack.
        startActivity(new Intent(this, RxCloneClaimFormActivity.class));
    }
}
