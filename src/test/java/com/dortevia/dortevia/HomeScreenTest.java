package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortevia.dortevia.core.DorteviaApp;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StartEndpoints;
import stubserver.StubServer;

/**
 * Job 10 / job 12 (My account): with a signed-in session, the app's main screen hosts the home
 * screen, and its tiles open their features.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void signedInMemberSeesHomeTilesThatOpenTheirFeatures() throws Exception {
        StartEndpoints.reset();
        StartEndpoints.components.add(new String[] {"fastRefillReminder", "1"});
        DorteviaApp app = HomeSession.startApp();
        HomeSession.signIn(app, "M100234", "rm-M100234", new ArrayList<>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(main.getCurrentScreen() instanceof HomeFragment);

        main.findViewById(R.id.planBenefits).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlanAndBenefitActivity.class.getName(), opened.getComponent().getClassName());

        main.findViewById(R.id.manageMyAccount).performClick();
        opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), opened.getComponent().getClassName());
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, opened).setup().get();
        assertTrue(account.findViewById(R.id.fastRefillReminder) != null);
        StartEndpoints.reset();
    }
}
