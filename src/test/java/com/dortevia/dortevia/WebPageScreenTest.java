package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity;
import com.dortevia.dortevia.ui.JavaScriptWebBridge;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Job 11: a menu item opens the web-page screen, which loads its page from the server. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void menuPageOpensTheWebScreenAndLoadsFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = "http://127.0.0.1:18080/web/orders?member=M100234";
        main.startWebBasedActivity(url, "Orders", true);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BaseActivity2.REQUEST_CODE_EXPIRED, started.requestCode);
        Intent intent = started.intent;
        assertEquals(WebBasedActivity.class.getName(), intent.getComponent().getClassName());

        WebBasedActivity screen = Robolectric.buildActivity(WebBasedActivity.class, intent).setup().get();
        assertEquals("Orders", screen.currentTitle);
        WebView page = screen.getWebView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("RX1003"));
        }
    }

    @Test
    public void pageActionsReachTheAppThroughTheNativeBridge() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        DorteviaApp app = HomeSession.startApp();
        HomeSession.signIn(app, "M100234", "rm-M100234", new ArrayList<>());
        UserProfileStore.getInstance().saveAccessToken("access-M100234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startWebBasedActivity("http://127.0.0.1:18080/web/orders?member=M100234", "Orders", true);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        WebBasedActivity screen = Robolectric.buildActivity(WebBasedActivity.class, intent).setup().get();
        JavaScriptWebBridge bridge = (JavaScriptWebBridge) shadowOf(screen.getWebView()).getJavascriptInterface("native");

        // the page names itself: the header shows the app's title for it
        bridge.webToNative("{\"action\":\"ice.header\",\"actionParams\":\"{\\\"pageName\\\":\\\"All Prescriptions\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your Prescriptions", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());

        // the page asks for the member's tokens
        JSONObject tokens = new JSONObject(bridge.webToNative("{\"action\":\"getAccessToken\"}"));
        assertEquals("access-M100234", tokens.getString("accessToken"));

        // the page sends the member to the drug-interaction tool: it opens and the web screen closes
        bridge.webToNative("{\"action\":\"ice.redirection\",\"actionParams\":\"{\\\"pageName\\\":\\\"druginteraction\\\"}\"}");
        assertEquals(DrugInteractionsStartActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // an unreadable message is ignored
        assertEquals("", bridge.webToNative("not json"));
    }
}
