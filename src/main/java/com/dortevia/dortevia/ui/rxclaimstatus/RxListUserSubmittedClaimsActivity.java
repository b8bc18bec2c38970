/*
 * Pages through a member's submitted claims, newest list growing a page at a time. onCreate
 * decodes the member, sets the header and labels, builds the adapter over the claims list and asks
 * for the first page. Each request's start row follows from how many claims are already held. Each
 * reply is appended to that list and the adapter is refreshed, so the list only grows. claimCount
 * is reset from every reply and is public for the adapter to read. A missing member, a service
 * error or an unreadable reply ends in the base activity's service error dialog.
 */
package com.dortevia.dortevia.ui.rxclaimstatus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.adapter.UserClaimListAdapter;
import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.MemberInfo;
import com.dortevia.dortevia.model.dornevio.draftclaim.ClaimSubmittedStatus;
import com.dortevia.dortevia.model.dornevio.draftclaim.WfrId;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.RxBaseActivity;
import com.dortevia.dortevia.ui.rxclaimarchieve.EvnoRoDetailActivity;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The claims one member submitted recently (the member RxUserDraftListingActivity passes as Gson
 * JSON in "selectedMember"), with their status, a page at a time from the claim services.
 * "View details" opens the claim on EvnoRoDetailActivity; the footer of the last row loads the
 * next page until claimCount claims are shown.
 */
public class RxListUserSubmittedClaimsActivity extends RxBaseActivity {
    private static final String TAG = "RxListUserSubmittedClaimsActivity";
    /**
     * Claims asked for per request; together with the number already held it fixes the next start
     * row.
     */
    private static final int PAGE_SIZE = 10;

    /** All recent claims of the member on the server; UserClaimListAdapter reads it. */
    public int claimCount = 0;

    /**
     * Claims loaded so far, in the order the replies brought them; its size drives both the next
     * start row and the empty text.
     */
    private final ArrayList<WfrId> claims = new ArrayList<>();
    private UserClaimListAdapter adapter;
    private MemberInfo member;
    private EvnoRoProgressDialogView progressView;
    private CVSHelveticaTextView emptyText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rx_list_user_submitted_claims;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, Gson gives null; the title is then left unset and loadPage shows the
        // error dialog instead of requesting anything.
        member = new Gson().fromJson(getIntent().getStringExtra("selectedMember"), MemberInfo.class);
        progressView = findViewById(R.id.submitted_claims_progress_view);
        emptyText = findViewById(R.id.submitted_claims_empty_text);
        if (member != null) {
            ((CVSHelveticaTextView) findViewById(R.id.submitted_claims_title)).setText(
                    String.format(getString(R.string.fname_name), member.getFirstName() + " " + member.getLastName()));
        }
        // Must run after emptyText is found, since the labels are written into it.
        loadLabels();

        RecyclerView recyclerView = findViewById(R.id.submitted_claims_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserClaimListAdapter(this, claims, new UserClaimListAdapter.ClaimActionListener() {
            @Override
            public void onClaimAction(int position, WfrId claim) {
                // -1 asks for the next page. Any other position opens that claim's details, with
                // the claim passed as Gson JSON under "selectedClaim".
                if (position == -1) {
                    loadPage();
                } else {
                    Intent intent = new Intent(RxListUserSubmittedClaimsActivity.this, EvnoRoDetailActivity.class);
                    intent.putExtra("selectedClaim", new Gson().toJson(claim));
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The loading texts are set once here; the overlay itself is only made visible for the
        // first page.
        progressView.setLoadingInfoTxt(getString(R.string.loadingText), getString(R.string.loadingSubText));
        loadPage();
        edgeToEdgeImplementation(findViewById(R.id.submitted_claims_container));
    }

    private void loadLabels() {
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject json = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (json.has("UserClaimSubmitted")) {
                    JSONObject labels = json.getJSONObject("UserClaimSubmitted");
                    ((CVSHelveticaTextView) findViewById(R.id.submitted_claims_title_desc)).setText(getJsonString("titleDesc", labels));
                    emptyText.setText(getJsonString("noClaims", labels));
                }
            } catch (Exception e) {
                Log.e(TAG, "error occurred at " + e.getMessage());
            }
        }
    }

    /**
     * startRow is 1-based and counts past the claims already held: with 10 claims loaded it is 11,
     * so the server is asked for rows 11 to 20.
     */
    private void loadPage() {
        if (member == null) {
            showServiceErrorDialog();
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("memberExtId", member.getExternalID());
            payload.put("startRow", claims.size() + 1);
            payload.put("pageSize", PAGE_SIZE);
            // Only the first load covers the screen; later pages load while the current list stays
            // visible.
            if (claims.isEmpty()) {
                progressView.setVisibility(View.VISIBLE);
            }
            // Both callbacks hide the overlay whichever page was asked for, then show the page or
            // the error dialog.
            RxHelper.getInstance().getSettings().post("claims", "getSubmittedClaims", payload, new ResponseCallback() {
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
            // A failure while building the request is only recorded and logged; no dialog is shown
            // and nothing loads.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "error occurred at " + e.getMessage());
        }
    }

    /**
     * Reads "Details" from the reply: its wfrIds are appended to the claims, and totalRow becomes
     * claimCount, or 0 when absent. Example: totalRow 23 after two pages leaves 20 shown and 3
     * still to load.
     */
    void showPage(String response) {
        try {
            JSONObject details = new JSONObject(response).getJSONObject("Details");
            ClaimSubmittedStatus page = new Gson().fromJson(details.toString(), ClaimSubmittedStatus.class);
            claimCount = details.optInt("totalRow");
            claims.addAll(page.getWfrIds());
            // The empty text shows only when the claims are still empty after this page, which in
            // practice means the first page brought none.
            emptyText.setVisibility(claims.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "error occurred at " + e.getMessage());
            showServiceErrorDialog();
        }
    }
}
