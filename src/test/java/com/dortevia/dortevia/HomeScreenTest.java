package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SignInEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;

/**
 * Job 10 / job 12 (My account, About): signed in on the sign-in screen, the main screen hosts the
 * home screen, and its tiles open their features or the notice the code shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void keyStore() {
        com.dortevia.dortevia.testing.TestKeyStore.install();
    }

    @After
    public void reset() {
        StartEndpoints.reset();
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
    }

    private static MainActivity home() throws Exception {
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        return main;
    }

    @Test
    public void signedInMemberSeesHomeTilesThatOpenTheirFeatures() throws Exception {
        StartEndpoints.reset();
        // a plan without the about component: About opens the app's own page
        StartEndpoints.components.removeIf(c -> c[0].equals("aboutApp"));
        MainActivity main = home();

        main.findViewById(R.id.planBenefits).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlanAndBenefitActivity.class.getName(), opened.getComponent().getClassName());

        // About: the app's own page, with its version
        main.findViewById(R.id.aboutLink).performClick();
        opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebBasedActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("content").contains("Version "));

        main.findViewById(R.id.manageMyAccount).performClick();
        opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), opened.getComponent().getClassName());
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, opened).setup().get();
        assertTrue(account.findViewById(R.id.fastRefillReminder) != null);
        // the fingerprint toggle shows only with its row; the terms row says what it opens
        assertEquals(account.findViewById(R.id.fingerprint_layout).isShown(), account.findViewById(R.id.toggleButton1).isShown());
        assertEquals("Terms and privacy", ((TextView) account.findViewById(R.id.SAFC)).getText().toString());
        account.findViewById(R.id.SAFC).performClick();
        assertEquals(TermsPrivacyActivity.class.getName(), Shadows.shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        // Call us: the contact directions (the app info offers them), with the portal as a link
        account.findViewById(R.id.tv_call_us).performClick();
        opened = Shadows.shadowOf(account).getNextStartedActivity();
        assertEquals(PortalDirectionActivity.class.getName(), opened.getComponent().getClassName());
        PortalDirectionActivity directions = Robolectric.buildActivity(PortalDirectionActivity.class, opened).setup().get();
        CharSequence text = ((TextView) directions.findViewById(R.id.portal_text_2)).getText();
        assertEquals(1, ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.ClickableSpan.class).length);
    }

    /** A menu tile the personalisation lists opens its page for the signed-in member; no shown tile is dead. */
    @Test
    public void listedMenuTileOpensItsPageThroughTheSignInRouting() throws Exception {
        SignInEndpoints.reset();
        SignInEndpoints.PLAN_TILES.add(new String[] {"mailService", "Mail service"});
        SignInEndpoints.PLAN_TILES.add(new String[] {"pharmacyLocator", "Pharmacy locator"});
        SignInEndpoints.PLAN_TILES.add(new String[] {"velriTec", "Easy refill"});
        HomeSession.startApp();
        MainActivity main = HomeSession.signInOn(Robolectric.buildActivity(MainActivity.class).setup().get(),
                SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment && main.findViewById(R.id.app_name_mail_service).isShown());
        long signIns = signInHits();

        ViewGroup tiles = main.findViewById(R.id.action_buttons_linear_layout);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            assertTrue(main.getResources().getResourceEntryName(tile.getId()), !tile.isShown() || !tile.isClickable() || tile.hasOnClickListeners());
        }

        // a tile whose page the sign-in gave no link for shows the error notice, then home again
        main.findViewById(R.id.app_name_pharmacy_locator).performClick();
        HomeSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.generic_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment && main.findViewById(R.id.app_name_mail_service).isShown());
        main.findViewById(R.id.app_name_mail_service).performClick();
        HomeSession.await(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebBasedActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("load_url"), opened.getStringExtra("load_url").contains("photorx"));
        // the page closes onto home; the taps of the signed-in member were no sign-ins
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        assertTrue(main.getCurrentScreen() instanceof HomeFragment);
        assertEquals(signIns, signInHits());

        // the Easy refill tile starts Easy refill
        main.findViewById(R.id.app_name_auto_refill).performClick();
        assertEquals(VelriTecStartActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sign-in success hits sent so far: a hit of its own, sent now, arrives after them (Adobe sends in order). */
    private static long signInHits() throws InterruptedException {
        String mark = "mark " + System.nanoTime();
        app.analytics2.AnalyticsTracker.trackAction(mark, app.analytics2.AnalyticsTracker.AnalyticsProvider.ADOBE);
        HomeSession.await(() -> hits(mark) > 0);
        return hits("pbm|mapp|sign in success");
    }

    private static long hits(String action) {
        synchronized (stubserver.AnalyticsEndpoints.adobeHits) {
            return stubserver.AnalyticsEndpoints.adobeHits.stream().filter(h -> action.equals(h.get("c.a.action"))).count();
        }
    }

    /** With the drug-costs component's method 0, Check cost opens the drug-costs link of the session. */
    @Test
    public void checkCostOpensTheSessionsDrugCostsLink() throws Exception {
        StartEndpoints.components.replaceAll(c -> c[0].equals("checkdrugcosts") ? new String[] {"checkdrugcosts", "1.0.0", "0"} : c);
        MainActivity main = home();
        java.util.List links = ((com.dortevia.dortevia.core.DorteviaApp) main.getApplication()).getSessionManager().getLinks();
        links.removeIf(l -> "5".equals(((com.dortevia.dortevia.api.LinkContainer) l).getId()));
        links.add(new com.dortevia.dortevia.api.LinkContainer("5", "DRUG COSTS", "https://plan.example/drug-costs"));
        HomeFragment home = (HomeFragment) main.getCurrentScreen();
        home.refreshUi();

        home.onClick(main.findViewById(R.id.checkCost));
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(WebBasedActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://plan.example/drug-costs", opened.getStringExtra("load_url"));
    }

    /** Without the account component, My account is not yet available: the notice says so. */
    @Test
    public void tileWithoutItsFeatureShowsTheNotYetAvailableNotice() throws Exception {
        StartEndpoints.reset();
        StartEndpoints.components.removeIf(c -> c[0].equals("fastRefillReminder"));
        MainActivity main = home();

        main.findViewById(R.id.manageMyAccount).performClick();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView message = (TextView) ((android.view.ViewGroup) notice.findViewById(R.id.error_message_container)).getChildAt(0);
        assertEquals(main.getString(R.string.home_not_yet_available_message), message.getText().toString());
        notice.findViewById(R.id.close_button).performClick();
        assertTrue(!notice.isShowing());
    }
}
