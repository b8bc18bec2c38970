/*
 * Robolectric tests follow a signed-in member through the claim status, claim history and
 * clone-a-claim screens. Each screen is built with Robolectric.buildActivity from the Intent the
 * previous screen started. The stub server starts once per class. Before each test the claims data
 * is reset, the known user signs in, and the family's details are fetched through RxHelper's
 * settings post and stored in the GetMemberDetailsResponse singleton, which the member lists read.
 * The list and text helpers wait for a RecyclerView to hold enough rows, lay it out so view
 * holders exist, and read a row's text. The next helper follows a started Intent to the screen it
 * names.
 */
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
import com.dortevia.dortevia.HomeFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.model.dornevio.Details;
import com.dortevia.dortevia.model.dornevio.GetMemberDetailsResponse;
import com.dortevia.dortevia.ui.rxclaimstatus.RxListUserSubmittedClaimsActivity;
import com.dortevia.dortevia.ui.rxclaimstatus.RxUserDraftListingActivity;
import com.dortevia.dortevia.ui.cloneclaim.DorneVioCloningListActivity;
import com.dortevia.dortevia.ui.cloneclaim.RxCloneClaimFormActivity;
import com.dortevia.dortevia.ui.cloneclaim.RxCompletedClaimsListActivity;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.ui.dornevio.EvnoroInitialSuccessActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriptionClaimReviewActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriptionUploadActivity;
import android.net.Uri;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import com.google.gson.Gson;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClaimsHistoryEndpoints;
import stubserver.SignInEndpoints;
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
        // Claims are reset before signing in, so rows added by one test, such as the nine extra
        // claims in the paging test, do not reach the next.
        ClaimsHistoryEndpoints.reset();
        com.dortevia.dortevia.testing.TestKeyStore.install();
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        // Only the screen type is checked here. The member lists need the family details fetched
        // below, not home's tiles.
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        // The member lists read the family the claim screens' starter (missing) would load for the member signed in.
        RxHelper.getInstance().getSettings().post("claims", "getMemberDetails",
                new JSONObject().put("memberId", UserProfileStore.getInstance().getMemberId()), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            // The reply arrives as a JSON string. Only its Details object is kept,
                            // and Gson maps it onto Details.
                            String details = new JSONObject((String) response).getJSONObject("Details").toString();
                            GetMemberDetailsResponse.getInstance().setDetails(new Gson().fromJson(details, Details.class));
                        } catch (Exception e) {
                            // A reply that cannot be parsed is rethrown as an AssertionError
                            // rather than leaving the details unset without notice.
                            throw new AssertionError(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error on the details call is also rethrown as an
                        // AssertionError.
                        throw new AssertionError(error);
                    }
                });
        // Setup does not finish until the singleton holds details. The member list screens opened
        // by the tests read them.
        HomeSession.await(() -> GetMemberDetailsResponse.getInstance().getDetails() != null);
    }

    /**
     * The helper waits until the adapter exists and reports at least rows items. It then measures
     * the list and lays it out at 1080 by 10000 pixels. Without a layout pass,
     * findViewHolderForAdapterPosition finds no holders, so the text helper and the click steps
     * would get null. The tall height leaves room for every row these tests use, up to 12.
     */
    private static RecyclerView list(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        HomeSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    /**
     * Reads the text of view id inside the row at position. The row must already be laid out by
     * the list helper, or the holder lookup is null and this throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void claimStatusShowsTheRecentClaimsOfTheMemberPickedAndOpensOne() throws Exception {
        RxUserDraftListingActivity members = Robolectric.buildActivity(RxUserDraftListingActivity.class).setup().get();
        // The member list must show two family members before the first row is tapped.
        RecyclerView memberList = list(members, R.id.rx_musc_list, 2);
        assertEquals(2, memberList.getAdapter().getItemCount());
        memberList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_item_container).performClick();

        // The tap only records the started Intent, so the status screen is built from that Intent
        // by hand.
        Intent next = shadowOf(members).getNextStartedActivity();
        RxListUserSubmittedClaimsActivity status = Robolectric.buildActivity(RxListUserSubmittedClaimsActivity.class, next).setup().get();
        RecyclerView claims = list(status, R.id.submitted_claims_list, 2);
        // Jane's claims of the last year, newest first; the one from 500 days ago is history only.
        assertEquals(2, claims.getAdapter().getItemCount());
        // The activity's claimCount must agree with the two rows the adapter shows.
        assertEquals(2, status.claimCount);
        // Only the completed claim tells when it was closed.
        assertEquals(View.GONE, claims.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.update_text).getVisibility());
        assertEquals(View.VISIBLE, claims.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.update_text).getVisibility());
        assertTrue(text(claims, 1, R.id.static_no).contains("CLM-"));

        // Row 1, the completed claim, opens its details screen, which is again built from the
        // Intent the status screen started.
        claims.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_details_button).performClick();
        EvnoRoDetailActivity detail = Robolectric.buildActivity(EvnoRoDetailActivity.class,
                shadowOf(status).getNextStartedActivity()).setup().get();
        // The details list holds one prescription row. The amount text is checked with contains,
        // so the currency formatting around 42.50 is left open.
        RecyclerView rx = list(detail, R.id.claim_detail_list, 1);
        assertEquals("Amoxicillin 500 mg capsule", text(rx, 0, R.id.title_text));
        assertTrue(text(rx, 0, R.id.pharmacy_text).startsWith("Main Street Pharmacy\n12 Main St"));
        assertTrue(((TextView) detail.findViewById(R.id.claim_detail_amount)).getText().toString().contains("42.50"));
    }

    @Test
    public void claimHistoryShowsEveryClaimOfTheDependentPicked() throws Exception {
        DorneVioHistoryActivity members = Robolectric.buildActivity(DorneVioHistoryActivity.class).setup().get();
        // The history screen uses the generic R.id.list for its members, and the first row is the
        // dependent tapped here.
        RecyclerView memberList = list(members, R.id.list, 2);
        memberList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rx_claim_member_item_container_layout).performClick();
        EvnoRoArchiveActivity archive = Robolectric.buildActivity(EvnoRoArchiveActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        RecyclerView claims = list(archive, R.id.archive_claims_list, 3);
        assertEquals(3, claims.getAdapter().getItemCount());
        // claimTotalCount on the activity must match the three rows shown for this member.
        assertEquals(3, archive.claimTotalCount);
        assertTrue(text(claims, 2, R.id.rx_claim_history_item_requested_amt_text).contains("65.00"));

        // The member list stays usable after the first pick. Tapping the second member starts
        // another archive screen, built from the newest started Intent.
        memberList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rx_claim_member_item_container_layout).performClick();
        archive = Robolectric.buildActivity(EvnoRoArchiveActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        claims = list(archive, R.id.archive_claims_list, 1);
        assertEquals(1, claims.getAdapter().getItemCount());
        assertTrue(text(claims, 0, R.id.rx_claim_history_item_member_name_text).contains("Sam Doe"));
    }

    @Test
    public void historyLoadsTheNextPageFromTheLastRowUntilEveryClaimIsShown() throws Exception {
        // Nine in-progress claims dated today are added for M100234, Jane, each with one
        // prescription, before the archive opens.
        for (int i = 0; i < 9; i++) {
            ClaimsHistoryEndpoints.addClaim("M100234", "Jane", "Doe", "01/15/1980", new java.util.Date(), ClaimsHistoryEndpoints.IN_PROGRESS)
                    .prescriptions.add(new ClaimsHistoryEndpoints.Prescription("Drug " + i, "", "03", "A", "B", "P", "1 St", "C", "IL", "60000", "10.00"));
        }
        // The archive is opened directly with the member passed as JSON in the selectedMember
        // extra, so no member list is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvnoRoArchiveActivity.class)
                .putExtra("selectedMember", "{\"externalID\":\"M100234\",\"firstName\":\"Jane\",\"lastName\":\"Doe\"}");
        EvnoRoArchiveActivity archive = Robolectric.buildActivity(EvnoRoArchiveActivity.class, intent).setup().get();
        // With the added claims, the first page shows 10 rows while claimTotalCount reports 12: 9
        // added plus the 3 already held. Two claims are left unloaded.
        RecyclerView claims = list(archive, R.id.archive_claims_list, 10);
        assertEquals(10, claims.getAdapter().getItemCount());
        assertEquals(12, archive.claimTotalCount);
        // Row 9, the last loaded row, is the only one showing the load-more layout. Row 8 must not
        // show it.
        View footer = claims.findViewHolderForAdapterPosition(9).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.rx_claim_archieve_load_more_layout).getVisibility());
        assertEquals(View.GONE, claims.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.rx_claim_archieve_load_more_layout).getVisibility());

        // Load more brings in the rest, so 10 + 2 = 12 rows. The last row then hides the button,
        // because no claims remain.
        footer.findViewById(R.id.rx_claim_history_item_loadmore_button).performClick();
        claims = list(archive, R.id.archive_claims_list, 12);
        assertEquals(12, claims.getAdapter().getItemCount());
        assertEquals(View.GONE, claims.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.rx_claim_history_item_loadmore_button).getVisibility());
    }

    /**
     * Formats the date the given number of days before today as MM/dd/yyyy in the US locale. For
     * example, 10 gives the date ten days back in that pattern, ready for the fill date field.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
    }

    /** The screen the given one started (after its service reply), created as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // The helper peeks first so the wait does not consume the Intent. Only after that does it
        // take the Intent.
        HomeSession.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Class names are compared. An Intent without a component is compared by its toString, so
        // a failure shows what was actually started.
        assertEquals(screen.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void completedPrescriptionIsSubmittedAgainThroughTheCloneForm() throws Exception {
        RxCompletedClaimsListActivity members = Robolectric.buildActivity(RxCompletedClaimsListActivity.class).setup().get();
        RecyclerView memberList = list(members, R.id.recyclerView, 2);
        memberList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_layout).performClick();
        // The first member's completed claims open in the cloning list, which must report two
        // claims.
        DorneVioCloningListActivity cloning = next(members, DorneVioCloningListActivity.class);
        RecyclerView rows = list(cloning, R.id.cloning_list, 2);
        assertEquals(2, cloning.totalClaimsCount);
        assertTrue(text(rows, 0, R.id.tv_rx).contains("Amoxicillin"));

        // The clone link of the first row, the Amoxicillin prescription, starts the clone form.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_clone_rx_link).performClick();
        // With server labels the compound preparation fee keeps its own title.
        EvnoRoSessionHolder.getInstance().setLabels("{\"CloneClaimForm\":{\"compoundCost\":\"Compound cost\",\"compoundPrep\":\"Preparation fee\"}}", null);
        // Labels are set before the form is built and cleared right after it. Only this form's
        // creation sees them, and later tests get the default labels.
        RxCloneClaimFormActivity form = next(cloning, RxCloneClaimFormActivity.class);
        EvnoRoSessionHolder.getInstance().setLabels(null, null);
        assertEquals("Preparation fee", ((TextView) form.findViewById(R.id.ccPreparationFeesTitle)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.regularContainer).getVisibility());
        ((TextView) form.findViewById(R.id.rcRxNumber)).setText("4410021");
        ((TextView) form.findViewById(R.id.rcAmountCharged)).setText("40.00");
        ((TextView) form.findViewById(R.id.rcTaxCharged)).setText("2.10");
        // A fill date more than a year back is refused for a member without Medicare.
        ((TextView) form.findViewById(R.id.rcDateFilled)).setText(daysAgo(400));
        // With a fill date 400 days back, Continue starts no screen and shows the date error
        // instead.
        form.findViewById(R.id.cloneFormContinueBtn).performClick();
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        assertEquals(View.VISIBLE, form.findViewById(R.id.rcDateFilledError).getVisibility());
        ((TextView) form.findViewById(R.id.rcDateFilled)).setText(daysAgo(10));
        // A date 10 days back passes, and the form moves on to the upload screen.
        form.findViewById(R.id.cloneFormContinueBtn).performClick();

        RxPrescriptionUploadActivity upload = next(form, RxPrescriptionUploadActivity.class);
        upload.findViewById(R.id.upload_file_btn).performClick();
        // The chooser Intent is kept so a result can be answered against it. The started activity
        // must carry the ACTION_GET_CONTENT action.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(upload).getNextStartedActivity().getAction());
        Uri receipt = Uri.parse("content://media/external/images/9");
        // A three-byte stream is registered at the receipt URI, so the content resolver can open
        // the file the chooser returns.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(receipt, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(receipt));
        // Continue is only clicked once it turns enabled, after the returned file has been taken
        // in.
        HomeSession.await(() -> upload.findViewById(R.id.upload_continue_btn).isEnabled());
        upload.findViewById(R.id.upload_continue_btn).performClick();
        RxPrescriptionClaimReviewActivity review = next(upload, RxPrescriptionClaimReviewActivity.class);
        review.findViewById(R.id.review_submit_btn).performClick();
        // Submitting the review must lead to the initial success screen. The helper checks the
        // class name.
        next(review, EvnoroInitialSuccessActivity.class);

        // The claim is filed for Jane with the cloned prescription and shows on the claim status list.
        Intent status = new Intent(RuntimeEnvironment.getApplication(), RxListUserSubmittedClaimsActivity.class)
                .putExtra("selectedMember", "{\"externalID\":\"M100234\",\"firstName\":\"Jane\",\"lastName\":\"Doe\"}");
        // Jane's status list now shows three claims, where the first test saw two. Row 0, the
        // newest, carries an RX number.
        RxListUserSubmittedClaimsActivity claims = Robolectric.buildActivity(RxListUserSubmittedClaimsActivity.class, status).setup().get();
        RecyclerView submitted = list(claims, R.id.submitted_claims_list, 3);
        assertEquals(3, submitted.getAdapter().getItemCount());
        assertTrue(text(submitted, 0, R.id.static_no).contains("RX"));
    }
}
