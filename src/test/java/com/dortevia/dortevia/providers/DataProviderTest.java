/*
 * Robolectric tests of DataPreferences and SharedDataPreferences, which keep settings through
 * content providers. Values written through one instance are read back through a fresh instance
 * with the same name, and clearing through one removes them for the other. Unset booleans read as
 * the caller's default, DataProvider's query refuses a caller from another package with
 * SecurityException, and a pinning-failure broadcast finds a registered receiver.
 */
package com.dortevia.dortevia.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dedup.DuplicateCheckRequest;
import com.dortevia.dortevia.synclib.providers.SharedDataPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentProvider;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void valuesWrittenThroughTheProviderAreReadBackAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        DataPreferences prefs = new DataPreferences("dortevia_prefs", app);
        prefs.setString("memberId", "M100");
        prefs.setBoolean("remember", true);
        prefs.setInt("count", 3);

        // A second instance with the same name sees all three values, showing they are not held by
        // the instance that wrote them.
        DataPreferences again = new DataPreferences("dortevia_prefs", app);
        assertEquals("M100", again.getString("memberId", "none"));
        assertTrue(again.getBoolean("remember", false));
        assertEquals(3, again.getInt("count", 0));

        // Cleared through one instance and checked through the other, so both read the same store.
        again.clearPreferences();
        assertEquals("none", prefs.getString("memberId", "none"));
        assertFalse(prefs.getBoolean("remember", false));
    }

    /** A boolean never stored reads as the caller's default, through either provider. */
    @Test
    public void aBooleanNeverStoredReadsAsTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new DataPreferences("dortevia_prefs", app).getBoolean("firstLaunch", true));
        assertTrue(new SharedDataPreferences("app_settings", app).getBoolean("firstRun", true));
    }

    @Test(expected = SecurityException.class)
    public void anotherAppIsRefused() {
        DataProvider provider = Robolectric.setupContentProvider(DataProvider.class);
        ((ShadowContentProvider) Shadow.extract(provider)).setCallingPackage("com.other.app");
        provider.query(DataProvider.buildUri("dortevia_prefs", "memberId", DataProvider.ENTRY_STRING), null, null, null, null);
    }

    @Test
    public void syncSettingsWrittenThroughTheSharedProviderAreReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        new SharedDataPreferences("app_settings", app).setString("refId", "R-9");
        assertEquals("R-9", new SharedDataPreferences("app_settings", app).getString("refId", "none"));
    }

    /** The Application registers the pinning-failure receiver for the reporter's broadcast; it takes a report. */
    @Test
    public void pinningFailureReportIsReceived() {
        // The action is the pinning reporter's broadcast name; the extra is the report the
        // receiver takes.
        Intent report = new Intent("com.datatheorem.android.trustkit.reporting.BackgroundReporter:REPORT_VALIDATION_EVENT")
                .putExtra("Report", new DuplicateCheckRequest("pinning", "validation", 1, "pin mismatch", "api host", "{\"host\":\"api\"}"));
        // LocalBroadcastManager returns true only when some registered receiver matches the
        // action, so this proves the receiver is registered. The idle then delivers the report.
        assertTrue(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(report));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
