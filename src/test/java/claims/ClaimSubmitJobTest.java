package claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.HomeMenuFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.WebBasedActivity;
import com.dortevia.dortevia.ui.JavaScriptWebBridge;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.ui.dornevio.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ClaimsEndpoints;
import stubserver.StubServer;

/**
 * Job 19: a signed-in member submits a reimbursement claim from the home menu's claims tile
 * (HomeMenuFragment -> DorneVioStartActivity) through member, claim question, prescription type, pharmacy look-up,
 * prescriber search, prescription details, receipt, review and submit to the success screens; and
 * saves the claim as a draft and resumes it from the drafts list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimSubmitJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void claimIsSubmittedFromTheStartToTheSuccessScreen() throws Exception {
        RxPrescriptionClaimReviewActivity review = walkToReview();
        review.findViewById(R.id.review_submit_btn).performClick();
        EvnoroInitialSuccessActivity success = next(review, EvnoroInitialSuccessActivity.class);

        JSONObject claim = ClaimsEndpoints.claims.get(ClaimsEndpoints.claims.size() - 1);
        assertEquals("M100", claim.getString("memberExtID"));
        assertEquals("0312345", claim.getString("pharmacyNCPDPNbr"));
        assertEquals("1234567890", claim.getString("prescriberNPI"));
        assertEquals("42.50", claim.getString("amount"));
        assertEquals(1, claim.getJSONArray("documents").length());

        success.findViewById(R.id.btn_done).performClick();
        EvnoroFinalSuccessActivity done = next(success, EvnoroFinalSuccessActivity.class);
        assertTrue(((android.widget.TextView) done.findViewById(R.id.tv16)).getText().toString()
                .contains(claim.getString("claimNumber")));
    }

    @Test
    public void savedDraftResumesOnItsReviewScreen() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        RxPrescriptionClaimReviewActivity review = walkToReview();
        review.findViewById(R.id.review_save_draft_btn).performClick();
        RxSavedDraftSectionActivity saved = next(review, RxSavedDraftSectionActivity.class);
        assertEquals(1, ClaimsEndpoints.drafts.size());

        // the drafts web page (as "View drafts" opens it) hands over to the app's draft list
        saved.startWebBasedActivity("http://127.0.0.1:18080/claims/drafts", saved.getString(R.string.viewdrafts_header), true, true);
        WebBasedActivity page = Robolectric.buildActivity(WebBasedActivity.class,
                shadowOf(saved).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(saved).getNextStartedActivity();
        JavaScriptWebBridge bridge = (JavaScriptWebBridge) shadowOf(page.getWebView()).getJavascriptInterface("native");
        bridge.webToNative("{\"action\":\"deleteClaim\"}");
        EvnoRoDraftDetailsActivity drafts = next(page, EvnoRoDraftDetailsActivity.class);
        LinearLayout rows = drafts.findViewById(R.id.drafts_layout);
        HomeSession.await(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        RxPrescriptionClaimReviewActivity resumed = next(drafts, RxPrescriptionClaimReviewActivity.class);
        assertEquals("Corner Pharmacy", resumed.getAccount().getPharmacy().getPharmacyName());
        assertEquals("Ann", resumed.getAccount().getPrescriber().getFirstName());
        assertEquals("Amoxicillin 500mg", resumed.getAccount().getDrug().getName());
        assertEquals(ClaimsEndpoints.drafts.keySet().iterator().next(), resumed.getAccount().getDraftResponse().getDraftId());

        // the resumed draft is submitted as is; the claim takes the draft's place
        resumed.findViewById(R.id.review_submit_btn).performClick();
        next(resumed, EvnoroInitialSuccessActivity.class);
        assertEquals(0, ClaimsEndpoints.drafts.size());
    }

    @Test
    public void claimsTileWithoutSessionOpensSignIn() throws Exception {
        HomeSession.startApp();
        MainActivity main = tapHomeMenuClaimsTile();
        HomeSession.await(() -> main.getCurrentScreen() instanceof app.login.LoginFragment);
        assertTrue(main.getCurrentScreen() instanceof app.login.LoginFragment);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** From the claim entry to the review of a regular claim with one receipt. */
    private static RxPrescriptionClaimReviewActivity walkToReview() throws Exception {
        DorteviaApp app = HomeSession.startApp();
        HomeSession.signIn(app, "M100", "rm-M100", new ArrayList<>());
        // the member information the sign-in stores, which the home menu reads
        com.dortevia.dortevia.core.PreferencesHelper.getInstance().setValue(com.dortevia.dortevia.core.PreferenceKey.MEMBER_INFO,
                "{\"statusCode\":\"0000\",\"statusDescription\":\"Success\",\"detail\":{\"memberInfo\":{\"internalID\":100}}}");
        // the home menu's claims tile (HomeMenuFragment, in the main screen's container)
        MainActivity main = tapHomeMenuClaimsTile();
        DorneVioStartActivity start = next(main, DorneVioStartActivity.class);
        RecyclerView members = start.findViewById(R.id.dv_member_list);
        HomeSession.await(() -> members.getAdapter().getItemCount() == 2);
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_item_container).performClick();

        RxGettingStartedActivity gettingStarted = next(start, RxGettingStartedActivity.class);
        gettingStarted.findViewById(R.id.gs_continue_btn).performClick();
        RxMediClaimQusActivity question = next(gettingStarted, RxMediClaimQusActivity.class);
        question.findViewById(R.id.qus_no_radio).performClick();
        question.findViewById(R.id.qus_next_btn).performClick();
        RxPrescriptionTypeActivity type = next(question, RxPrescriptionTypeActivity.class);
        type.findViewById(R.id.regular_radio).performClick();
        type.findViewById(R.id.next_button).performClick();

        RxLookUpPharmacyActivity pharmacy = next(type, RxLookUpPharmacyActivity.class);
        ((EditText) pharmacy.findViewById(R.id.pharmacy_zip_edittext)).setText("02903");
        pharmacy.findViewById(R.id.pharmacy_search_btn).performClick();
        LinearLayout found = pharmacy.findViewById(R.id.pharmacy_results_layout);
        HomeSession.await(() -> found.getChildCount() == 2);
        found.getChildAt(0).performClick();

        RxPrescriberHistoryActivity prescriber = next(pharmacy, RxPrescriberHistoryActivity.class);
        ((EditText) prescriber.findViewById(R.id.prescriber_first_name_edittext)).setText("ann");
        ((EditText) prescriber.findViewById(R.id.prescriber_last_name_edittext)).setText("Carter");
        ((EditText) prescriber.findViewById(R.id.prescriber_zip_edittext)).setText("02903");
        prescriber.findViewById(R.id.prescriber_search_btn).performClick();
        HomeSession.await(() -> shadowOf(prescriber).peekNextStartedActivity() != null);
        RxPrescriberResultActivity results = next(prescriber, RxPrescriberResultActivity.class);
        RecyclerView list = results.findViewById(R.id.resultsList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.prescriber_select_btn).performClick();

        RxReviewClaimDetailActivity details = next(results, RxReviewClaimDetailActivity.class);
        ((EditText) details.findViewById(R.id.claim_drug_name_edittext)).setText("Amoxicillin 500mg");
        ((EditText) details.findViewById(R.id.claim_rx_number_edittext)).setText("RX778899");
        ((EditText) details.findViewById(R.id.claim_fill_date_edittext)).setText(
                new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()));
        ((EditText) details.findViewById(R.id.claim_quantity_edittext)).setText("30");
        ((EditText) details.findViewById(R.id.claim_days_supply_edittext)).setText("10");
        ((EditText) details.findViewById(R.id.claim_amount_edittext)).setText("42.50");
        details.findViewById(R.id.claim_detail_next_btn).performClick();

        RxPrescriptionUploadActivity upload = next(details, RxPrescriptionUploadActivity.class);
        upload.findViewById(R.id.upload_file_btn).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(upload).getNextStartedActivity().getAction());
        Uri receipt = Uri.parse("content://media/external/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(receipt, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(receipt));
        HomeSession.await(() -> upload.findViewById(R.id.upload_continue_btn).isEnabled());
        upload.findViewById(R.id.upload_continue_btn).performClick();
        return next(upload, RxPrescriptionClaimReviewActivity.class);
    }

    /** The main screen with the home menu in its container, after a tap on the menu's claims tile. */
    private static MainActivity tapHomeMenuClaimsTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment_container, HomeMenuFragment.newInstance()).commitNow();
        main.findViewById(R.id.claimsBtn).performClick();
        return main;
    }

    /** The screen the given one started (after its service reply), created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        HomeSession.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
