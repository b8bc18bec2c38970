/*
 * Drives the delete-account flow against the stub server: it signs in through the UI, walks from
 * home through the terms screen to the delete screen, confirms, then checks the server's
 * registration record and the app's session. Robolectric only records the activities a screen
 * starts, so each next screen is built here from the intent the previous one started.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.dortevia.dortevia.core.DorteviaApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.HomeEndpoints;
import stubserver.SignInEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;

/**
 * Job 12, delete account: signed in on the sign-in screen, home -> terms and privacy -> delete account -> confirm; the experience API removes
 * the member's registration on the server, and the app signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        StartEndpoints.reset();
        // Added after the reset, so the start endpoint's components include an eula entry when the
        // app starts during the sign-in below.
        StartEndpoints.components.add(new String[] {"eula", "1"});
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        DorteviaApp app = (DorteviaApp) main.getApplication();
        // Checks the record first, so the later assertFalse shows that this flow removed it rather
        // than that it was never there.
        assertTrue(HomeEndpoints.isRegistered("M100234"));

        main.findViewById(R.id.termsAndPrivacyLayout).performClick();
        TermsPrivacyActivity terms = Robolectric.buildActivity(TermsPrivacyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        terms.findViewById(R.id.btn_Delete_Account).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());

        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
        screen.findViewById(R.id.delete_button).performClick();
        // The delete button only raises this confirmation; nothing reaches the server until its
        // positive button is clicked.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String signOutText = screen.getString(R.string.fatal_error_message);
        // The deletion completes asynchronously, so the test polls until the latest dialog carries
        // the fatal_error_message text, the notice this flow shows before signing out.
        HomeSession.await(() -> signOutText.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        assertFalse(HomeEndpoints.isRegistered("M100234"));
        AlertDialog signOut = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(signOutText, shadowOf(signOut).getMessage().toString());
        signOut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An always-true condition makes await idle the main looper exactly once, so the sign-out
        // started by the click runs before the session is checked.
        HomeSession.await(() -> true);
        assertFalse(app.getSessionManager().isLoggedIn());
        assertTrue(screen.isFinishing());
    }
}
