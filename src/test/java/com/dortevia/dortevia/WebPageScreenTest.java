package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity;
import com.dortevia.dortevia.ui.HomeAction;
import com.dortevia.dortevia.ui.JavaScriptWebBridge;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** Job 11: home's tiles open the web-page screen, which loads the component's page from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Signs in on the sign-in screen, taps the home tile and opens the web-page screen it started. */
    private static WebBasedActivity openFromHome(HomeAction tile) throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        main.findViewById(tile.getViewId()).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BaseActivity2.REQUEST_CODE_EXPIRED, started.requestCode);
        assertEquals(WebBasedActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebBasedActivity.class, started.intent).setup().get();
    }

    @Test
    public void orderStatusOpensTheStandInPageWithTheMembersOrders() throws Exception {
        WebBasedActivity screen = openFromHome(HomeAction.CHECK_STATUS);
        String loaded = shadowOf(screen.getWebView()).getLastLoadedUrl();
        // the member's plan is on ICE after sign-in: its recent orders (else the order status page)
        assertTrue(loaded, loaded.matches("http://127\\.0\\.0\\.1:18080/pages/(viewRecentOrders|orderStatus)\\b.*"));

        // as the page's script does: it asks the app for the session and loads again with it
        JavaScriptWebBridge bridge = (JavaScriptWebBridge) shadowOf(screen.getWebView()).getJavascriptInterface("native");
        String tokenId = new JSONObject(bridge.webToNative("{\"action\":\"getAccessToken\"}")).getString("tokenID");
        URL page = new URL(loaded.replaceAll("#.*", "") + "?tokenid=" + tokenId);
        try (InputStream in = ((HttpURLConnection) page.openConnection()).getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("RX1003 Metformin 500 mg - READY_FOR_PICKUP"));
            assertTrue(!html.contains("RX1001"));
        }
    }

    /** The session goes only to the host the screen opened, not to a page the web view came to elsewhere. */
    @Test
    public void aPageOfAnotherHostGetsNoSessionFromTheBridge() throws Exception {
        WebBasedActivity screen = openFromHome(HomeAction.CHECK_STATUS);
        JavaScriptWebBridge bridge = (JavaScriptWebBridge) shadowOf(screen.getWebView()).getJavascriptInterface("native");
        assertTrue(bridge.webToNative("{\"action\":\"getAccessToken\"}").contains("tokenID"));
        // a link on the page took the web view to another site
        screen.getWebView().loadUrl("https://elsewhere.example/page");
        assertEquals("", bridge.webToNative("{\"action\":\"getAccessToken\"}"));
    }

    @Test
    public void prescriptionHistoryPageActionsReachTheAppThroughTheNativeBridge() throws Exception {
        WebBasedActivity screen = openFromHome(HomeAction.PRESCR_HISTORY);
        String loaded = shadowOf(screen.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:18080/pages/"));
        JavaScriptWebBridge bridge = (JavaScriptWebBridge) shadowOf(screen.getWebView()).getJavascriptInterface("native");

        // the page names itself: the header shows the app's title for it
        bridge.webToNative("{\"action\":\"ice.header\",\"actionParams\":\"{\\\"pageName\\\":\\\"All Prescriptions\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your Prescriptions", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());

        // the page sends the member to the drug-interaction tool: it opens and the web screen closes
        bridge.webToNative("{\"action\":\"ice.redirection\",\"actionParams\":\"{\\\"pageName\\\":\\\"druginteraction\\\"}\"}");
        assertEquals(DrugInteractionsStartActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // an unreadable message is ignored
        assertEquals("", bridge.webToNative("not json"));
    }
}
