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

    /** As the launcher does once the app info arrived. */
    @org.junit.Before
    public void preferences() {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        com.dortevia.dortevia.core.PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "app-secret");
    }

    @org.junit.After
    public void resetPreferences() {
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
        stubserver.StartEndpoints.reset();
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

    @Test
    public void registrationWithoutSessionOpensTheRegistrationPage() throws Exception {
        Intent next = route("dortevia://registration");
        assertEquals(WebBasedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.registration),
                next.getStringExtra(BaseActivity2.EXTRA_PAGE_NAME));
    }

    @Test
    public void refillTokenIsKeptAndEasyRefillOpens() throws Exception {
        stubserver.StartEndpoints.components.add(new String[] {"velritec", "1"});
        Intent next = route("dortevia://velriTec/" + Uri.encode("{\"tokenID\":\"ER-4711\"}"));
        assertEquals(WebBasedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.velritec_header),
                next.getStringExtra(BaseActivity2.EXTRA_PAGE_NAME));
        assertEquals("ER-4711", com.dortevia.dortevia.core.PreferencesHelper.getInstance()
                .getValue(com.dortevia.dortevia.core.PreferenceKey.ER_ID_TOKEN));
    }
}
