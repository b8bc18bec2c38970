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

    private Intent route(String url) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ExternalLinkHandlerActivity activity = Robolectric.buildActivity(ExternalLinkHandlerActivity.class, view).setup().get();
        Intent next = null;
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
        assertTrue(next.getBooleanExtra("switch_to_login", false));
    }
}
