/*
 * Robolectric tests that call the static AnalyticsTracker the way screens do, then poll a stub
 * server's recorded traffic until the expected hit or record appears. ADOBE hits are kept as
 * key-value maps and interaction records as JSON, and both lists can grow while the tests read
 * them, so every read goes through snapshot. Each wait is capped at 200 rounds of 100 ms, about 20
 * seconds.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import analytics.AnalyticsEvent;
import analytics.CvsAnalyticsKey;
import app.analytics.EventName;
import app.belrivia.EccrField;
import app.belrivia.EccrValue;
import com.dortevia.dortevia.testing.DeviceHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @BeforeClass
    public static void server() throws Exception {
        DeviceHttp.install();
        StubServer.start();
    }

    /** As a screen calls it (the Application has set up Adobe): a page view and an action reach the collection server. */
    @Test
    public void screenViewAndActionReachTheCollectionServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same value goes into every call's data, so each hit can be matched by it as well as
        // by its name.
        String stateCityIp = AnalyticsTracker.getStateCityIp(app);
        HashMap<String, Object> data = new HashMap<>();
        data.put(CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName(), stateCityIp);

        // Sent to LOCALYTICS only; the last check makes sure it never appears among the ADOBE
        // hits.
        AnalyticsTracker.trackEvent(EventName.BUTTON_TAP.getLabel(), data, AnalyticsTracker.AnalyticsProvider.LOCALYTICS);
        AnalyticsTracker.trackState(AnalyticsEvent.HOME_PAGE.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);
        AnalyticsTracker.trackAction(AnalyticsEvent.CVS_ACTION_TOUCH_ID_OK.getTrackingName(), data, AnalyticsTracker.AnalyticsProvider.ADOBE);

        // Each hit carries the context data the screen set (found by page/action name and that value).
        String contextKey = "c." + CvsAnalyticsKey.CVS_STATECITYIP.getAnalyticsName();
        awaitHit("pageName", "pbm|mapp|home", contextKey, stateCityIp);
        // The negative check below looks once, without waiting, so it relies on these two awaits
        // to let the ADOBE traffic arrive first.
        Map<String, String> action = awaitHit("c.a.action", "pbm|mapp|touch id ok", contextKey, stateCityIp);
        assertEquals("AMACTION:pbm|mapp|touch id ok", action.get("pev2"));
        // A Localytics-only event is not sent to Adobe.
        assertEquals(null, findHit("c.a.action", EventName.BUTTON_TAP.getLabel(), contextKey, stateCityIp));
    }

    /** An interaction (ECCR) tag goes to the interaction log with the caller's fields and the fixed ones. */
    @Test
    public void interactionReachesTheInteractionLog() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put(EccrField.INTERACTION_TYPE.getValue(), EccrField.TRACK_CLAIM.getValue());
        fields.put(EccrField.INTERACTION_RESULT.getValue(), EccrValue.INTERACTION_STATUS_COMPLETED.getValue());
        HashMap<String, String> extra = new HashMap<>();
        extra.put(EccrField.ECCR_DRAFT_ID.getValue(), "D-77");

        AnalyticsTracker.trackInteraction(fields, extra, AnalyticsTracker.AnalyticsProvider.ECCR);

        JSONObject record = null;
        // Each round first idles the main looper so that work the tracker posted to the main
        // thread runs, then scans a snapshot for the record with that interactionType.
        for (int i = 0; i < 200 && record == null; i++) {
            ShadowLooper.idleMainLooper();
            for (JSONObject r : snapshot(AnalyticsEndpoints.eccrInteractions)) {
                JSONObject in = r.optJSONObject("interaction");
                if (in != null && "3254".equals(in.optString("interactionType"))) record = r;
            }
            if (record == null) Thread.sleep(100);
        }
        assertNotNull("no interaction arrived", record);
        JSONObject interaction = record.getJSONObject("interaction");
        assertEquals("Completed", interaction.getString("interactionResult"));
        // optString with a null fallback gives null only when the key is absent or JSON null, so
        // this just requires an end timestamp to exist.
        assertNotNull(interaction.optString("interactionEndTimestamp", null));
        // The extra map's single entry arrives as the first key/value object of additionalData.
        JSONObject kv = interaction.getJSONObject("interactionData").getJSONArray("additionalData").getJSONObject(0);
        assertEquals("DRAFT_ID", kv.getString("key"));
        assertEquals("D-77", kv.getString("value"));
        assertEquals("Web_MobAnd", record.getString("channelType"));
        assertEquals("CMK_APP", record.getString("appName"));
    }

    /** Without a stored or known location the state/city/ip value is the address alone. */
    @Test
    public void stateCityIpWithoutLocationIsTheAddress() {
        // getIpAddress(true) is called here as well, so the expected value follows whatever
        // address the test machine reports.
        assertEquals(AnalyticsTracker.getIpAddress(true), AnalyticsTracker.getStateCityIp(RuntimeEnvironment.getApplication()));
    }

    private static Map<String, String> awaitHit(String key, String value, String key2, String value2) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Map<String, String> hit = findHit(key, value, key2, value2);
            if (hit != null) return hit;
            Thread.sleep(100);
        }
        // On timeout the error lists every recorded ADOBE hit, showing what did arrive.
        throw new AssertionError("no hit with " + key + "=" + value + " in " + AnalyticsEndpoints.adobeHits);
    }

    private static Map<String, String> findHit(String key, String value, String key2, String value2) {
        for (Map<String, String> hit : snapshot(AnalyticsEndpoints.adobeHits)) {
            // Both pairs must match; a hit missing either key just fails to match, since
            // value.equals(null) is false.
            if (value.equals(hit.get(key)) && value2.equals(hit.get(key2))) return hit;
        }
        return null;
    }

    private static <T> List<T> snapshot(List<T> list) {
        // The copy is made while holding the list's own lock, so the loops walk a private copy
        // rather than the shared list.
        synchronized (list) {
            return new java.util.ArrayList<>(list);
        }
    }
}
