/*
 * Shows one submitted claim and its prescriptions. The claim row arrives as Gson JSON, its own
 * fields fill the header at once, and loadDetails then asks the claim service for the claim's
 * details by wfrId. showDetails redraws the header from the reply and rebuilds the prescriptions
 * list in place, which the adapter shares, from the reply's prescriptions array. Labels are
 * overridden from the session label JSON under ClaimsArchiveDetails when the session holder is not
 * enabled. Network and parse failures hide the progress view and show the service error dialog.
 */
package com.dortevia.dortevia.ui.rxclaimarchieve;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.draftclaim.WfrId;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One submitted claim (passed as Gson JSON of its WfrId row in "selectedClaim" by the claim status
 * and claim history lists): confirmation number, status, dates and amount, and each prescription
 * of the claim with its prescriber and pharmacy, as the claim services return them.
 */
public class EvnoRoDetailActivity extends RxBaseActivity {
    private static final String TAG = "EvnoRoDetailActivity";

    /** One prescription of the claim, as DorneVioListAdapter shows it. */
    public static class PrescriptionItem2 {
        /**
         * Each field is copied from the same-named key of a prescriptions row; a missing key gives
         * an empty string rather than null.
         */
        public String drugName;
        public String rxNumber;
        public String prescriberFirstName;
        public String prescriberLastName;
        public String pharmacyName;
        public String pharmacyAddr1;
        public String pharmacyAddr2;
        public String pharmacyCity;
        public String pharmacyState;
        public String pharmacyZip;
    }

    /**
     * Shared with the adapter; showDetails clears and refills it in place, so the adapter sees the
     * new rows after notifyDataSetChanged.
     */
    private final ArrayList<PrescriptionItem2> prescriptions = new ArrayList<>();
    private DorneVioListAdapter adapter;
    private WfrId claim;
    private EvnoRoProgressDialogView progressView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_evnoro_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a null claim; the header is then skipped and loadDetails shows the
        // error dialog without calling the service.
        claim = new Gson().fromJson(getIntent().getStringExtra("selectedClaim"), WfrId.class);
        progressView = findViewById(R.id.claim_detail_progress_view);
        loadLabels();

        RecyclerView recyclerView = findViewById(R.id.claim_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DorneVioListAdapter(this, prescriptions, new DorneVioListAdapter.ClaimItemListener() {
        });
        recyclerView.setAdapter(adapter);
        if (claim != null) {
            // The header is drawn from the passed row first so it is filled before the service
            // answers; showDetails later overwrites it with the server's values.
            showHeader(claim.getStaticNo(), claim.getStatus(), claim.getCreate_ts(), claim.getUpdate_ts(), claim.getRequestedAmt());
        }
        // The loading text is set before loadDetails makes the progress view visible.
        progressView.setLoadingInfoTxt(getString(R.string.rx_claim_loading), getString(R.string.rx_claim_loading_message_text));
        loadDetails();
        edgeToEdgeImplementation(findViewById(R.id.claim_detail_container));
    }

    private void loadLabels() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject json = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (json.has("ClaimsArchiveDetails")) {
                    JSONObject labels = json.getJSONObject("ClaimsArchiveDetails");
                    ((CVSHelveticaTextView) findViewById(R.id.claim_detail_title)).setText(getJsonString("title", labels));
                }
            } catch (Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }

    private void showHeader(String staticNo, String status, String created, String updated, String amount) {
        ((CVSHelveticaTextView) findViewById(R.id.claim_detail_number)).setText(String.format(getString(R.string.rx_claim_history_number), staticNo));
        // Only the status "Evnoro - Completed", in any letter case, counts as completed; any other
        // value, null included, shows as in progress.
        boolean completed = status != null && status.equalsIgnoreCase("Evnoro - Completed");
        ((CVSHelveticaTextView) findViewById(R.id.claim_detail_status)).setText(completed ? getString(R.string.claim_processed) : getString(R.string.rx_claim_in_progress));
        ((CVSHelveticaTextView) findViewById(R.id.claim_detail_submitted)).setText(String.format(getString(R.string.rx_claim_history_submitted_on), created));
        CVSHelveticaTextView updatedText = findViewById(R.id.claim_detail_updated);
        // The update date shows only for completed claims; its text is still set while it is
        // hidden.
        updatedText.setVisibility(completed ? View.VISIBLE : View.GONE);
        updatedText.setText(String.format(getString(R.string.rx_claim_history_update_text_new), updated));
        ((CVSHelveticaTextView) findViewById(R.id.claim_detail_amount)).setText(String.format(getString(R.string.rx_claim_item_amount_format), amount));
    }

    private void loadDetails() {
        if (claim == null) {
            showServiceErrorDialog();
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            // The request is keyed only by the wfrId of the passed row.
            payload.put("wfrId", claim.getWfrid());
            // The progress view stays up for the whole request and is hidden in both callbacks.
            progressView.setVisibility(View.VISIBLE);
            RxHelper.getInstance().getSettings().post("claims", "getClaimDetails", payload, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    progressView.setVisibility(View.GONE);
                    showDetails((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressView.setVisibility(View.GONE);
                    showServiceErrorDialog();
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is recorded and logged, with no
            // dialog.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    void showDetails(String response) {
        try {
            JSONObject details = new JSONObject(response).getJSONObject("Details");
            // optString turns missing keys into empty strings, so a sparse reply blanks header
            // fields instead of failing.
            showHeader(details.optString("staticNo"), details.optString("status"), details.optString("create_ts"),
                    details.optString("update_ts"), details.optString("requestedAmt"));
            // getJSONArray throws when "prescriptions" is absent; the header has already been
            // redrawn by then, the old rows stay, and the catch shows the error dialog.
            JSONArray items = details.getJSONArray("prescriptions");
            // Cleared before refilling so that a repeated reply replaces the rows rather than
            // appending to them.
            prescriptions.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject row = items.getJSONObject(i);
                PrescriptionItem2 item = new PrescriptionItem2();
                item.drugName = row.optString("drugName");
                item.rxNumber = row.optString("rxNumber");
                item.prescriberFirstName = row.optString("prescriberFirstName");
                item.prescriberLastName = row.optString("prescriberLastName");
                item.pharmacyName = row.optString("pharmacyName");
                item.pharmacyAddr1 = row.optString("pharmacyAddr1");
                item.pharmacyAddr2 = row.optString("pharmacyAddr2");
                item.pharmacyCity = row.optString("pharmacyCity");
                item.pharmacyState = row.optString("pharmacyState");
                item.pharmacyZip = row.optString("pharmacyZip");
                prescriptions.add(item);
            }
            // A single refresh after the whole array has been copied.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
            showServiceErrorDialog();
        }
    }
}
