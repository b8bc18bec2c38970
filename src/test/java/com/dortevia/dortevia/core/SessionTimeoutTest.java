/*
 * Tests the session idle time-out at the level of `SessionManager`, with no screens and no server.
 * Starting a session must launch `SessionExpireService`, whose work runs on a looper thread named
 * "SessionExpirationMonitor". The test steps the main clock and that looper by hand. At the first
 * check the member counts as active. Once the last access time is moved back past the time-out,
 * the next check ends the session, clears its links and sends message 100 to the registered
 * handlers.
 */
package com.dortevia.dortevia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Session idle time-out: SessionManager starts the expiry monitor, which ends the session and tells the screens. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    @org.junit.After
    public void resetPreferences() {
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
    }

    /** As the launcher does once the app info arrived. */
    @org.junit.Before
    public void preferences() {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "app-secret");
    }

    @Test
    public void idleSessionEndsAfterItsTimeoutAndScreensAreTold() {
        DorteviaApp app = (DorteviaApp) RuntimeEnvironment.getApplication();
        SessionManager session = app.getSessionManager();
        List<Message> told = new ArrayList<>();
        // Stands in for a screen that listens for session events; the handler runs on the main
        // looper, so it records a message only when that looper is idled.
        session.addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with `Message.obtain(msg)` because the looper recycles the original once
                // `handleMessage` returns, which would clear its `what`.
                told.add(Message.obtain(msg));
            }
        });

        // A two-minute time-out, so one 61-second step with a recent access time stays inside it.
        session.startSession(new ArrayList<>(), "", 2 * 60 * 1000L);
        assertTrue(session.isSessionValid());
        // `startSession` only records the service start under Robolectric; the service is created
        // by hand on the next lines.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SessionExpireService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(SessionExpireService.class, started).create();
        Looper monitor = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // If there is more than one looper with this name, the last one seen is kept.
            if ("SessionExpirationMonitor".equals(looper.getThread().getName())) monitor = looper;
        }
        // the first check, a minute in, finds the member active
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        shadowOf(monitor).idle();
        assertTrue(session.isSessionValid());
        // the member then stays idle past the two-minute timeout: the next check ends the session
        // and sends message 100 to the screens
        PreferencesHelper.getInstance().setLastSessionAccessTime(System.currentTimeMillis() - 3 * 60 * 1000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        shadowOf(monitor).idle();
        // The monitor posts its message through the handler to the main looper, so that looper has
        // to run once more before `told` is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.isSessionValid());
        assertEquals(null, session.getLinks());
        // Exactly one message is expected: the first, active check must not have sent one.
        assertEquals(1, told.size());
        assertEquals(100, told.get(0).what);
    }
}
