/*
 * Opens VelriTecActivity directly with an Rx number, as the start screen would. It enters a birth
 * date and taps next, then waits for the screen's reaction to the server's reply. RefillEndpoints
 * is reset before each test so that cards and orders from earlier tests do not carry over. The
 * app-info response is set on DorteviaApp by hand because no launcher runs in this class.
 */
package refill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.synclib.dao.ResponseData;
import com.dortevia.dortevia.nativeeasyrefill.view.VelriTecActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RefillEndpoints;
import stubserver.StubServer;

/** Easy refill: Rx number and birth date, summary, place the order, confirmation; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EasyRefillJobTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() {
        // Clears the refill state the server keeps between tests.
        RefillEndpoints.reset();
    }

    /**
     * Polls up to 600 times with 10 ms sleeps, about six seconds, idling the main looper each
     * round. The final assert reports a timeout when the condition still fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the refill screen the way VelriTecStartActivity does, with the Rx number typed there, and enters the birth date. */
    private VelriTecActivity enter(String rx, String dob) throws InterruptedException {
        // What the launcher's app-info check leaves behind (a reply with default settings).
        ((DorteviaApp) RuntimeEnvironment.getApplication()).setAppInfoResponse(new ResponseData());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelriTecActivity.class)
                .putExtra("rx_number", rx).putExtra("list_rx", false);
        VelriTecActivity activity = Robolectric.buildActivity(VelriTecActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.dob_id)).setText(dob);
        activity.findViewById(R.id.next_action).performClick();
        // Idling lets the click's posted work start before the caller begins waiting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void birthDateThatDoesNotMatchShowsTheCodesMessage() throws Exception {
        // Same Rx number as in RefillFromHomeTest but a birth date one day later, which this test
        // expects the server to reject.
        VelriTecActivity activity = enter("123456789", "03/08/1985");
        waitFor(() -> {
            // The error view may not be inflated yet, so null counts as not shown.
            View error = activity.findViewById(R.id.serviceUnavailableView);
            return error != null && error.getVisibility() == View.VISIBLE;
        });
        TextView title = activity.findViewById(R.id.serviceTitle);
        assertNotNull(title);
        // The title must equal the error2004 string exactly.
        assertEquals(activity.getString(R.string.error2004), title.getText().toString());
    }
}
