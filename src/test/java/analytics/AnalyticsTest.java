package analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dortevia.dortevia.testing.DeviceHttp;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void server() throws Exception {
        DeviceHttp.install();
        StubServer.start();
    }

    /** The Adobe library is set up as at launch; a page view and an action reach the collection server. */
    @Test
    public void pageViewAndActionReachTheCollectionServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Analytics.initialize(app);
        // The system's sticky connectivity broadcast, which the library waits for before sending.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        int before = AnalyticsEndpoints.adobeHits.size();

        HashMap<String, Object> data = new HashMap<>();
        data.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), "ca|irvine|10.0.0.1");
        Analytics.trackState(AnalyticsEvent.HOME_PAGE.getTrackingName(), data);
        Analytics.trackAction(AnalyticsEvent.CVS_ACTION_TOUCH_ID_OK.getTrackingName(), data);

        for (int i = 0; i < 150 && AnalyticsEndpoints.adobeHits.size() < before + 2; i++) {
            Thread.sleep(100);
        }
        Map<String, String> page = AnalyticsEndpoints.adobeHits.get(before);
        Map<String, String> action = AnalyticsEndpoints.adobeHits.get(before + 1);
        assertEquals("pbm|mapp|home", page.get("pageName"));
        assertEquals("ca|irvine|10.0.0.1", page.get("c.cvs.statecityip"));
        assertEquals("pbm|mapp|touch id ok", action.get("c.a.action"));
        assertEquals("AMACTION:pbm|mapp|touch id ok", action.get("pev2"));
        assertEquals("ca|irvine|10.0.0.1", action.get("c.cvs.statecityip"));
    }
}
