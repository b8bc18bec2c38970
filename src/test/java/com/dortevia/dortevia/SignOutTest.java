/*
 * Runs the whole sign-out journey under Robolectric against the stub server, which starts once for
 * the class. Each test signs in through the real sign-in screen, reads the session token from
 * preferences and later asks the server whether that token is still open. The tests end the
 * session in two ways: by a confirmed sign-out tap, or by driving the session expiry monitor past
 * the idle time-out with `expireIdleSession`. They then check two things: that the server closed
 * the token, and that the app either shows the sign-in screen or finishes the page that was open.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.PreferenceKey;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.SessionExpireService;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.SignInEndpoints;
import stubserver.StubServer;

/**
 * Job 5: signing out from the header bar of a page opened from the home screen, and the idle
 * time-out, both end the session at the server and lead back to the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, so every test here signs in against the same server.
        StubServer.start();
    }

    /** As the launcher does once the app info arrived. */
    @org.junit.Before
    public void preferences() {
        // The key store goes in before preferences are initialised, because `init` below is what
        // reads and writes the encrypted preferences.
        com.dortevia.dortevia.testing.TestKeyStore.install();
        PreferencesHelper.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(), "app-secret");
    }

    @org.junit.After
    public void resetPreferences() {
        // Runs after every test, so no test sees the token or access time left behind by an
        // earlier one.
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
    }

    /** Signs the member in on the sign-in screen and waits for the home screen. */
    private static MainActivity signedInHome() throws Exception {
        // Goes through the sign-in screen itself, so the session, token and expiry monitor are the
        // ones a real sign-in starts.
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        // Sign-in finishes off the test thread, so the method waits here until the home fragment
        // is current.
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        return main;
    }

    /** Signs the member in and opens the order status page from home's tile. */
    private org.robolectric.android.controller.ActivityController<WebBasedActivity> signedInOnOrderStatusPage() throws Exception {
        MainActivity main = signedInHome();
        // Tapping the tile only records the started intent; Robolectric does not launch the page
        // on its own, so the next lines build it from that intent.
        main.findViewById(com.dortevia.dortevia.ui.HomeAction.CHECK_STATUS.getViewId()).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // Pauses home as Android does when another screen covers it; the second test later resumes
        // it to run home's return-to-screen logic.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // `setup()` creates, starts and resumes the page. The controller is returned rather than
        // the activity so a test can pause and resume the page later.
        return Robolectric.buildActivity(WebBasedActivity.class, page).setup();
    }

    /** The expiry monitor the session started finds the member idle past the time-out. */
    private static void expireIdleSession(DorteviaApp app) {
        // Sign-in can start several services. The loop drains the queue until it reaches the
        // expiry monitor's intent, dropping the ones before it.
        Intent monitorIntent = shadowOf(app).getNextStartedService();
        while (monitorIntent != null && !SessionExpireService.class.getName().equals(monitorIntent.getComponent().getClassName())) {
            monitorIntent = shadowOf(app).getNextStartedService();
        }
        // The set of loopers is copied before the service is created, so the monitor's new looper
        // can be told apart from monitor loopers left by earlier tests.
        java.util.Collection<Looper> before = new ArrayList<>(ShadowLooper.getAllLoopers());
        Robolectric.buildService(SessionExpireService.class, monitorIntent).create();
        // Moves the last access 31 minutes into the past, so the monitor's next check measures the
        // member as idle for at least that long.
        PreferencesHelper.getInstance().setLastSessionAccessTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        Looper monitor = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // If several new loopers match the thread name, the last one seen is kept.
            if (!before.contains(looper) && "SessionExpirationMonitor".equals(looper.getThread().getName())) monitor = looper;
        }
        // Advancing the main clock by 61 seconds takes it past the monitor's one-minute check,
        // which then sits queued on the monitor's looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Runs the queued check on the monitor thread; this is where the idle session is found and
        // ended.
        shadowOf(monitor).idle();
        // Delivers whatever the monitor posted back to the main thread, such as the time-out
        // notice, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the text of every `TextView` under a view, depth first. Tests can then look for a
     * message string without knowing the dialog's layout or view ids.
     */
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Throws a `NullPointerException` if the dialog has no view with that id.
     */
    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }

    @Test
    public void signOutFromTheHomeHeaderEndsTheSessionAndShowsTheSignInScreen() throws Exception {
        MainActivity main = signedInHome();
        // Read straight after sign-in, while the session is open, so the same token can later be
        // checked as closed on the server.
        String token = PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID);
        assertTrue(SignInEndpoints.isOpen(token));

        main.findViewById(R.id.logoutButton).performClick();
        // The sign-out tap only opens a confirmation dialog; the session ends only when its
        // positive button is pressed.
        click(ShadowDialog.getLatestDialog(), R.id.positive_button);

        // The server call and the switch of screen both finish asynchronously, so the wait covers
        // both conditions before the assertions check them.
        HomeSession.await(() -> !SignInEndpoints.isOpen(token) && main.getCurrentScreen() instanceof app.login.LoginFragment);
        assertFalse(SignInEndpoints.isOpen(token));
        assertTrue(main.getCurrentScreen() instanceof app.login.LoginFragment);
    }

    /** Signing out on a page opened from home (About) closes it; home gives way to the sign-in screen. */
    @Test
    public void signOutOnAPageClosesItAndHomeShowsTheSignInScreen() throws Exception {
        MainActivity main = signedInHome();
        String token = PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID);
        main.findViewById(R.id.aboutLink).performClick();
        // The About link starts the page like a tile does, so it is built from home's next started
        // intent in the same way.
        WebBasedActivity page = Robolectric.buildActivity(WebBasedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);

        page.findViewById(R.id.logoutButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.positive_button);
        // On a page, sign-out finishes the page instead of showing sign-in; home is checked
        // separately once it is resumed.
        HomeSession.await(() -> !SignInEndpoints.isOpen(token) && page.isFinishing());
        assertTrue(page.isFinishing());
        assertFalse(SignInEndpoints.isOpen(token));

        // back on the main screen
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        HomeSession.await(() -> main.getCurrentScreen() instanceof app.login.LoginFragment);
        assertTrue(main.getCurrentScreen() instanceof app.login.LoginFragment);
    }

    @Test
    public void signOutFromMyAccountEndsTheSessionAndClosesTheScreen() throws Exception {
        // Sets up the server's start reply before sign-in, so the session it builds carries this
        // extra component with value "1".
        stubserver.StartEndpoints.reset();
        stubserver.StartEndpoints.components.add(new String[] {"fastRefillReminder", "1"});
        MainActivity main = signedInHome();
        String token = PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID);
        main.findViewById(R.id.manageMyAccount).performClick();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        account.findViewById(R.id.tv_sign_out).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.positive_button);
        HomeSession.await(() -> !SignInEndpoints.isOpen(token) && account.isFinishing());
        assertFalse(SignInEndpoints.isOpen(token));
        assertTrue(account.isFinishing());
        // Puts the start reply back for the tests that follow; this line is reached only if every
        // assertion above passes.
        stubserver.StartEndpoints.reset();
    }

    @Test
    public void idleSessionOnHomeShowsTheTimeOutNoticeWhichSignsOut() throws Exception {
        // Here home is in front when the session expires, so the notice is shown over
        // `MainActivity`.
        MainActivity main = signedInHome();
        String token = PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID);

        expireIdleSession((DorteviaApp) main.getApplication());

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice is matched by its message text rather than by a view id.
        assertTrue(texts(notice.getWindow().getDecorView()).contains(main.getString(R.string.start_session_expired_message)));
        click(notice, R.id.positive_button);
        HomeSession.await(() -> !SignInEndpoints.isOpen(token) && main.getCurrentScreen() instanceof app.login.LoginFragment);
        assertFalse(SignInEndpoints.isOpen(token));
        assertTrue(main.getCurrentScreen() instanceof app.login.LoginFragment);
    }

    @Test
    public void idleSessionShowsTheTimeOutNoticeWhichSignsOut() throws Exception {
        // The order status page is in front when the session expires, so the notice has to appear
        // over that page.
        WebBasedActivity page = signedInOnOrderStatusPage().get();
        String token = PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID);
        DorteviaApp app = (DorteviaApp) page.getApplication();

        expireIdleSession(app);

        // The session manager reports the session as ended as soon as the monitor's check has run,
        // before the notice is confirmed.
        assertFalse(app.getSessionManager().isSessionValid());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(texts(notice.getWindow().getDecorView()).contains(page.getString(R.string.start_session_expired_message)));
        click(notice, R.id.positive_button);
        // Confirming the notice on a page closes the session on the server and finishes that page.
        HomeSession.await(() -> !SignInEndpoints.isOpen(token) && page.isFinishing());
        assertFalse(SignInEndpoints.isOpen(token));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageResumedAfterTheSessionExpiredShowsTheTimeOutNoticeWhichSignsOut() throws Exception {
        org.robolectric.android.controller.ActivityController<WebBasedActivity> controller = signedInOnOrderStatusPage();
        WebBasedActivity page = controller.get();
        String token = PreferencesHelper.getInstance().getValue(PreferenceKey.TOKEN_ID);
        // the member leaves the page; the session times out meanwhile
        controller.pause();
        expireIdleSession((DorteviaApp) page.getApplication());
        controller.resume();
        // Lets the page's resume work run, which adds the time-out dialog fragment under the tag
        // "dialog".
        ShadowLooper.idleMainLooper();

        androidx.fragment.app.DialogFragment notice =
                (androidx.fragment.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
        // The fragment's own `session_timeout` text is expected, not the expired-session message
        // the foreground notice shows.
        assertTrue(texts(notice.requireView()).contains(page.getString(R.string.session_timeout)));
        // Closing this dialog signs the member out at the server; unlike the other tests, this one
        // does not check what becomes of the page.
        notice.requireView().findViewById(R.id.btn_close).performClick();
        HomeSession.await(() -> !SignInEndpoints.isOpen(token));
        assertFalse(SignInEndpoints.isOpen(token));
    }
}
