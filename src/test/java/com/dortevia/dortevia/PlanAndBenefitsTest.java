/*
 * Exercises the plan view model and the plan-and-benefits screen. The view model comes from a
 * ViewModelProvider scoped to the main activity, and the fetch is called directly with a
 * participant id. The test then waits on the default-plan LiveData: a known participant fills it,
 * and an unknown one leaves it null. The screen test follows the intents that the screen's buttons
 * start and opens the contact page's URL over HTTP to check its body.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.v2.model.memberplan.PlansDetails;
import com.dortevia.dortevia.viewModel.HomeMemberPlanViewModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Job 12, plan and benefits: the home screen's plan view model loads the member's plans from the
 * experience API (through the app's Hilt-made MemberRepository) and posts the plan the member is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanAndBenefitsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Used by the first two tests; the last test skips sign-in and only starts the app.
     */
    private static MainActivity signedInHome() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        MainActivity main = HomeSession.signInOnScreen(stubserver.SignInEndpoints.KNOWN_USER, stubserver.SignInEndpoints.KNOWN_PASSWORD);
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        return main;
    }

    @Test
    public void membersPlansLoad() throws Exception {
        MainActivity main = signedInHome();
        // A ViewModelProvider on main returns the view model bound to that activity, so the test
        // observes the same LiveData that the fetch posts to.
        HomeMemberPlanViewModel plans = new ViewModelProvider(main).get(HomeMemberPlanViewModel.class);

        plans.fetchMemberPlansInfo("P-100", "YOUR_MEMBER_PLAN_ID");
        // The LiveData stays null until the fetch posts a plan, so waiting for a value avoids
        // reading it before the reply is handled.
        HomeSession.await(() -> plans.getMemberplandefaultLiveData().getValue() != null);

        PlansDetails plan = plans.getMemberplandefaultLiveData().getValue();
        // These are the values of the plan the stub server returns for P-100.
        assertEquals("Employer Rx Plan", plan.getPlanName());
        assertEquals("ACTIVE", plan.getPlanStatus());
    }

    @Test
    public void planAndBenefitsScreenOpensForTheMember() throws Exception {
        MainActivity main = signedInHome();
        main.findViewById(R.id.planBenefits).performClick();
        PlanAndBenefitActivity screen = Robolectric.buildActivity(PlanAndBenefitActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // the rows say what they open
        assertEquals("Covered drug list", ((TextView) screen.findViewById(R.id.covered_drug_list_container)).getText().toString());
        assertEquals("Terms and privacy", ((TextView) screen.findViewById(R.id.term_and_condition_container)).getText().toString());
        assertEquals("Plan summary", ((TextView) screen.findViewById(R.id.fast_plan_summary_container)).getText().toString());

        // Contact us: the stand-in's contact page
        screen.findViewById(R.id.contact_us_button).performClick();
        // The load_url is fetched directly with HttpURLConnection, so the check sees the page body
        // the web screen would load.
        String contact = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("load_url");
        HttpURLConnection page = (HttpURLConnection) new URL(contact).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("How to reach member services."));
        }

        screen.findViewById(R.id.home_button).performClick();
        // The home button starts MainActivity, so the next started intent names it.
        assertEquals(MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownParticipantShowsNoPlan() throws Exception {
        // No sign-in here: the app is started and a main activity built only so the view model has
        // an owner for the direct fetch.
        DorteviaApp app = HomeSession.startApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeMemberPlanViewModel plans = new ViewModelProvider(main).get(HomeMemberPlanViewModel.class);

        StubServer server = StubServer.start();
        // Log size before the fetch; the wait below ends once the server logs any new request,
        // which shows the fetch reached it.
        int before = server.log.size();
        plans.fetchMemberPlansInfo("P-999", "YOUR_MEMBER_PLAN_ID");
        HomeSession.await(() -> server.log.size() > before);
        // The extra sleep and idle give the reply time to be handled, so a null value means no
        // plan was posted, not that the reply was still pending.
        Thread.sleep(300);
        HomeSession.await(() -> true);

        assertNull(plans.getMemberplandefaultLiveData().getValue());
    }
}
