/*
 * Robolectric tests of two effects the launcher has, checked against a local stub server. Starting
 * LauncherActivity must lead to an app-start member event whose metadata and payload match the
 * tracker's own device id, time zone and network type and the app's API key. The advertising-id
 * task must store its result in preferences. Member events are read from AnalyticsEndpoints'
 * shared list, which snapshot copies under that list's lock.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.AsyncTask;

import analytics2.EventField;
import analytics2.EventName;
import analytics2.MemberEventTracker;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.async.AdvertisingIdAsyncTask;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.testing.DeviceHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AnalyticsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberEventAndAdvertisingIdTest {

    /**
     * Runs once for the class, so both tests share one server and its request log; the same start
     * call is used below to reach that log.
     */
    @BeforeClass
    public static void server() throws Exception {
        DeviceHttp.install();
        StubServer.start();
    }

    /** The launcher sends the app-start member event once the app info allows member events. */
    @Test
    public void launcherSendsTheAppStartMemberEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Read before the launcher starts, because an event sent before sign-in carries this
        // device id both as deviceId and as the member id checked below.
        String deviceId = MemberEventTracker.getDeviceId(app);
        Robolectric.buildActivity(LauncherActivity.class).setup();

        JSONObject event = null;
        // Polls up to 300 rounds of 100 ms, about 30 s. Each round drains the main looper so the
        // launcher's callbacks run, then scans a fresh copy of the received events for one whose
        // data eventName is the app-start name. If several match in one round, the last one wins.
        for (int i = 0; i < 300 && event == null; i++) {
            ShadowLooper.idleMainLooper();
            for (JSONObject e : snapshot()) {
                JSONObject d = e.getJSONObject("requestPayloadData").getJSONObject("data");
                if (EventName.APP_START_EVENT.getValue().equals(d.optString(EventField.EVENT_NAME.getValue()))) {
                    event = e;
                }
            }
            if (event == null) Thread.sleep(100);
        }
        // On timeout the failure message lists the method and path of every logged request, so it
        // shows what did arrive; the log is copied into a new list before it is walked.
        if (event == null) {
            StringBuilder seen = new StringBuilder();
            for (StubServer.Request r : new ArrayList<>(StubServer.start().log)) {
                seen.append(r.method).append(' ').append(r.path).append('\n');
            }
            throw new AssertionError("no app-start member event arrived; requests: " + seen);
        }
        JSONObject meta = event.getJSONObject("requestMetaData");
        assertEquals("CMK_APP", meta.getString("appName"));
        assertEquals(deviceId, meta.getString("deviceId"));
        assertEquals(DorteviaApp.getApiKey(), meta.getString("apiKey"));
        JSONObject data = event.getJSONObject("requestPayloadData").getJSONObject("data");
        assertEquals(deviceId, data.getString(EventField.MEMBER_ID.getValue()));
        assertEquals(EventName.UNAUTH.getValue(), data.getString(EventField.AUTH_TYPE.getValue()));
        assertEquals(MemberEventTracker.getTimeZoneId(), data.getString(EventField.TIME_ZONE.getValue()));
        JSONObject extra = event.getJSONObject("requestPayloadData").getJSONObject("additionalData");
        assertEquals(EventName.REMEMBER_ME.getValue(), extra.getString(EventField.LOGIN_STATUS.getValue()));
        assertEquals(MemberEventTracker.getNetworkType(), extra.getString(EventField.NETWORK_TYPE.getValue()));
    }

    /**
     * The advertising-id lookup as the launcher starts it. This host has no Play services, so no
     * advertising id comes back and the empty result is stored (the launcher asks again next time).
     */
    @Test
    public void advertisingIdLookupStoresItsResult() throws Exception {
        // Seeds a non-empty value, so the final check proves the task overwrote the preference
        // rather than finding it already empty.
        PreferencesHelper.getInstance().saveAdvertisingIdInPref("stale");
        AdvertisingIdAsyncTask task = new AdvertisingIdAsyncTask(RuntimeEnvironment.getApplication());
        task.execute();
        // get blocks until the background work returns. The loop then idles the main looper, up to
        // 50 rounds of 20 ms, so any step the task posts to the main thread runs before the
        // preference is read.
        String result = task.get();
        for (int i = 0; i < 50 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals("", result);
        assertEquals(result, PreferencesHelper.getInstance().getAdvertisingIdFromPref());
    }

    /**
     * Copies under the list's own monitor, so the test never iterates the list while another
     * thread holding that lock changes it.
     */
    private static List<JSONObject> snapshot() {
        synchronized (AnalyticsEndpoints.memberEvents) {
            return new ArrayList<>(AnalyticsEndpoints.memberEvents);
        }
    }
}
