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
import java.util.HashMap;
import java.util.Map;
import java.util.List;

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
public class MemberEventAndAdvertisingIdTest {

    @BeforeClass
    public static void server() throws Exception {
        DeviceHttp.install();
        StubServer.start();
    }

    /**
     * The member event the launcher sends at app start, with fields as LauncherActivity fills them
     * (the launcher itself cannot be set up under Robolectric yet: see the start part).
     */
    @Test
    public void memberEventReachesTheMemberEventsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String deviceId = MemberEventTracker.getDeviceId(app);

        Map<String, Object> data = new HashMap<>();
        data.put(EventField.APP_NAME.getValue(), EventName.CMK_APP.getValue());
        data.put(EventField.EVENT_NAME.getValue(), EventName.APP_START_EVENT.getValue());
        data.put(EventField.DEVICE_ID.getValue(), deviceId);
        data.put(EventField.TIME_ZONE.getValue(), MemberEventTracker.getTimeZoneId());
        String memberId = "member-" + System.nanoTime();
        data.put(EventField.MEMBER_ID.getValue(), memberId);
        Map<String, Object> extra = new HashMap<>();
        extra.put(EventField.NETWORK_TYPE.getValue(), MemberEventTracker.getNetworkType2());
        int earlier = snapshot().size(); // events other tests' app starts sent before this one
        MemberEventTracker.getInstance().sendMemberEvent(app, data, extra);

        JSONObject event = null;
        for (int i = 0; i < 300 && event == null; i++) {
            ShadowLooper.idleMainLooper();
            List<JSONObject> events = snapshot();
            for (JSONObject e : events.subList(Math.min(earlier, events.size()), events.size())) {
                JSONObject d = e.getJSONObject("requestPayloadData").getJSONObject("data");
                if (EventName.APP_START_EVENT.getValue().equals(d.optString(EventField.EVENT_NAME.getValue()))
                        && memberId.equals(d.optString(EventField.MEMBER_ID.getValue()))) {
                    event = e;
                }
            }
            if (event == null) Thread.sleep(100);
        }
        if (event == null) {
            StringBuilder seen = new StringBuilder();
            for (StubServer.Request r : new ArrayList<>(StubServer.start().log)) {
                if (r.path.contains("memberEvents")) seen.append(r.method).append(' ').append(r.body).append('\n');
            }
            throw new AssertionError("no member event arrived; requests: " + seen);
        }
        JSONObject meta = event.getJSONObject("requestMetaData");
        assertEquals("CMK_APP", meta.getString("appName"));
        assertEquals(deviceId, meta.getString("deviceId"));
        assertEquals(DorteviaApp.getApiKey(), meta.getString("apiKey"));
        assertEquals(MemberEventTracker.getTimeZoneId(), event.getJSONObject("requestPayloadData").getJSONObject("data")
                .getString(EventField.TIME_ZONE.getValue()));
        assertEquals(MemberEventTracker.getNetworkType2(), event.getJSONObject("requestPayloadData")
                .getJSONObject("additionalData").getString(EventField.NETWORK_TYPE.getValue()));
    }

    /**
     * The advertising-id lookup as the launcher starts it. This host has no Play services, so no
     * advertising id comes back and the empty result is stored (the launcher asks again next time).
     */
    @Test
    public void advertisingIdLookupStoresItsResult() throws Exception {
        PreferencesHelper.getInstance().saveAdvertisingIdInPref("stale");
        AdvertisingIdAsyncTask task = new AdvertisingIdAsyncTask(RuntimeEnvironment.getApplication());
        task.execute();
        String result = task.get();
        for (int i = 0; i < 50 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals("", result);
        assertEquals(result, PreferencesHelper.getInstance().getAdvertisingIdFromPref());
    }

    private static List<JSONObject> snapshot() {
        synchronized (AnalyticsEndpoints.memberEvents) {
            return new ArrayList<>(AnalyticsEndpoints.memberEvents);
        }
    }
}
