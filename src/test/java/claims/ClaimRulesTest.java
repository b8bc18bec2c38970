/*
 * Exercises the claim screens of the prescription flow under Robolectric, starting each test from
 * a member signed in on the real screens against the local stub server. The setup fills the shared
 * EvnoRoSession singleton with a first name, a pharmacy and a prescriber, then opens the
 * review-claim detail activity, so every test begins from the same session state. Most checks fill
 * form fields, click a button and read either an error view's visibility or the next activity
 * Robolectric records as started. Because the session singleton carries state between screens,
 * tests set or clear its fields directly before opening the activity that reads them.
 */
package claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.evnoro.EvnoRoSession;

import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.findpharmacies.Pharmacy;
import com.dortevia.dortevia.model.dornevio.prescribersearch.Physician;
import com.dortevia.dortevia.ui.dornevio.EvnoroInitialSuccessActivity;
import com.dortevia.dortevia.ui.dornevio.RxCompoundIngredientLookUp;
import com.dortevia.dortevia.ui.dornevio.RxMediClaimQusActivity;
import com.dortevia.dortevia.ui.dornevio.database.CompoundIngredientDb;
import com.dortevia.dortevia.ui.dornevio.RxPrescriberManualEntryActivity;
import com.dortevia.dortevia.ui.dornevio.RxPrescriptionUploadActivity;
import com.dortevia.dortevia.ui.dornevio.RxReviewClaimDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** The rules the claim flow rests on: the fill-date and amount checks of a prescription, the duplicate-ingredient check of a compound, the state of a prescriber entered by hand, the leave-claim dialog, a camera receipt shared through the FileProvider, and a fresh comment for another Rx. */
@RunWith(RobolectricTestRunner.class)
public class ClaimRulesTest {

    /**
     * The detail screen built in setup; submit fills and submits its form, and several tests read
     * the activities it starts.
     */
    private RxReviewClaimDetailActivity details;

    @BeforeClass
    public static void server() throws Exception {
        // Started once before the class, since setup signs in through it before every test.
        StubServer.start();
    }

