/*
 * Walks one member through the claims flow end to end, screen by screen, under Robolectric. Every
 * screen is built from the intent the previous one started, through next(), which waits for that
 * intent, checks its target class and creates the activity with it, so extras pass along as they
 * would on a device. The claims web page is never rendered: load() fetches its HTML straight from
 * the URL the web view loaded, and tap() runs a button's bridge call by pulling its onclick
 * argument out of that HTML. What the server kept is read from ClaimsEndpoints' claims and drafts
 * lists.
 */
package claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.HomeFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.WebBasedActivity;
import com.dortevia.dortevia.ui.JavaScriptWebBridge;
import com.dortevia.dortevia.ui.dornevio.*;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ClaimsEndpoints;
import stubserver.SignInEndpoints;
import stubserver.StubServer;

/**
 * Job 19: a member signed in on the sign-in screen opens claims from home's claims tile: the claims page lists
 * the saved drafts and hands over to the app's draft list; a draft is resumed, filled in as a compound claim
 * (pharmacy, prescriber, compound, ingredient, receipt, comment), saved again, opened again from the draft-saved
 * screen through the claims page, and submitted; another, regular prescription is added and submitted (its success
 * screen names the drug), then the success screen lists both.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimSubmitJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void draftFromTheClaimsPageIsResumedSavedAndSubmittedWithItsIngredients() throws Exception {
        MainActivity main = signIn();
        // The claims tile starts the web-page screen; page() waits for that intent and builds
        // WebBasedActivity from it.
        main.findViewById(R.id.rl_dmr).performClick();
        WebBasedActivity page = page(main);
        String html = load(page);
        // The page lists one saved draft before this test saves anything.
        assertTrue(html.contains("Saved drafts (1)"));
        // The drafts button hands over to the app's draft list. resume() opens the draft, and
        // walkToReview() fills it in as a compound claim.
        tap(page, html, "drafts");
        RxPrescriptionClaimReviewActivity review = walkToReview(resume(page));
        TextView drug = review.findViewById(R.id.review_drug_textview);
        // The ingredient line comes from the "keto" search, with quantity 15 and cost 18.20
        // entered in compound().
        assertTrue(drug.getText().toString(), drug.getText().toString().contains("Ketoprofen Powder · Quantity 15 · $18.20"));
        review.findViewById(R.id.review_comments_link).performClick();
        EvnoroAdditionalCmtsActivity comments = next(review, EvnoroAdditionalCmtsActivity.class);
        ((EditText) comments.findViewById(R.id.et6)).setText("Compounded at Corner Pharmacy, paid cash");
        comments.findViewById(R.id.b16).performClick();
        // The comments screen returns to a new review screen, so review is rebuilt from the intent
        // the comments screen started.
        review = next(comments, RxPrescriptionClaimReviewActivity.class);

        // Saving the draft leads to the draft-saved screen, with a header and a link back to the
        // drafts.
        review.findViewById(R.id.review_save_draft_btn).performClick();
        RxSavedDraftSectionActivity saved = next(review, RxSavedDraftSectionActivity.class);
        assertTrue(((TextView) saved.findViewById(R.id.saveDraftHeader)).getText().length() > 0);
        assertTrue(saved.findViewById(R.id.viewDraftText).isShown());
        // The link opens the claims page again, going through the same load and tap as at the
        // start.
        saved.findViewById(R.id.viewDraftText).performClick();
        page = page(saved);
        tap(page, load(page), "drafts");
        // This time the draft resumes straight on the review rather than on getting started, and
        // the drug line and comment are the ones saved.
        RxPrescriptionClaimReviewActivity resumed = next(resume(page), RxPrescriptionClaimReviewActivity.class);
        assertEquals(drug.getText().toString(), ((TextView) resumed.findViewById(R.id.review_drug_textview)).getText().toString());
        assertEquals("Compounded at Corner Pharmacy, paid cash", ((TextView) resumed.findViewById(R.id.review_comments_textview)).getText().toString());

        // Submitting shows the success screen and sends one claim; the last entry in
        // ClaimsEndpoints.claims is the one just sent.
        resumed.findViewById(R.id.review_submit_btn).performClick();
        EvnoroInitialSuccessActivity success = next(resumed, EvnoroInitialSuccessActivity.class);
        assertTrue(success.findViewById(R.id.btn_done).isShown());
        assertTrue(success.findViewById(R.id.tv_add_another).isShown());
        JSONObject claim = ClaimsEndpoints.claims.get(ClaimsEndpoints.claims.size() - 1);
        assertEquals("M100234", claim.getString("memberExtID"));
        assertEquals("01", claim.getString("claimType"));
        assertEquals("0312345", claim.getString("pharmacyNCPDPNbr"));
        assertEquals("1234567890", claim.getString("prescriberNPI"));
        // The amount is the compound's total cost (42.50) and the drug name is the compound name.
        // The ingredient carries the drugID from the look-up with the quantity and cost entered.
        // The one receipt becomes one document.
        assertEquals("Keto cream", claim.getString("drugName"));
        assertEquals("42.50", claim.getString("amount"));
        assertEquals("[{\"drugID\":\"38779052405\",\"name\":\"Ketoprofen Powder\",\"quantity\":\"15\",\"cost\":\"18.20\"}]",
                claim.getJSONArray("ingredients").toString());
        assertEquals(1, claim.getJSONArray("documents").length());
        assertEquals("Compounded at Corner Pharmacy, paid cash", claim.getString("comment"));
        // Submitting the draft removes it from the server's drafts.
        assertEquals(0, ClaimsEndpoints.drafts.size());

        success.findViewById(R.id.tv_add_another).performClick();
        // Passing no ingredient takes the regular-prescription path for the second claim.
        RxPrescriptionClaimReviewActivity another = fromQuestion(next(success, RxMediClaimQusActivity.class), "Lido gel", null);
        another.findViewById(R.id.review_submit_btn).performClick();
        success = next(another, EvnoroInitialSuccessActivity.class);
        assertEquals("Lido gel", ((TextView) success.findViewById(R.id.tv_product_name)).getText().toString());
        JSONObject second = ClaimsEndpoints.claims.get(ClaimsEndpoints.claims.size() - 1);
        assertEquals("Lido gel", second.getString("drugName"));
        // The second claim never was a draft, so it carries no draftID.
        assertTrue(second.toString(), !second.has("draftID"));

        success.findViewById(R.id.btn_done).performClick();
        EvnoroFinalSuccessActivity done = next(success, EvnoroFinalSuccessActivity.class);
        // The final screen names the last claim's number and lists both drug names, each ended by
        // a newline.
        assertTrue(((TextView) done.findViewById(R.id.tv16)).getText().toString().contains(second.getString("claimNumber")));
        assertEquals("Keto cream\nLido gel\n", ((TextView) done.findViewById(R.id.tv11)).getText().toString());
    }

    private static MainActivity signIn() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        // The assertion after the wait fails clearly if home never became the current screen.
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        return main;
    }

    /** The claims page the given screen opened, in the web-page screen. */
    private static WebBasedActivity page(Activity from) throws Exception {
        // peekNextStartedActivity looks without consuming, so the wait does not eat the intent
        // that getNextStartedActivity then takes.
        HomeSession.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebBasedActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebBasedActivity.class, intent).setup().get();
    }

    /** The page the web view loads, as the stand-in serves it, after its script handed the app's access token over. */
    private static String load(WebBasedActivity page) throws Exception {
        // The first fetch, without a token, returns the page's script that asks the bridge for
        // getAccessToken. The bridge answers with JSON holding accessToken. That token goes back
        // as a URL-encoded query parameter (a + in it becomes %2B) to get the page itself.
        String url = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(get(url).contains("getAccessToken"));
        String token = new JSONObject(bridge(page).webToNative("{\"action\":\"getAccessToken\"}")).getString("accessToken");
        return get(url + "?accessToken=" + URLEncoder.encode(token, "UTF-8"));
    }

    /** A tap on the page's button: its bridge call. */
    private static void tap(WebBasedActivity page, String html, String button) {
        // Captures the argument of the element's onclick call, lazily up to the first ')" so it
        // stops at the end of that one attribute. The page escapes quotes as &quot;, which are
        // turned back, so {&quot;a&quot;:1} becomes {"a":1} before it reaches webToNative.
        Matcher call = Pattern.compile("id=\"" + button + "\" onclick=\"native.webToNative\\('(.*?)'\\)\"").matcher(html);
        assertTrue(html, call.find());
        bridge(page).webToNative(call.group(1).replace("&quot;", "\""));
    }

    private static JavaScriptWebBridge bridge(WebBasedActivity page) {
        // The bridge is the object added to the web view under "native", as Robolectric's WebView
        // shadow keeps it.
        return (JavaScriptWebBridge) shadowOf(page.getWebView()).getJavascriptInterface("native");
    }

    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The app's draft list the page handed over to, after a tap on the draft's Continue. */
    private static EvnoRoDraftDetailsActivity resume(WebBasedActivity page) throws Exception {
        EvnoRoDraftDetailsActivity drafts = next(page, EvnoRoDraftDetailsActivity.class);
        LinearLayout rows = drafts.findViewById(R.id.drafts_layout);
        // The list fills after the drafts reply; the test waits for two rows and opens the second.
        HomeSession.await(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        return drafts;
    }

    /** From the draft saved at the member step to the review of a compound claim with one ingredient and one receipt. */
    private static RxPrescriptionClaimReviewActivity walkToReview(EvnoRoDraftDetailsActivity drafts) throws Exception {
        RxGettingStartedActivity gettingStarted = next(drafts, RxGettingStartedActivity.class);
        // A draft saved at the member step resumes on getting started, whose continue button leads
        // to the question step.
        gettingStarted.findViewById(R.id.gs_continue_btn).performClick();
        return fromQuestion(next(gettingStarted, RxMediClaimQusActivity.class), "Keto cream", "keto");
    }

    /** From the question step to the review of a compound claim with the one ingredient found (a regular claim where none is given) and one receipt. */
    private static RxPrescriptionClaimReviewActivity fromQuestion(RxMediClaimQusActivity question, String compoundName, String ingredient) throws Exception {
        question.findViewById(R.id.qus_no_radio).performClick();
        question.findViewById(R.id.qus_next_btn).performClick();
        RxPrescriptionTypeActivity type = next(question, RxPrescriptionTypeActivity.class);
        assertEquals(type.getString(R.string.label_Rx_claim_compound), ((TextView) type.findViewById(R.id.compound_radio)).getText().toString());
        // Next with no type chosen must stop on the error "Select the type of prescription.",
        // shown as the second child of rx_err_layout.
        type.findViewById(R.id.next_button).performClick();
        LinearLayout errors = type.findViewById(R.id.rx_err_layout);
        assertEquals("Select the type of prescription.", ((TextView) errors.getChildAt(1)).getText().toString());
        type.findViewById(ingredient == null ? R.id.regular_radio : R.id.compound_radio).performClick();
        type.findViewById(R.id.next_button).performClick();

        RxLookUpPharmacyActivity pharmacy = next(type, RxLookUpPharmacyActivity.class);
        ((EditText) pharmacy.findViewById(R.id.pharmacy_zip_edittext)).setText("02903");
        pharmacy.findViewById(R.id.pharmacy_search_btn).performClick();
        LinearLayout found = pharmacy.findViewById(R.id.pharmacy_results_layout);
        // The search by ZIP answers asynchronously with two rows; the first is picked.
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
        // A RecyclerView makes no view holders until it is measured and laid out, and no layout
        // pass runs here on its own. Without this, findViewHolderForAdapterPosition(0) would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(!results.findViewById(R.id.tryAgain).isShown());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.prescriber_select_btn).performClick();

        // Both branches return the screen that starts the upload screen.
        RxPrescriptionUploadActivity upload = next(ingredient == null ? regular(results, compoundName) : compound(results, compoundName, ingredient), RxPrescriptionUploadActivity.class);
        upload.findViewById(R.id.upload_file_btn).performClick();
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        // Also drains the plain started-intent queue, checking that it holds a GET_CONTENT
        // request, so next(upload, ...) below finds the review screen and not this request.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(upload).getNextStartedActivity().getAction());
        Uri receipt = Uri.parse("content://media/external/images/7");
        // Registers four bytes under a content uri so the screen can open the picked receipt, then
        // delivers that uri as the picker's result.
        shadowOf(upload.getContentResolver()).registerInputStream(receipt, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(receipt));
        // The continue button enables only after the receipt is handled, which happens
        // asynchronously.
        HomeSession.await(() -> upload.findViewById(R.id.upload_continue_btn).isEnabled());
        upload.findViewById(R.id.upload_continue_btn).performClick();
        return next(upload, RxPrescriptionClaimReviewActivity.class);
    }

    /** The compound step, its ingredient and their summary, which goes on to the receipts. */
    private static Activity compound(RxPrescriberResultActivity results, String compoundName, String ingredient) throws Exception {
        RxCompoundReviewClaimDetailActivity compound = next(results, RxCompoundReviewClaimDetailActivity.class);
        ((EditText) compound.findViewById(R.id.compound_name_edittext)).setText(compoundName);
        ((EditText) compound.findViewById(R.id.compound_fill_date_edittext)).setText(
                new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()));
        ((EditText) compound.findViewById(R.id.compound_total_cost_edittext)).setText("42.50");
        // Filled with today's date and a total cost of 42.50, which the submitted claim later
        // reports as its amount.
        compound.findViewById(R.id.compound_next_btn).performClick();
        RxIngredientSummaryActivity summary = next(compound, RxIngredientSummaryActivity.class);
        summary.findViewById(R.id.ingredient_summary_add_btn).performClick();
        Intent lookUpIntent = shadowOf(summary).getNextStartedActivityForResult().intent;
        // Also pops the look-up start from the plain queue, so the later next(summary, ...) call
        // finds the upload screen.
        shadowOf(summary).getNextStartedActivity();
        // The look-up is built from the intent the summary started, as if launched for a result.
        RxCompoundIngredientLookUp lookUp = Robolectric.buildActivity(RxCompoundIngredientLookUp.class, lookUpIntent).setup().get();
        ((EditText) lookUp.findViewById(R.id.ingredient_search_edittext)).setText(ingredient);
        lookUp.findViewById(R.id.ingredient_search_btn).performClick();
        LinearLayout ingredients = lookUp.findViewById(R.id.ingredient_results_layout);
        HomeSession.await(() -> ingredients.getChildCount() == 1);
        ingredients.getChildAt(0).performClick();
        ((EditText) lookUp.findViewById(R.id.ingredient_quantity_edittext)).setText("15");
        ((EditText) lookUp.findViewById(R.id.ingredient_cost_edittext)).setText("18.20");
        lookUp.findViewById(R.id.ingredient_add_btn).performClick();
        // A separately built activity's result does not reach summary, so RESULT_OK is delivered
        // by hand, with no data intent.
        shadowOf(summary).receiveResult(lookUpIntent, Activity.RESULT_OK, null);
        summary.findViewById(R.id.ingredient_summary_continue_btn).performClick();
        return summary;
    }

    /** A regular prescription's details, which go on to the receipts. */
    private static Activity regular(RxPrescriberResultActivity results, String drugName) throws Exception {
        RxReviewClaimDetailActivity detail = next(results, RxReviewClaimDetailActivity.class);
        ((EditText) detail.findViewById(R.id.claim_drug_name_edittext)).setText(drugName);
        ((EditText) detail.findViewById(R.id.claim_fill_date_edittext)).setText(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()));
        ((EditText) detail.findViewById(R.id.claim_quantity_edittext)).setText("30");
        ((EditText) detail.findViewById(R.id.claim_days_supply_edittext)).setText("30");
        ((EditText) detail.findViewById(R.id.claim_amount_edittext)).setText("12.40");
        // Quantity and days' supply of 30 and an amount of 12.40 pass the detail checks, so the
        // click leads on to the upload screen.
        detail.findViewById(R.id.claim_detail_next_btn).performClick();
        return detail;
    }

    /** The screen the given one started (after its service reply), created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Waits with a peek, takes the intent, checks that it names the expected screen and builds
        // that screen with it, so its extras arrive as on a device.
        HomeSession.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
