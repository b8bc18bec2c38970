package refill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.MainActivity;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.VelriTecConfirmActivity;
import com.dortevia.dortevia.VelriTecStartActivity;
import com.dortevia.dortevia.VelriTecVerifyActivity;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.nativeeasyrefill.view.VelriTecActivity;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.RefillEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;

/** Job 15 from the home screen's Easy Refill tile: the start screen, typed or scanned Rx number, verify, order, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class RefillFromHomeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void restore() {
        StartEndpoints.reset();
    }

    @Before
    public void reset() {
        RefillEndpoints.reset();
        StartEndpoints.reset();
        StartEndpoints.components.add(new String[] {"velritec", "1"});
    }

    /** Starts the app, signs in and taps the home screen's Easy Refill tile. */
    private VelriTecStartActivity openFromHome() throws InterruptedException {
        DorteviaApp app = HomeSession.startApp();
        HomeSession.signIn(app, "M1001", "rm-M1001", new ArrayList<>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeSession.await(() -> main.findViewById(R.id.velriTecIsAvailableLayout) != null);
        main.findViewById(R.id.velriTecIsAvailableLayout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VelriTecStartActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(VelriTecStartActivity.class, opened).setup().get();
    }

    private static Intent awaitStarted(android.app.Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        HomeSession.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", next[0]);
        return next[0];
    }

    @Test
    public void typedRxNumberAndBirthDateEndInAPlacedOrder() throws Exception {
        VelriTecStartActivity start = openFromHome();
        ((EditText) start.findViewById(R.id.rxInput)).setText("123456789");
        ((EditText) start.findViewById(R.id.dobInput)).setText("March 07, 1985");
        start.findViewById(R.id.buttonContinue).performClick();

        Intent verifyIntent = awaitStarted(start);
        assertEquals(VelriTecVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        VelriTecVerifyActivity verify = Robolectric.buildActivity(VelriTecVerifyActivity.class, verifyIntent).setup().get();
        assertTrue(verify.findViewById(R.id.submit_btn).isEnabled());
        verify.findViewById(R.id.submit_btn).performClick();

        Intent confirmIntent = awaitStarted(verify);
        assertEquals(VelriTecConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        VelriTecConfirmActivity confirm = Robolectric.buildActivity(VelriTecConfirmActivity.class, confirmIntent).setup().get();
        assertTrue(((TextView) confirm.findViewById(R.id.confirm_items)).getText().toString().contains("123456789"));
        assertEquals(1, RefillEndpoints.ORDERS.size());
        assertEquals("123456789", RefillEndpoints.ORDERS.get(0).rxNumbers.get(0));
        assertEquals("62701", RefillEndpoints.ORDERS.get(0).zipCode);
    }

    @Test
    public void scannedRxNumberOpensTheRefillScreenWithIt() throws Exception {
        VelriTecStartActivity start = openFromHome();
        start.onSuccess("0123456789");
        Intent opened = awaitStarted(start);
        assertEquals(VelriTecActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("123456789", opened.getStringExtra("rx_number"));
    }
}
