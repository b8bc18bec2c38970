package analytics;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdobeProbeTest {
    @Test
    public void probe() throws Exception {
        StubServer s = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Analytics.initialize(app);
        com.adobe.mobile.Config.setDebugLogging(true);
        HashMap<String, Object> data = new HashMap<>();
        data.put("cvs.statecityip", "ca|x|1.2.3.4");
        app.sendStickyBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Analytics.trackState("pbm|mapp|home", data);
        Analytics.trackAction("pbm|mapp|touch id ok", data);
        for (int i = 0; i < 100 && AnalyticsEndpoints.adobeHits.size() < 2; i++) {
            Thread.sleep(100);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        System.out.println("LOG " + s.log.size());
        for (StubServer.Request r : s.log) System.out.println("REQ " + r.method + " " + r.path + " BODY " + r.body);
        System.out.println("HITS " + AnalyticsEndpoints.adobeHits);
        assertTrue(AnalyticsEndpoints.adobeHits.size() >= 2);
    }
}