    @Before
    public void claimWithPharmacyAndPrescriber() throws Exception {
        // Installed afresh before each test's sign-in.
        com.dortevia.dortevia.testing.TestKeyStore.install();
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        // Waits until the home fragment is the current screen, so sign-in has finished before the
        // session fields are set.
        HomeSession.await(() -> main.getCurrentScreen() instanceof com.dortevia.dortevia.HomeFragment);
        EvnoRoSession.getInstance().setFirstName("Pat");
        Pharmacy pharmacy = new Pharmacy();
        pharmacy.setPharmacyName("Corner Pharmacy");
        EvnoRoSession.getInstance().setPharmacy(pharmacy);
        Physician prescriber = new Physician();
        prescriber.setFirstName("Ann");
        prescriber.setLastName("Carter");
        EvnoRoSession.getInstance().setPrescriber(prescriber);
        // The detail activity is built only after the session holds the pharmacy and prescriber.
        details = Robolectric.buildActivity(RxReviewClaimDetailActivity.class).setup().get();
        // Takes out of the queue whatever the detail screen started while being set up, so later
        // asserts see only activities started by the test's own clicks.
        shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void fillDateMustBeRealNotInTheFutureAndWithinAYear() {
        // Tomorrow, 400 days back and a day February does not have each keep the fill-date error
        // shown; 30 days back clears it, and the next started activity read after that is the
        // upload screen.
        assertEquals(View.VISIBLE, submit(daysFromToday(1), "42.50", R.id.claim_fill_date_error));
        assertEquals(View.VISIBLE, submit(daysFromToday(-400), "42.50", R.id.claim_fill_date_error));
        assertEquals(View.VISIBLE, submit("02/31/2026", "42.50", R.id.claim_fill_date_error));
        assertEquals(View.GONE, submit(daysFromToday(-30), "42.50", R.id.claim_fill_date_error));
        assertEquals(RxPrescriptionUploadActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountMustBeAboveZeroWithAtMostTwoDecimals() {
        // Zero, three decimals and non-numeric text each show the amount error, and the single
        // check after all three confirms none of them started a screen; 12.3, one decimal and
        // above zero, clears the error.
        assertEquals(View.VISIBLE, submit(daysFromToday(-1), "0", R.id.claim_amount_error));
        assertEquals(View.VISIBLE, submit(daysFromToday(-1), "12.345", R.id.claim_amount_error));
        assertEquals(View.VISIBLE, submit(daysFromToday(-1), "abc", R.id.claim_amount_error));
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals(View.GONE, submit(daysFromToday(-1), "12.3", R.id.claim_amount_error));
    }

    @Test
    public void leavingTheClaimAsksFirstThenEndsItAndGoesHome() {
        // Back first asks through a dialog; its positive button keeps the claim, so the session
        // still holds the first name and nothing starts.
        details.findViewById(R.id.backButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("Pat", EvnoRoSession.getInstance().getFirstName());
        assertNull(shadowOf(details).getNextStartedActivity());

        // Back again, and the negative button ends the claim: the main activity starts, the
        // session's first name is emptied and this screen finishes.
        details.findViewById(R.id.backButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Intent home = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flag is tested with a mask because other flags may be set on the intent alongside
        // it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", EvnoRoSession.getInstance().getFirstName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void anIngredientAlreadyOnTheCompoundIsNotAddedTwice() throws Exception {
        // Empties the ingredient store, opened and closed around deleteAll, so the first add in
        // the loop starts from no rows.
        CompoundIngredientDb store = new CompoundIngredientDb(details);
        store.open();
        store.deleteAll();
        store.close();
        // Two identical adds of the same search result: the first finishes the lookup screen, the
        // second leaves it open, and the claim count is 1 after both, so the repeat is not stored.
        for (int attempt = 0; attempt < 2; attempt++) {
            RxCompoundIngredientLookUp lookUp = Robolectric.buildActivity(RxCompoundIngredientLookUp.class).setup().get();
            ((EditText) lookUp.findViewById(R.id.ingredient_search_edittext)).setText("keto");
            lookUp.findViewById(R.id.ingredient_search_btn).performClick();
            LinearLayout found = lookUp.findViewById(R.id.ingredient_results_layout);
            // The result row appears asynchronously; exactly one row is expected for this search
            // text before it is tapped.
            HomeSession.await(() -> found.getChildCount() == 1);
            found.getChildAt(0).performClick();
            ((EditText) lookUp.findViewById(R.id.ingredient_quantity_edittext)).setText("15");
            ((EditText) lookUp.findViewById(R.id.ingredient_cost_edittext)).setText("18.20");
            lookUp.findViewById(R.id.ingredient_add_btn).performClick();
            assertEquals(attempt == 0, lookUp.isFinishing());
            assertEquals(1, lookUp.getClaimCount());
        }
        // The dialog left by the second attempt is the duplicate notice, recognised by its title
        // matching the string resource.
        Dialog duplicate = ShadowDialog.getLatestDialog();
        assertTrue(duplicate.isShowing());
        assertEquals(details.getString(R.string.claims_duplicate_title),
                ((android.widget.TextView) duplicate.findViewById(R.id.duplicate_ing_title)).getText().toString());
    }

    @Test
    public void aPrescriberEnteredByHandNeedsAState() {
        // Every field except the state is filled; submitting then starts no activity and shows the
        // state error.
        RxPrescriberManualEntryActivity entry = Robolectric.buildActivity(RxPrescriberManualEntryActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.rx_prescriber_first_name_edittext)).setText("Ann");
        ((EditText) entry.findViewById(R.id.rx_prescriber_last_name_edittext)).setText("Carter");
        ((EditText) entry.findViewById(R.id.rx_prescriber_address_edittext)).setText("1 Main St");
        ((EditText) entry.findViewById(R.id.rx_prescriber_city_edittext)).setText("Providence");
        ((EditText) entry.findViewById(R.id.rx_prescriber_zip_edittext)).setText("02903");
        entry.findViewById(R.id.rx_prescriber_submit_btn).performClick();
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.rx_prescriber_state_error_textview).getVisibility());
    }

    @Test
    public void cameraReceiptIsSharedThroughTheFileProviderAndUploaded() throws Exception {
        // Set in the session before the upload screen is built.
        EvnoRoSession.getInstance().setMemberNumber("M100234");
        RxPrescriptionUploadActivity upload = Robolectric.buildActivity(RxPrescriptionUploadActivity.class).setup().get();
        upload.findViewById(R.id.upload_camera_btn).performClick();
        // The camera button starts image capture for a result; its output extra is a content URI
        // from the app's FileProvider rather than a file path.
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dortevia.dortevia.fileprovider", photo.getAuthority());
        // the camera app writes the photo to the file the shared uri names
        try (java.io.OutputStream out = new java.io.FileOutputStream(
                new java.io.File(new java.io.File(upload.getFilesDir(), "CVS_DMR"), photo.getLastPathSegment()))) {
            // Writes three bytes to the file the URI's last path segment names inside the files
            // directory, as the camera app would, so the screen receives a non-empty photo.
            out.write(new byte[]{9, 8, 7});
        }
        // Delivers RESULT_OK for the camera request; await polls until continue is enabled, and
        // the assert after it fails if the wait ran out first.
        shadowOf(upload).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        HomeSession.await(() -> upload.findViewById(R.id.upload_continue_btn).isEnabled());
        assertTrue(upload.findViewById(R.id.upload_continue_btn).isEnabled());
    }

    @Test
    public void anotherRxStartsWithoutTheCommentOfTheFirst() throws Exception {
        com.dortevia.dortevia.model.dornevio.MemberInfo patient = new com.dortevia.dortevia.model.dornevio.MemberInfo();
        patient.setFirstName("Pat");
        EvnoRoSession.getInstance().setPatient(patient);
        // Session fields set directly: the code of a compound claim and a comment left from the
        // first Rx.
        EvnoRoSession.getInstance().claimType = EvnoRoSession.ClaimType.COMPOUND.getCode();
        EvnoRoSession.getInstance().comment = "Paid in cash";
        EvnoroInitialSuccessActivity success = Robolectric.buildActivity(EvnoroInitialSuccessActivity.class).setup().get();
        // Add another starts the claim questions screen and empties the session comment, so the
        // next Rx does not inherit it.
        success.findViewById(R.id.tv_add_another).performClick();
        assertEquals(RxMediClaimQusActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", EvnoRoSession.getInstance().comment);
    }

    @Test
    public void aFamilyWithDependentsCanBeSerialized() throws Exception {
        // Passes only if writeObject throws no NotSerializableException, which Java throws when
        // any object reached from the family, dependents included, does not implement
        // Serializable.
        com.dortevia.dortevia.model.dornevio.MemberInfo child = new com.dortevia.dortevia.model.dornevio.MemberInfo();
        child.setFirstName("Sam");
        com.dortevia.dortevia.model.dornevio.DependentList dependents = new com.dortevia.dortevia.model.dornevio.DependentList();
        dependents.setDependentMemberInfo(new com.dortevia.dortevia.model.dornevio.MemberInfo[]{child});
        com.dortevia.dortevia.model.dornevio.Family family = new com.dortevia.dortevia.model.dornevio.Family();
        family.setDependentList(dependents);
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(family);
    }

    /**
     * Fills fixed values in every field but the two under test and clicks next on the shared
     * detail screen; returns the visibility of the one error view asked for, so each call reports
     * a single check.
     */
    private int submit(String fillDate, String amount, int errorId) {
        ((EditText) details.findViewById(R.id.claim_drug_name_edittext)).setText("Amoxicillin 500mg");
        ((EditText) details.findViewById(R.id.claim_fill_date_edittext)).setText(fillDate);
        ((EditText) details.findViewById(R.id.claim_quantity_edittext)).setText("30");
        ((EditText) details.findViewById(R.id.claim_days_supply_edittext)).setText("10");
        ((EditText) details.findViewById(R.id.claim_amount_edittext)).setText(amount);
        details.findViewById(R.id.claim_detail_next_btn).performClick();
        return details.findViewById(errorId).getVisibility();
    }

    /**
     * Formats today shifted by the given days as MM/dd/yyyy with Locale.US, so digits and
     * separators do not follow the default locale; Calendar.add rolls across month and year ends,
     * so -400 always lands more than a year back.
     */
    private static String daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
    }
}
