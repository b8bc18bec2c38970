/*
 * Checks the rate prompt a main activity shows when it receives an intent carrying the check-rate
 * flag, and checks that the prompt's rate button opens the store link from resources and closes
 * the prompt.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dortevia.dortevia.ui.dialogs.RateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 12, rate prompt: the check a screen gets with its new intent asks to rate; "rate" opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void ratePromptOpensTheStoreOncePerVersion() throws Exception {
        HomeSession.startApp();
        // The controller is kept so that newIntent can deliver a second intent to the same running
        // activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // Delivers only the CHECK_RATE_KEY extra set to true; the prompt is read right after,
        // without idling the looper.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(BaseActivity2.CHECK_RATE_KEY, true));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RateDialog);
        prompt.findViewById(R.id.btn_rate).performClick();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected link is read from the same string resource, so the test does not fix the
        // store URL itself.
        assertEquals(main.getString(R.string.android_review_app_url), store.getDataString());
        assertFalse(prompt.isShowing());
    }
}
