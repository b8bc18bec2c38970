/*
 * Robolectric tests drive the PIN check that follows a sign-in from a device the plan does not
 * recognise, using MainActivity screens backed by a local stub server. Each test installs the test
 * key store, starts the stub server, resets OtpEndpoints, signs in with the new-device credentials
 * and waits for MfaOptionsFragment. From that screen a test asks for a PIN by text. It then
 * verifies the PIN, skips it, or keeps asking until the third request takes skip away. Screen
 * changes happen asynchronously, so every step waits on a condition over the current screen and
 * its inflated view before it asserts anything.
 */
package com.dortevia.dortevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevia.dortevia.HomeFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.testing.TestKeyStore;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.OtpEndpoints;
import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** Job 9, verify the account by PIN: signing in from a device the plan does not know -> options -> text me a PIN -> enter it. */
@RunWith(RobolectricTestRunner.class)
public class VerifyAccountFlowTest {

    @Test
    public void pinByTextVerifiesTheAccountAfterAWrongPin() throws Exception {
        // Setup order matters: the key store and stub server must be in place before any endpoint
        // state is reset or the app signs in.
        TestKeyStore.install();
        StubServer.start();
        OtpEndpoints.reset();
        SignInEndpoints.reset();
        // Only this test starts the app through HomeSession and then signs in on a freshly built
        // MainActivity. The other tests use signInOnScreen instead.
        HomeSession.startApp();
        // These are the credentials SignInEndpoints pairs with an unknown device. The await below
        // expects the app to land on the MFA options screen rather than on home.
        MainActivity main = HomeSession.signInOn(Robolectric.buildActivity(MainActivity.class).setup().get(),
                SignInEndpoints.NEW_DEVICE_USER, SignInEndpoints.NEW_DEVICE_PASSWORD);
        // The condition checks both the fragment type and its view, because the findViewById calls
        // that follow need the fragment's layout to be inflated.
        HomeSession.await(() -> main.getCurrentScreen() instanceof MfaOptionsFragment
                && main.getCurrentScreen().getView() != null);
        assertTrue(main.getCurrentScreen() instanceof MfaOptionsFragment);

        main.findViewById(R.id.sms_request_button).performClick();
        HomeSession.await(() -> main.getCurrentScreen() instanceof VerifyAccountFragment
                && main.getCurrentScreen().getView() != null);
        assertTrue(main.getCurrentScreen() instanceof VerifyAccountFragment);
        // The last entry in the outbox is the message the SMS request produced. Its code serves as
        // the correct PIN later in the test.
        OtpEndpoints.Message sent = OtpEndpoints.OUTBOX.get(OtpEndpoints.OUTBOX.size() - 1);
        assertEquals("sms", sent.channel);
        assertEquals(SignInEndpoints.NEW_DEVICE_PHONE, sent.to);

        // The first PIN sent counts as attempt 1 of 3. The label is the verify_attempts string
        // followed directly by the count text.
        assertEquals(main.getString(R.string.verify_attempts) + "1 out of 3 allowed",
                ((TextView) main.findViewById(R.id.verify_attempts)).getText().toString());
        // when the PIN was sent, as a time of day
        assertTrue(((TextView) main.findViewById(R.id.last_verify_txt)).getText().toString().matches("\\d\\d:\\d\\d [AP]M \\S+"));

        EditText pin = main.findViewById(R.id.input_pin);
        // This picks a PIN that always differs from the one sent: 111111 if the sent code is
        // 000000, otherwise 000000. The first try is therefore wrong.
        pin.setText(sent.code.equals("000000") ? "111111" : "000000");
        main.findViewById(R.id.verify_login_btn).performClick();
        View error = main.findViewById(R.id.verify_error_layout);
        // The error layout is fetched once and then polled until it is visible. A wrong PIN must
        // leave the member on VerifyAccountFragment.
        HomeSession.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.incorrect_pin_message),
                ((TextView) main.findViewById(R.id.error_heading)).getText().toString());
        assertTrue(main.getCurrentScreen() instanceof VerifyAccountFragment);

        // The correct code goes into the same field on the same screen, so the wrong try above did
        // not use up the screen.
        pin.setText(sent.code);
        main.findViewById(R.id.verify_login_btn).performClick();
        // the sign-in goes on through its personalisation: home shows the member's plan tiles
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment
                && main.findViewById(R.id.planBenefits).getVisibility() == View.VISIBLE);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        // The activity's isFromVerifyAccount flag must be set once home is reached after the PIN.
        assertTrue(main.isFromVerifyAccount);
        assertEquals(View.VISIBLE, main.findViewById(R.id.planBenefits).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_more_options_health_info_center).getVisibility());
    }

    /** Skip for now goes on as a verified PIN does: home with the member's plan tiles. */
    @Test
    public void skipAfterThePinReachesHomeWithThePlanTiles() throws Exception {
        TestKeyStore.install();
        StubServer.start();
        OtpEndpoints.reset();
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.NEW_DEVICE_USER, SignInEndpoints.NEW_DEVICE_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof MfaOptionsFragment && main.getCurrentScreen().getView() != null);
        main.findViewById(R.id.sms_request_button).performClick();
        HomeSession.await(() -> main.getCurrentScreen() instanceof VerifyAccountFragment && main.getCurrentScreen().getView() != null);
        // Skip is clicked without entering any PIN. The test expects the same home state, with
        // plan tiles, that a verified PIN produces.
        main.findViewById(R.id.skip_btn).performClick();
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment
                && main.findViewById(R.id.planBenefits).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.planBenefits).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_more_options_health_info_center).getVisibility());
    }

    /** Each PIN sent counts as an attempt; from the third the member can no longer skip verifying. */
    @Test
    public void thirdPinHidesSkipAndShowsTheLock() throws Exception {
        TestKeyStore.install();
        StubServer.start();
        OtpEndpoints.reset();
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.NEW_DEVICE_USER, SignInEndpoints.NEW_DEVICE_PASSWORD);
        // Each pass sends one PIN. From the second pass on, popping the back stack returns from
        // VerifyAccountFragment to the options screen. Passes 1 and 2 expect skip to be VISIBLE,
        // and pass 3 expects it to be GONE.
        for (int sent = 1; sent <= 3; sent++) {
            if (sent > 1) main.getSupportFragmentManager().popBackStackImmediate();
            HomeSession.await(() -> main.getCurrentScreen() instanceof MfaOptionsFragment
                    && main.getCurrentScreen().getView() != null);
            // a device check that went through owes no registration prompt: the manual way stays offered
            assertEquals(View.VISIBLE, main.findViewById(R.id.mfaManualLayout).getVisibility());
            main.findViewById(R.id.sms_request_button).performClick();
            HomeSession.await(() -> main.getCurrentScreen() instanceof VerifyAccountFragment
                    && main.getCurrentScreen().getView() != null);
            int expected = sent;
            // Worked through: with sent = 3 the condition 3 < 3 is false, so the third screen must
            // hide skip.
            assertEquals(expected < 3 ? View.VISIBLE : View.GONE, main.findViewById(R.id.skip_btn).getVisibility());
        }
        // After the loop the third verify screen is still showing. It must show the lock layout
        // and the phone number the PINs went to.
        assertEquals(View.VISIBLE, main.findViewById(R.id.verify_lock_layout).getVisibility());
        assertEquals(SignInEndpoints.NEW_DEVICE_PHONE, ((TextView) main.findViewById(R.id.contact_type)).getText().toString());
        // leaving the options screen while a fourth PIN request is out: its failure (no more PINs) comes back to a closed screen
        main.getSupportFragmentManager().popBackStackImmediate();
        HomeSession.await(() -> main.getCurrentScreen() instanceof MfaOptionsFragment && main.getCurrentScreen().getView() != null);
        // The fragment reference is kept so its progress dialog can still be checked after the
        // back stack pops it off screen.
        MfaOptionsFragment options = (MfaOptionsFragment) main.getCurrentScreen();
        main.findViewById(R.id.sms_request_button).performClick();
        // The pop happens right after the click, while the fourth request is still pending. The
        // test then waits for the dialog to close and expects the login screen on top.
        main.getSupportFragmentManager().popBackStackImmediate();
        HomeSession.await(() -> !options.progressDialog.isShowing());
        assertTrue(main.getCurrentScreen() instanceof app.login.LoginFragment);
    }
}
