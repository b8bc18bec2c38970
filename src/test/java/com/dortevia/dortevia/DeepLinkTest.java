/*
 * Drives deep links into the app under Robolectric and checks which activity each link opens and
 * with which extras. route wraps a URL in a VIEW intent for the app's package, builds
 * ExternalLinkHandlerActivity with it, and polls the main looper for the activity it starts. Each
 * test begins with TestKeyStore installed and ends with preferences and StartEndpoints reset, so
 * every link runs as a cold start against StubServer. Some links reach their page only after
 * passing through LauncherActivity or a sign-in; HomeSession supplies the waiting and the sign-in
 * for those.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Deep links as Android delivers them: a VIEW intent to ExternalLinkHandlerActivity, routed after the app-info check. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The device's key store; the app's settings are closed again after each test, so each link is a cold start. */
    @org.junit.Before
    public void keyStore() {
        com.dortevia.dortevia.testing.TestKeyStore.install();
    }

    @org.junit.After
    public void resetPreferences() {
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
        stubserver.StartEndpoints.reset();
    }

    private Intent route(String url) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The activity is built directly from this intent, not resolved from it; the package only
        // makes the intent look like one addressed to this app.
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return nextStarted(Robolectric.buildActivity(ExternalLinkHandlerActivity.class, view).setup().get());
    }

    /** The next screen the activity starts, waiting up to five seconds. */
    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        // 200 rounds of 25 ms give the five-second bound; sleeping before each idle lets
        // background work post its results to the main looper. On timeout next stays null and the
        // caller's asserts fail.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void homePageOpensTheMainScreen() throws Exception {
        Intent next = route("dortevia://homePage");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signInScreenWithoutSessionOpensTheSignIn() throws Exception {
        Intent next = route("dortevia://signInScreen");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The false default makes a missing switch_to_login extra fail this assert, so the handler
        // must set it to true.
        assertTrue(next.getBooleanExtra("switch_to_login", false));
    }

    @Test
    public void registrationWithoutSessionOpensTheRegistrationPage() throws Exception {
        Intent next = route("dortevia://registration");
        assertEquals(WebBasedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.registration),
                next.getStringExtra(BaseActivity2.EXTRA_PAGE_NAME));
        assertEquals("http://127.0.0.1:18080/pages/registration", next.getStringExtra("load_url"));
    }

    /** A link to the reset-password page reaches the app, is handed on with its extras to the launcher, which opens the page it carries. */
    @Test
    public void resetPasswordLinkOpensItsPageThroughTheLauncher() throws Exception {
        String page = "http://127.0.0.1:18080/pages/resetPassword?user=jdoe";
        // The page to open travels URL-encoded in the link's url parameter; resolveActivity
        // confirms the manifest routes such http links to ExternalLinkHandlerActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/pages/resetPassword?url=" + Uri.encode(page)));
        assertEquals(ExternalLinkHandlerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The first pass opens no page: it restarts ExternalLinkHandlerActivity with the link, and
        // that second pass hands it to LauncherActivity marked external_link.
        Intent relaunch = route(link.getDataString());
        assertEquals(ExternalLinkHandlerActivity.class.getName(), relaunch.getComponent().getClassName());

        Intent launch = nextStarted(Robolectric.buildActivity(ExternalLinkHandlerActivity.class, relaunch).setup().get());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.getBooleanExtra("external_link", false));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The launcher finishes once it has started the page, so isFinishing is the signal that
        // the started intent can be read.
        HomeSession.await(() -> launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebBasedActivity.class.getName(), next.getComponent().getClassName());
        // load_url must be the decoded url parameter with its query string intact.
        assertEquals(page, next.getStringExtra("load_url"));
    }

    /** A page on another host than the settings' reset-password page is not opened; that page is. */
    @Test
    public void resetPasswordLinkOpensNoPageOfAnotherHost() {
        // The activity is only built, not set up, so openUrl runs without the activity's own start
        // path.
        ExternalLinkHandlerActivity handler = Robolectric.buildActivity(ExternalLinkHandlerActivity.class).get();
        // The second argument names a page on another host; openUrl must open the link's own page
        // instead, without its query.
        handler.openUrl("http://127.0.0.1:18080/pages/resetPassword?url=x", "https://elsewhere.example/pages/resetPassword");
        assertEquals("http://127.0.0.1:18080/pages/resetPassword", shadowOf(handler).getNextStartedActivity().getStringExtra("load_url"));
    }

    @Test
    public void refillLinkOnColdStartKeepsTheTokenAndOpensTheRefillPage() throws Exception {
        // The link's path is a URL-encoded JSON object; its tokenID must be stored in preferences
        // under ER_ID_TOKEN even on a cold start.
        Intent next = route("dortevia://velriTec/" + Uri.encode("{\"tokenID\":\"ER-4711\"}"));
        assertEquals(WebBasedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.velritec_header),
                next.getStringExtra(BaseActivity2.EXTRA_PAGE_NAME));
        // not downloaded yet: the component's live page on the stand-in
        assertEquals("http://127.0.0.1:18080/pages/velritec", next.getStringExtra("load_url"));
        assertEquals("ER-4711", com.dortevia.dortevia.core.PreferencesHelper.getInstance()
                .getValue(com.dortevia.dortevia.core.PreferenceKey.ER_ID_TOKEN));
    }

    /** A push to order status reaches a signed-out member: home asks for the sign-in, which then opens that page. */
    @Test
    public void pushToOrderStatusSignsInThenOpensThePage() throws Exception {
        stubserver.SignInEndpoints.reset();
        // The push arrives as an extra on a launcher intent; the later check needs only the
        // viewRecentOrders path, not this host.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("ll_deep_link_url", "https://push.example/viewRecentOrders");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // to build MainActivity.
        HomeSession.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        HomeSession.signInOn(main, stubserver.SignInEndpoints.KNOWN_USER, stubserver.SignInEndpoints.KNOWN_PASSWORD);

        // The one-element array lets the lambda store the found intent, since a lambda can only
        // capture effectively final locals.
        Intent[] page = new Intent[1];
        HomeSession.await(() -> {
            // MainActivity may start other activities after the sign-in; the loop drains them and
            // keeps the first WebBasedActivity, while await repeats until one appears.
            for (Intent next = shadowOf(main).getNextStartedActivity(); next != null && page[0] == null; next = shadowOf(main).getNextStartedActivity()) {
                if (WebBasedActivity.class.getName().equals(next.getComponent().getClassName())) page[0] = next;
            }
            return page[0] != null;
        });
        assertNotNull("no page opened after the sign-in", page[0]);
        assertTrue(page[0].getStringExtra("load_url"), page[0].getStringExtra("load_url").contains("/pages/viewRecentOrders"));
    }
}
