package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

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
}
