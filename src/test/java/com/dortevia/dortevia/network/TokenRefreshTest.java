/*
 * Checks that `RefreshService` fetches a guest token from the stub server when it is created,
 * stores it in `UserProfileStore`, and that each later `TokenRefreshTimerTask` run stores a
 * different one. The stored token is cleared first, so the waits can tell a new token from a
 * leftover one. Preferences are initialised before each test and reset after it.
 */
package com.dortevia.dortevia.network;

import static org.junit.Assert.assertTrue;

import com.dortevia.dortevia.HomeSession;
import com.dortevia.dortevia.core.PreferencesHelper;
import com.dortevia.dortevia.core.UserProfileStore;
import com.dortevia.dortevia.util.TokenRefreshTimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** Job 5, token refresh: the refresh service the sign-in starts fetches a fresh guest token on its timer. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** As the launcher does once the app info arrived. */
    @Before
    public void preferences() {
        com.dortevia.dortevia.testing.TestKeyStore.install();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "app-secret");
    }

    @After
    public void resetPreferences() {
        com.dortevia.dortevia.testing.TestKeyStore.resetPreferences();
    }

    @Test
    public void refreshServiceStoresAFreshGuestTokenOnEachRun() throws Exception {
        // Runs the app's start sequence first, so the app information the refresh request needs is
        // in place.
        HomeSession.startApp();
        // Cleared to empty, so the wait below passes only once the service has written a token.
        UserProfileStore.getInstance().saveGuestAuthToken("");

        // Creating the service is enough to trigger the first fetch; it is not started with an
        // intent.
        ServiceController<RefreshService> service = Robolectric.buildService(RefreshService.class).create();
        HomeSession.await(() -> !UserProfileStore.getInstance().getGuestAuthToken().isEmpty());
        assertTrue(UserProfileStore.getInstance().getGuestAuthToken().startsWith("guest-"));

        // the next refresh, due on the service's timer, replaces it with another token
        String first = UserProfileStore.getInstance().getGuestAuthToken();
        // Runs one timer tick on the test thread instead of waiting for the service's timer.
        new TokenRefreshTimerTask(RuntimeEnvironment.getApplication()).run();
        // Waits for a value different from the first token, which shows a second fetch stored a
        // new one.
        HomeSession.await(() -> !UserProfileStore.getInstance().getGuestAuthToken().equals(first));
        assertTrue(UserProfileStore.getInstance().getGuestAuthToken().startsWith("guest-"));
        // Destroys the service at the end of the test.
        service.destroy();
    }
}
