/*
 * Robolectric tests that drive the real MainActivity against a stub server through each sign-in
 * path: the password, a remembered user id, fingerprint sign-in and enrolment, a due security
 * question, and the JSON sign-in with a one-time code, plus the refusals. Sign-ins go through
 * HomeSession, each wait is a HomeSession.await on a condition, and an assertion after the wait
 * states the same expectation. After every test the key store preferences, the Remote Config flag
 * and the session data are put back, so no test depends on another's sign-in.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevia.dortevia.HomeFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** Job 3: the main screen opens on the sign-in screen; the member types a user id and password and signs in. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; tests that need fresh endpoint state call
        // SignInEndpoints.reset or OtpEndpoints.reset themselves.
        StubServer.start();
    }

    @org.junit.Before
    public void keyStore() {
        // Runs before every test, ahead of any sign-in.
        com.dortevia.dortevia.testing.TestKeyStore.install();
    }

    @After
    public void resetPreferences() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
        // The flag goes back to false after each test, so only the tests that set it to true take
        // the JSON sign-in path.
        remoteConfig().put("enable_login_mfa_flow", "false");
        // the next test starts as a new process does: no session values of this test's sign-in in memory
        for (java.lang.reflect.Field f : com.dortevia.dortevia.core.SessionData.class.getDeclaredFields()) {
            // Static fields are left alone; only the fields of the object that getInstance returns
            // are emptied.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            // Setting null throws IllegalArgumentException on a primitive field, so this reset
            // works only while every instance field has an object type.
            f.set(com.dortevia.dortevia.core.SessionData.getInstance(), null);
        }
    }

    /** The Remote Config values the app reads (the stand-in serves its in-app defaults). */
    @SuppressWarnings("unchecked")
    private static java.util.Map<String, String> remoteConfig() throws Exception {
        // Reflection returns the map object held in the private defaults field itself, so a put on
        // it changes the value the app reads from then on.
        java.lang.reflect.Field defaults = com.google.firebase.remoteconfig.FirebaseRemoteConfig.class.getDeclaredField("defaults");
        defaults.setAccessible(true);
        return (java.util.Map<String, String>) defaults.get(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance());
    }

    private MainActivity signIn(String user, String password) throws Exception {
        return HomeSession.signInOnScreen(user, password);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog has shown or the latest one is not an
        // android.app.AlertDialog, so an await on it just keeps waiting.
        return dialog instanceof AlertDialog
                ? String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()) : "";
    }

    @Test
    public void rightPasswordReachesTheHomeScreen() throws Exception {
        // Only member events sent after this count are read, so events from earlier tests in the
        // same run are ignored.
        int sent = stubserver.AnalyticsEndpoints.memberEvents.size();
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.sessionManager.isSessionValid());

        // the sign-in's member events carry the token of the member's session
        java.util.Map<String, String> tokens = new java.util.HashMap<>();
        HomeSession.await(() -> {
            synchronized (stubserver.AnalyticsEndpoints.memberEvents) {
                // Iterated while holding the list's lock; a later event with the same name
                // overwrites the earlier token in the map.
                for (org.json.JSONObject e : stubserver.AnalyticsEndpoints.memberEvents.subList(sent, stubserver.AnalyticsEndpoints.memberEvents.size())) {
                    org.json.JSONObject data = e.optJSONObject("requestPayloadData").optJSONObject("data");
                    tokens.put(data.optString("eventName"), data.optString("tokenID"));
                }
            }
            // Done only when both sign-in events have arrived.
            return tokens.containsKey("CMK_login") && tokens.containsKey("CMK_login_pzn");
        });
        // Each event's token must be one that SignInEndpoints.isOpen accepts.
        assertTrue(SignInEndpoints.isOpen(tokens.get("CMK_login")));
        assertTrue(SignInEndpoints.isOpen(tokens.get("CMK_login_pzn")));
    }

    /** Remember me (on at the first launch): the next sign-in screen offers the user id; unticking it forgets it. */
    @Test
    public void rememberMeKeepsTheUserIdForTheNextSignIn() throws Exception {
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        // Ends the session; the fresh MainActivity built next plays the next launch, which must
        // open on the sign-in screen.
        main.sessionManager.endSession(true);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeSession.await(() -> next.getCurrentScreen() instanceof LoginFragment);
        EditText userId = next.findViewById(R.id.username);
        // The remembered id is filled in with no typing.
        assertEquals(SignInEndpoints.KNOWN_USER, userId.getText().toString());

        ((android.widget.CheckBox) next.findViewById(R.id.remember_me_checkbox)).setChecked(false);
        // Unticking clears the field and the stored username at once.
        assertEquals("", userId.getText().toString());
        assertEquals("", com.dortevia.dortevia.core.PreferencesHelper.getInstance().getUsername());
    }

    /** Job 4: a member enrolled for fingerprint sign-in passes the fingerprint check on the sign-in screen and reaches home. */
    @Test
    public void fingerprintSignInFromTheSignInScreen() throws Exception {
        // KNOWN_DEVICE is the registration the stub accepts; the refusal test below passes an
        // unknown one through the same setup.
        MainActivity main = fingerprintSignIn(SignInEndpoints.KNOWN_DEVICE);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        assertEquals(1, main.getLoginMethod());
    }

    /** A fingerprint sign-in from a device the server does not know is refused with the sign-in screen's message. */
    @Test
    public void refusedFingerprintSignInShowsTheMessage() throws Exception {
        MainActivity main = fingerprintSignIn("REG-0001");
        String expected = main.getString(R.string.message_dialog_we_are_having_trouble_signing_you);
        HomeSession.await(() -> expected.equals(dialogMessage()));
        assertEquals(expected, dialogMessage());
        assertTrue(main.getCurrentScreen() instanceof LoginFragment);
    }

    /** The sign-in screen of a member enrolled for fingerprint sign-in with this registration; the fingerprint matches. */
    private static MainActivity fingerprintSignIn(String registration) throws Exception {
        // The stub endpoints are reset before the app starts, so this sign-in sees only the
        // enrolment set up here.
        SignInEndpoints.reset();
        HomeSession.startApp();
        com.dortevia.dortevia.core.PreferencesHelper prefs = com.dortevia.dortevia.core.PreferencesHelper.getInstance();
        com.dortevia.dortevia.crypto.CVSEncryption encryption = new com.dortevia.dortevia.crypto.CVSEncryption();
        // Every stored key is encrypted with the app's apiSecret through encryptToURL, the same
        // scheme the enrolment test reverses with decryptFromURL.
        String secret = prefs.getAppInfoValue("apiSecret");
        prefs.putRandomKey(encryption.encryptToURL("4100", secret));
        prefs.putIncrementalKey(encryption.encryptToURL("211", secret));
        prefs.putRegistrationID(encryption.encryptToURL(registration, secret));
        prefs.putRegistrationKey(encryption.encryptToURL(SignInEndpoints.KNOWN_DEVICE_KEY, secret));
        // The user name and the three flags mark the member as enrolled, with the enrolment alert
        // already shown.
        prefs.putFPUserName(SignInEndpoints.KNOWN_USER);
        prefs.setCurrentFingerPrintStatus(true);
        prefs.setFPEnrolledAlertShown(true);
        prefs.setFPEnrolledSuccess(true);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The permission and a sensor reporting hardware and one enrolled fingerprint are set up
        // before MainActivity is built, so they are in place when its sign-in screen opens.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeSession.await(() -> main.getCurrentScreen() instanceof LoginFragment);
        // The sign-in screen opens the fingerprint sign-in dialog by itself for an enrolled member.
        androidx.fragment.app.Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("myFragment");
        assertTrue(dialog instanceof app.fingerprint.FingerprintDialogFragment);

        // The matched fingerprint, as BiometricPrompt reports it to the dialog's helper.
        java.lang.reflect.Constructor<androidx.biometric.BiometricPrompt.AuthenticationResult> result =
                androidx.biometric.BiometricPrompt.AuthenticationResult.class.getDeclaredConstructor(
                        androidx.biometric.BiometricPrompt.CryptoObject.class, int.class);
        // AuthenticationResult can't be built through a public constructor, so it is made
        // reflectively from a null CryptoObject and an int; calling onAuthenticationSucceeded on
        // the dialog's private uiHelper plays the part of a real finger touch.
        result.setAccessible(true);
        java.lang.reflect.Field helper = app.fingerprint.FingerprintDialogFragment.class.getDeclaredField("uiHelper");
        helper.setAccessible(true);
        ((app.fingerprint.FingerprintUiHelper) helper.get(dialog)).onAuthenticationSucceeded(result.newInstance(null, 2));
        // Returned right after the match; each caller waits for the outcome it expects.
        return main;
    }

    /** Job 4: a signed-in member turns fingerprint sign-in on in My account and the device is enrolled. */
    @Test
    public void fingerprintEnrolmentFromMyAccount() throws Exception {
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Permission and sensor are set up only now, after the password sign-in and before My
        // account opens.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        main.findViewById(R.id.manageMyAccount).performClick();
        // Robolectric records the started intent instead of launching it, so MyAccountActivity is
        // built from that intent by hand.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        com.dortevia.dortevia.MyAccountActivity account =
                Robolectric.buildActivity(com.dortevia.dortevia.MyAccountActivity.class, opened).setup().get();

        ((android.widget.ToggleButton) account.findViewById(R.id.toggleButton1)).performClick();
        // The toggle first shows a prompt fragment; OK on it swaps in the fingerprint dialog under
        // the same myFragment tag.
        androidx.fragment.app.FragmentManager fragments = account.getSupportFragmentManager();
        HomeSession.await(() -> fragments.findFragmentByTag("myFragment") instanceof app.dialogs.FingerprintPromptFragment);
        ((app.dialogs.FingerprintPromptFragment) fragments.findFragmentByTag("myFragment")).getView().findViewById(R.id.ok).performClick();
        HomeSession.await(() -> fragments.findFragmentByTag("myFragment") instanceof app.fingerprint.FingerprintDialogFragment);

        // The matched fingerprint, as BiometricPrompt reports it to the dialog's helper.
        java.lang.reflect.Constructor<androidx.biometric.BiometricPrompt.AuthenticationResult> result =
                androidx.biometric.BiometricPrompt.AuthenticationResult.class.getDeclaredConstructor(
                        androidx.biometric.BiometricPrompt.CryptoObject.class, int.class);
        // The same match as in fingerprintSignIn, handed to the dialog that now holds the
        // myFragment tag.
        result.setAccessible(true);
        java.lang.reflect.Field helper = app.fingerprint.FingerprintDialogFragment.class.getDeclaredField("uiHelper");
        helper.setAccessible(true);
        ((app.fingerprint.FingerprintUiHelper) helper.get(fragments.findFragmentByTag("myFragment")))
                .onAuthenticationSucceeded(result.newInstance(null, 2));

        com.dortevia.dortevia.core.PreferencesHelper prefs = com.dortevia.dortevia.core.PreferencesHelper.getInstance();
        // Enrolment finishes asynchronously, so the flag is awaited before the stored values are
        // read.
        HomeSession.await(prefs::isFPEnrolledSuccess);
        assertTrue(prefs.isFPEnrolledSuccess());
        assertEquals(SignInEndpoints.KNOWN_USER, prefs.getFPUserName());
        String secret = prefs.getAppInfoValue("apiSecret");
        // The stored registration id is decrypted with apiSecret and must be one the stub enrolled
        // for KNOWN_USER.
        String registration = new com.dortevia.dortevia.crypto.CVSEncryption().decryptFromURL(prefs.getRegistrationID(), secret);
        assertEquals(SignInEndpoints.KNOWN_USER, SignInEndpoints.enrolledUser(registration));
    }

    /** A member whose security question is due answers it on the sign-in screen, then gets in; the next member is not asked. */
    @Test
    public void dueSecurityQuestionIsAskedAndAnsweredBeforeHome() throws Exception {
        // This member's sign-in stops at the challenge question instead of reaching home.
        MainActivity main = signIn(SignInEndpoints.QUESTION_DUE_USER, SignInEndpoints.QUESTION_DUE_PASSWORD);
        TextView question = main.findViewById(R.id.challenge_question);
        HomeSession.await(() -> "In what city were you born?".equals(question.getText().toString()));
        assertEquals("In what city were you born?", question.getText().toString());

        ((EditText) main.findViewById(R.id.iet_challenge_answer)).setText("Dayton");
        // The answer is typed first; Continue then finishes the sign-in.
        main.findViewById(R.id.buttonChallengeAnswerContinue).performClick();
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);

        main.sessionManager.endSession(true);
        // A second member, on a fresh MainActivity, must reach home with no question in between.
        MainActivity next = HomeSession.signInOn(Robolectric.buildActivity(MainActivity.class).setup().get(),
                SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> next.getCurrentScreen() instanceof HomeFragment);
        assertTrue(next.getCurrentScreen() instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsTheSignInScreensMessage() throws Exception {
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, "not-the-password");
        // The message for the refusal of a wrong password; the empty-password test below expects a
        // different string.
        String expected = main.getString(R.string.invalid_user_error_message);
        HomeSession.await(() -> expected.equals(dialogMessage()));
        assertEquals(expected, dialogMessage());
        assertTrue(main.getCurrentScreen() instanceof LoginFragment);
    }

    @Test
    public void emptyPasswordShowsTheSignInScreensMessage() throws Exception {
        // An empty password gets signin_error_message rather than the wrong-password text.
        MainActivity main = signIn(SignInEndpoints.KNOWN_USER, "");
        String expected = main.getString(R.string.signin_error_message);
        HomeSession.await(() -> expected.equals(dialogMessage()));
        assertEquals(expected, dialogMessage());
        assertTrue(main.getCurrentScreen() instanceof LoginFragment);
    }

    /**
     * Jobs 3 and 7, the JSON sign-in (Remote Config enable_login_mfa_flow): a member on a device not yet
     * trusted gets a one-time code, enters it and reaches home with the plan tiles the personalisation gives.
     */
    @Test
    public void jsonSignInWithOneTimeCodeReachesHomeWithItsPersonalisation() throws Exception {
        // Both sets of stub endpoints are reset, so OtpEndpoints.lastCode below is the code sent
        // in this test.
        SignInEndpoints.reset();
        stubserver.OtpEndpoints.reset();
        // A device has been up for a while: home's resume sends its page event, as it does after a sign-in.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
        HomeSession.startApp();
        otptest.ComposeScreen.Companion.online(org.robolectric.RuntimeEnvironment.getApplication());
        // Switched on after startApp and before MainActivity is built, so this activity's sign-in
        // takes the JSON path.
        remoteConfig().put("enable_login_mfa_flow", "true");
        MainActivity main = HomeSession.signInOn(Robolectric.buildActivity(MainActivity.class).setup().get(),
                SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(main);
        // A one-element array because the lambda can't assign a local; it holds the one-time-code
        // component's intent once found.
        android.content.Intent[] started = new android.content.Intent[1];
        HomeSession.await(() -> {
            // Each pass drains the activities started for result and skips any whose component
            // isn't MFAComponentActivity; skipped ones are used up, not looked at again.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
                    next != null && started[0] == null; next = shadow.getNextStartedActivityForResult()) {
                if (com.obvitro.android.sdk.mfacomponent.ui.MFAComponentActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    started[0] = next.intent;
                }
            }
            return started[0] != null;
        });
        android.content.Intent request = started[0];
        org.junit.Assert.assertNotNull("the one-time-code component was not started", request);

        // Built by hand from the captured intent, since Robolectric does not start it.
        com.obvitro.android.sdk.mfacomponent.ui.MFAComponentActivity mfa = Robolectric.buildActivity(
                com.obvitro.android.sdk.mfacomponent.ui.MFAComponentActivity.class, request).setup().get();
        otptest.ComposeScreen screen = new otptest.ComposeScreen(mfa);
        // The texts are the component's screen labels; each step waits for the next screen before
        // it clicks.
        screen.click("Send the code");
        screen.waitUntil(() -> screen.has("Should we trust this device?"));
        screen.click("Continue");
        screen.waitUntil(() -> screen.has("Enter the code we sent to"));
        // The code the stub issued in this test, read back from OtpEndpoints.
        screen.typeInFirstField(stubserver.OtpEndpoints.lastCode());
        screen.click("Confirm Code");
        // Once the component is finishing, its result code and intent are handed to MainActivity
        // by hand, as the system would on return.
        screen.waitUntil(mfa::isFinishing);
        shadow.receiveResult(request, org.robolectric.Shadows.shadowOf(mfa).getResultCode(),
                org.robolectric.Shadows.shadowOf(mfa).getResultIntent());

        // Waiting on the health info tile too makes sure the personalisation has been applied, not
        // just that home is showing.
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment
                && main.findViewById(R.id.home_more_options_health_info_center).getVisibility() == android.view.View.VISIBLE);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.planBenefits).getVisibility());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.home_more_options_health_info_center).getVisibility());
    }

    /** The one-time code's verification is handled once: one plan lookup follows it, not one per collector. */
    @Test
    public void jsonSignInLooksUpThePlanOnce() throws Exception {
        // The returned server's request log is counted, while holding its lock.
        StubServer stub = StubServer.start();
        java.util.function.LongSupplier lookups = () -> {
            synchronized (stub) {
                // Counts logged requests whose frn parameter names the plan lookup.
                return stub.log.stream().filter(r -> "GetPatientPlanDetailsById".equals(r.param("frn"))).count();
            }
        };
        long before = lookups.getAsLong();
        // Runs the whole one-time-code test, assertions included, between the two counts.
        jsonSignInWithOneTimeCodeReachesHomeWithItsPersonalisation();
        // Exactly one lookup passes; none, or two, fails.
        assertEquals(1, lookups.getAsLong() - before);
    }

    /** The JSON sign-in refuses a wrong password with the sign-in screen's message. */
    @Test
    public void jsonSignInWrongPasswordShowsTheSignInScreensMessage() throws Exception {
        SignInEndpoints.reset();
        HomeSession.startApp();
        // With the flag on, a wrong password must end in error_message_login_5023_type2 rather
        // than the password path's invalid_user_error_message.
        remoteConfig().put("enable_login_mfa_flow", "true");
        MainActivity main = HomeSession.signInOn(Robolectric.buildActivity(MainActivity.class).setup().get(),
                SignInEndpoints.KNOWN_USER, "not-the-password");
        String expected = main.getString(R.string.error_message_login_5023_type2);
        HomeSession.await(() -> expected.equals(dialogMessage()));
        assertEquals(expected, dialogMessage());
        assertTrue(main.getCurrentScreen() instanceof LoginFragment);
    }
}
