/*
 * Fetches the member's saved claim drafts, stores the raw reply in the preferences, parses it into
 * a static list shared with other claim screens, and builds one text row and one Continue button
 * per draft. The static list is cleared and refilled on each successful reply, so every reader
 * sees only the latest load. A bad reply or a network error shows the service error dialog. Each
 * button passes its own draft to startDraftFlow.
 */
package com.dortevia.dortevia.ui.dornevio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.draftclaim.RxDraftUserDetails;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The saved claim drafts of the signed-in member and family (claims/getDrafts), as the web drafts
 * page hands over to the app: one row per draft with its member, drug, pharmacy and prescriber, and
 * "Continue" to resume it on the claim screen where it was saved. The list is kept for the other
 * claim screens in {@link #draftUserDetails} and, as the service gave it, in the preferences.
 */
public class EvnoRoDraftDetailsActivity extends RxBaseActivity {

    /** The drafts now listed (RxDraftUserDetails), shared with the success and draft-list screens. */
    public static ArrayList draftUserDetails = new ArrayList();

    private LinearLayout draftsLayout;
    private CVSHelveticaTextView emptyText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_evnoro_draft_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        draftsLayout = findViewById(R.id.drafts_layout);
        emptyText = findViewById(R.id.drafts_empty_textview);
        loadDrafts();
    }

    private void loadDrafts() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("memberId", UserProfileStore.getInstance().getMemberId());
        } catch (JSONException e) {
            // A payload failure returns silently: nothing is requested and the screen keeps its
            // initial layout.
            return;
        }
        RxHelper.getInstance().getSettings().post("claims", "getDrafts", payload, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The raw reply is saved before parsing, so it reaches the preferences even if
                // parsing below fails.
                PreferencesHelper.getInstance().setDraftClaimsListDetails(response);
                try {
                    JSONArray drafts = new JSONObject(response).getJSONObject("Details").getJSONArray("drafts");
                    // Clearing the shared static list here means drafts from an earlier load are
                    // dropped only after a reply has arrived.
                    draftUserDetails.clear();
                    for (int i = 0; i < drafts.length(); i++) {
                        JSONObject d = drafts.getJSONObject(i);
                        RxDraftUserDetails details = new RxDraftUserDetails();
                        details.setDraftId(d.optString("draftID"));
                        details.setMemberExtID(d.optString("memberExtID"));
                        details.setMemberFirstNM(d.optString("memberFirstNM"));
                        details.setMemberLastNM(d.optString("memberLastNM"));
                        details.setMemberDOB(d.optString("memberDOB"));
                        details.setDrugName(d.optString("drugName"));
                        // The service's pharmacyName value is stored through setPharmacyAddress,
                        // and the row later shows that getter as the pharmacy.
                        details.setPharmacyAddress(d.optString("pharmacyName"));
                        details.setPrescriberName(d.optString("prescriberName"));
                        // The savePoint value is kept with the draft through setSavePtURL.
                        details.setSavePtURL(d.optString("savePoint"));
                        details.setLastUpdatedDate(d.optString("lastUpdatedDate"));
                        draftUserDetails.add(details);
                    }
                    showDrafts();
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

    /**
     * Rebuilds the whole container from the static list. It removes existing views first so that
     * showing the drafts again does not duplicate rows, and it shows the empty text when the list
     * has no drafts.
     */
    private void showDrafts() {
        draftsLayout.removeAllViews();
        emptyText.setVisibility(draftUserDetails.isEmpty() ? View.VISIBLE : View.GONE);
        for (Object item : draftUserDetails) {
            // Any entry that is not an RxDraftUserDetails would throw ClassCastException here,
            // because the list is untyped.
            final RxDraftUserDetails details = (RxDraftUserDetails) item;
            CVSHelveticaTextView row = new CVSHelveticaTextView(this);
            // The format gets five arguments in this order: full name (first and last joined by a
            // space), drug, pharmacy, prescriber and last-updated date.
            row.setText(getString(R.string.draft_row_format, details.getMemberFirstNM() + " " + details.getMemberLastNM(),
                    details.getDrugName(), details.getPharmacyAddress(), details.getPrescriberName(), details.getLastUpdatedDate()));
            draftsLayout.addView(row);
            Button resume = new Button(this);
            resume.setText(R.string.draft_continue);
            // details is a final local for each loop pass, so each button's listener captures its
            // own draft rather than the last one.
            resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDraftFlow(details);
                }
            });
            draftsLayout.addView(resume);
        }
    }
}
