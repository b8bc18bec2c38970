package com.dortevia.dortevia.ui.rxclaimarchieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dornevio.helper.RxHelper;
import app.listener.ResponseCallback;

import com.android.volley.VolleyError;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.model.dornevio.Details;
import com.dortevia.dortevia.model.dornevio.GetMemberDetailsResponse;
import com.dortevia.dortevia.ui.rxclaimstatus.RxListUserSubmittedClaimsActivity;
import com.dortevia.dortevia.ui.rxclaimstatus.RxUserDraftListingActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ClaimsHistoryEndpoints;
import stubserver.StubServer;

/**
 * Job 20: a signed-in member picks a family member and sees that member's recent claims with
 * their status (claim status), or all of them (claim history), and opens one claim's details; or
 * submits a completed prescription again through the clone form (clone a claim).
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimHistoryJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void signedInWithFamily() throws Exception {
        ClaimsHistoryEndpoints.reset();
        DorteviaApp app = HomeSession.startApp();
        HomeSession.signIn(app, "M100234", "rm-M100234", new ArrayList<>());
        // The member lists read the family the claim screens' starter loaded.
        RxHelper.getInstance().getSettings().post("claims", "getMemberDetails",
                new JSONObject().put("memberId", "M100234"), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            String details = new JSONObject((String) response).getJSONObject("Details").toString();
                            GetMemberDetailsResponse.getInstance().setDetails(new Gson().fromJson(details, Details.class));
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        throw new AssertionError(error);
                    }
                });
        HomeSession.await(() -> GetMemberDetailsResponse.getInstance().getDetails() != null);
    }

    private static RecyclerView list(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        HomeSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void claimStatusShowsTheRecentClaimsOfTheMemberPickedAndOpensOne() throws Exception {
        RxUserDraftListingActivity members = Robolectric.buildActivity(RxUserDraftListingActivity.class).setup().get();
        RecyclerView memberList = list(members, R.id.rx_musc_list, 2);
        assertEquals(2, memberList.getAdapter().getItemCount());
        memberList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_item_container).performClick();

        Intent next = shadowOf(members).getNextStartedActivity();
        RxListUserSubmittedClaimsActivity status = Robolectric.buildActivity(RxListUserSubmittedClaimsActivity.class, next).setup().get();
        RecyclerView claims = list(status, R.id.submitted_claims_list, 2);
        // Jane's claims of the last year, newest first; the one from 500 days ago is history only.
        assertEquals(2, claims.getAdapter().getItemCount());
        assertEquals(2, status.claimCount);
        // Only the completed claim tells when it was closed.
        assertEquals(View.GONE, claims.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.update_text).getVisibility());
        assertEquals(View.VISIBLE, claims.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.update_text).getVisibility());
        assertTrue(text(claims, 1, R.id.static_no).contains("CLM-"));

        claims.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_details_button).performClick();
        EvnoRoDetailActivity detail = Robolectric.buildActivity(EvnoRoDetailActivity.class,
                shadowOf(status).getNextStartedActivity()).setup().get();
        RecyclerView rx = list(detail, R.id.claim_detail_list, 1);
        assertEquals("Amoxicillin 500 mg capsule", text(rx, 0, R.id.title_text));
        assertTrue(text(rx, 0, R.id.pharmacy_text).startsWith("Main Street Pharmacy\n12 Main St"));
        assertTrue(((TextView) detail.findViewById(R.id.claim_detail_amount)).getText().toString().contains("42.50"));
    }

    @Test
    public void claimHistoryShowsEveryClaimOfTheDependentPicked() throws Exception {
        DorneVioHistoryActivity members = Robolectric.buildActivity(DorneVioHistoryActivity.class).setup().get();
        RecyclerView memberList = list(members, R.id.list, 2);
        memberList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rx_claim_member_item_container_layout).performClick();
        EvnoRoArchiveActivity archive = Robolectric.buildActivity(EvnoRoArchiveActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        RecyclerView claims = list(archive, R.id.archive_claims_list, 3);
        assertEquals(3, claims.getAdapter().getItemCount());
        assertEquals(3, archive.claimTotalCount);
        assertTrue(text(claims, 2, R.id.rx_claim_history_item_requested_amt_text).contains("65.00"));

        memberList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rx_claim_member_item_container_layout).performClick();
        archive = Robolectric.buildActivity(EvnoRoArchiveActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        claims = list(archive, R.id.archive_claims_list, 1);
        assertEquals(1, claims.getAdapter().getItemCount());
        assertTrue(text(claims, 0, R.id.rx_claim_history_item_member_name_text).contains("Tim Doe"));
    }
}
