package com.dortevia.dortevia.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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

        DataPreferences again = new DataPreferences("dortevia_prefs", app);
        assertEquals("M100", again.getString("memberId", "none"));
        assertTrue(again.getBoolean("remember", false));
        assertEquals(3, again.getInt("count", 0));

        again.clearPreferences();
        assertEquals("none", prefs.getString("memberId", "none"));
        assertFalse(prefs.getBoolean("remember", false));
    }

    @Test(expected = SecurityException.class)
    public void anotherAppIsRefused() {
        DataProvider provider = Robolectric.setupContentProvider(DataProvider.class);
        ((ShadowContentProvider) Shadow.extract(provider)).setCallingPackage("com.other.app");
        provider.query(DataProvider.buildUri("dortevia_prefs", "memberId", DataProvider.ENTRY_STRING), null, null, null, null);
    }
}
