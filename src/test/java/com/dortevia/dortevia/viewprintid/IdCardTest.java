/*
 * Signs a member in at StubServer before each test, opens the ID card activity and checks what it
 * shows, sends and writes. The @Before step sets the encryption key, initialises PreferencesHelper
 * and then stores an access token and a session key in UserProfileStore. Every wait goes through
 * waitFor, which idles the main looper between real sleeps so that replies from other threads can
 * land. IdHelpEndpoints holds the members and a CARD_REQUESTS list that tests compare by count
 * before and after acting, so earlier entries do not matter.
 */
package com.dortevia.dortevia.viewprintid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.crypto.CVSEncryption;
import javax.crypto.spec.SecretKeySpec;
import com.dortevia.dortevia.core.UserProfileStore;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.dortevia.dortevia.testing.ShadowPdfDocument;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.IdHelpEndpoints;
import stubserver.StubServer;

/** The member ID card screen against the stand-in server: card, dependents and limits, new-card request, PDF. */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        // Robolectric has no AndroidKeyStore: the preferences' key is given directly
        CVSEncryption.setSecretKey(new SecretKeySpec(new byte[16], "AES"));
        // what LauncherActivity does once the app-info reply is in
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "stub-api-secret");
        // The token issued for member M100234 decides whose card the screen loads; the last test
        // replaces it to show a different member.
        String token = IdHelpEndpoints.signIn("M100234");
        UserProfileStore.getInstance().saveAccessToken(token);
        UserProfileStore.getInstance().setSessionKey("jane.doe@example.com");
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 20 ms, so work on other
     * threads gets real time while posted callbacks still run; that caps the sleep at about 10
     * seconds. The final idle and check let a condition met during the last sleep still pass;
     * anything else fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private ViewPrintIDActivity openCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPrintIDActivity.class);
        // visible() attaches the window so that visibility checks reflect the laid-out screen. The
        // card section turning visible is the signal these tests use that loading has finished.
        ViewPrintIDActivity activity = Robolectric.buildActivity(ViewPrintIDActivity.class, intent).setup().visible().get();
        View card = activity.findViewById(R.id.view_card_section);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(ViewPrintIDActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMembersCardDependentsAndLimits() throws Exception {
        ViewPrintIDActivity a = openCard();
        assertEquals("Jane Doe", text(a, R.id.carddata_name));
        assertEquals("610591", text(a, R.id.carddata_bin));
        assertEquals("M100234", text(a, R.id.carddata_ID));
        assertEquals("$250", text(a, R.id.individual1));
        assertEquals("$6000", text(a, R.id.family4));
        assertEquals(View.GONE, a.findViewById(R.id.family1).getVisibility());
        // the subscriber's own entry is left out of the dependents
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.membershipList)).getAdapter().getItemCount());
        // The request form arrives already filled with the member's name and e-mail, so the
        // mailing tests below fill in only the address fields.
        assertEquals("Jane", ((TextInputLayout) a.findViewById(R.id.request_firstname)).getEditText().getText().toString());
        assertEquals("jane.doe@example.com", ((TextInputLayout) a.findViewById(R.id.request_email)).getEditText().getText().toString());
    }

    @Test
    public void requestsANewCardByMail() throws Exception {
        ViewPrintIDActivity a = openCard();
        // CARD_REQUESTS is counted first so the test checks growth by exactly one, whatever
        // earlier tests left behind.
        int before = IdHelpEndpoints.CARD_REQUESTS.size();
        ((TextInputLayout) a.findViewById(R.id.request_address)).getEditText().setText("12 Elm Street");
        ((TextInputLayout) a.findViewById(R.id.request_city)).getEditText().setText("Springfield");
        ((AutoCompleteTextView) a.findViewById(R.id.state_dropdown_menu)).setText("IL");
        ((TextInputLayout) a.findViewById(R.id.request_zipcode)).getEditText().setText("62701");
        a.findViewById(R.id.submitrequest_button).performClick();
        View success = a.findViewById(R.id.success_banner);
        waitFor(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(before + 1, IdHelpEndpoints.CARD_REQUESTS.size());
        // Index before is the first entry added during this test; element 1 of that entry has to
        // contain the entered zip code.
        assertTrue(IdHelpEndpoints.CARD_REQUESTS.get(before)[1].contains("62701"));
    }

    @Test
    public void anIncompleteAddressIsNotSent() throws Exception {
        ViewPrintIDActivity a = openCard();
        int before = IdHelpEndpoints.CARD_REQUESTS.size();
        ((TextInputLayout) a.findViewById(R.id.request_zipcode)).getEditText().setText("00000");
        a.findViewById(R.id.submitrequest_button).performClick();
        // A single idle without waiting is enough here: the refusal shows before any request goes
        // out, and the unchanged count confirms nothing was recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_banner).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_banner_zip).getVisibility());
        assertEquals(before, IdHelpEndpoints.CARD_REQUESTS.size());
    }

    @Test
    public void aRequestTheServerRefusesShowsTheServiceError() throws Exception {
        ViewPrintIDActivity a = openCard();
        int before = IdHelpEndpoints.CARD_REQUESTS.size();
        ((TextInputLayout) a.findViewById(R.id.request_lastname)).getEditText().setText("Smith");
        ((TextInputLayout) a.findViewById(R.id.request_address)).getEditText().setText("12 Elm Street");
        ((TextInputLayout) a.findViewById(R.id.request_city)).getEditText().setText("Springfield");
        ((AutoCompleteTextView) a.findViewById(R.id.state_dropdown_menu)).setText("IL");
        ((TextInputLayout) a.findViewById(R.id.request_zipcode)).getEditText().setText("62701");
        a.findViewById(R.id.submitrequest_button).performClick();
        View serviceError = a.findViewById(R.id.service_error_banner);
        waitFor(() -> serviceError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.success_banner).getVisibility());
        assertEquals(before, IdHelpEndpoints.CARD_REQUESTS.size());
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void writesTheCardAsAPdfToShare() throws Exception {
        ViewPrintIDActivity a = openCard();
        a.findViewById(R.id.print_button).performClick();
        // The file is checked right after the click, so the PDF has already been written when the
        // share chooser starts.
        File pdf = new File(a.getFilesDir(), "member_id_card101.pdf");
        assertTrue(pdf.length() > 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void theSharedPdfIsKeptWhenTheChooserReturns() throws Exception {
        // FileProvider keeps the roots of the first files directory it saw; each test has its own
        java.util.Map<?, ?> roots = org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache");
        roots.clear();
        try {
            ViewPrintIDActivity a = openCard();
            a.findViewById(R.id.print_button).performClick();
            // Here the chooser is read as started for a result; returning RESULT_OK with no data
            // must leave the PDF in place.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
            assertTrue(new File(a.getFilesDir(), "member_id_card101.pdf").exists());
        } finally {
            roots.clear();
        }
    }

    @Test
    public void aMemberWithNoMembershipsGetsNoDependentsList() throws Exception {
        // A second member is added to MEMBERS under its own id. Its token replaces the one from
        // signIn, while the session key stays Jane's e-mail.
        IdHelpEndpoints.Member single = new IdHelpEndpoints.Member("M100299", "Sam", "Lee", "610591", "ADV", "RX4711",
                new String[]{"3 Oak Road", ""}, "Springfield", "IL", "62702",
                new String[]{"250", "500", "1500", "3000", "", "1000", "", "6000"});
        IdHelpEndpoints.MEMBERS.put(single.id, single);
        UserProfileStore.getInstance().saveAccessToken(IdHelpEndpoints.signIn(single.id));
        ViewPrintIDActivity a = openCard();
        assertEquals("M100299", text(a, R.id.carddata_ID));
        // With no memberships, the dependents list is hidden rather than shown empty.
        assertEquals(View.GONE, a.findViewById(R.id.membershipList).getVisibility());
    }
}
