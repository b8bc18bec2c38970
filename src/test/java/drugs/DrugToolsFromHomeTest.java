/*
 * Signs in on the sign-in screen with the known test user, waits for HomeFragment, then taps the
 * two drug-tool tiles on MainActivity in turn. Each click only queues an intent in Robolectric, so
 * the test takes it with getNextStartedActivity and checks the target class. It then builds the
 * target activity from the intent to prove that the screen starts from it.
 */
package drugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortevia.dortevia.HomeFragment;
import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.drug.interactions.DrugInteractionsStartActivity;
import com.dortevia.dortevia.core.drug.pill.PillStartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SignInEndpoints;
import stubserver.StubServer;

/** Jobs 16 and 17 as the app joins them: the home screen's tiles open the two drug tools. */
@RunWith(RobolectricTestRunner.class)
public class DrugToolsFromHomeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void homeTilesOpenDrugInteractionsAndPillIdentifier() throws Exception {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        MainActivity main = HomeSession.signInOnScreen(SignInEndpoints.KNOWN_USER, SignInEndpoints.KNOWN_PASSWORD);
        // The home screen appears only after sign-in work completes, so it is awaited instead of
        // checked right away.
        HomeSession.await(() -> main.getCurrentScreen() instanceof HomeFragment);
        assertEquals(HomeFragment.class, main.getCurrentScreen().getClass());

        main.findViewById(R.id.drugInteractions).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DrugInteractionsStartActivity.class.getName(), opened.getComponent().getClassName());
        // Building the activity from the intent proves the intent is enough to create the screen
        // and inflate its search field.
        assertNotNull(Robolectric.buildActivity(DrugInteractionsStartActivity.class, opened).setup()
                .get().findViewById(R.id.et_search_input));

        main.findViewById(R.id.zalvaNiaHomeview).performClick();
        // getNextStartedActivity removes the intent it returns, so this call reads the second
        // tile's intent and not the first one again.
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PillStartActivity.class.getName(), opened.getComponent().getClassName());
        // Only setup is exercised here; the test passes if creating the pill screen throws
        // nothing.
        Robolectric.buildActivity(PillStartActivity.class, opened).setup();
    }
}
