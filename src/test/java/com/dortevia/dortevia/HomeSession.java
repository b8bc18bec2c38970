/*
 * Shared helpers that bring the app from launch to a signed-in main screen for the Robolectric
 * tests. startApp runs the launcher until it starts its next activity. signInOn fills in and
 * submits the sign-in form on a given main activity, and signInOnScreen chains the two after
 * resetting the sign-in endpoints. All waiting goes through await, because under Robolectric the
 * work posted to the main thread runs only when its looper is idled.
 */
package com.dortevia.dortevia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevia.dortevia.core.DorteviaApp;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start and a signed-in session as the home part's tests need them. */
public final class HomeSession {

    private HomeSession() {
    }

    /** Runs the launcher's app-info check against the stand-in server, as the app starts. */
    public static DorteviaApp startApp() throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        DorteviaApp app = (DorteviaApp) RuntimeEnvironment.getApplication();
        // Waiting for the launcher's next started activity gives its start-up work time to run
        // before the app-info response is checked.
        await(() -> shadowOf(launcher).getNextStartedActivity() != null);
        assertNotNull(app.getAppInfoResponse());
        return app;
    }

    /** Starts the app, opens the main screen and types the credentials into its sign-in screen, then taps Sign in. */
    public static MainActivity signInOnScreen(String user, String password) throws Exception {
        // This reset clears any tiles a caller added to the sign-in endpoints, so a test that
        // configures them must call startApp and signInOn itself.
        stubserver.SignInEndpoints.reset();
        startApp();
        return signInOn(Robolectric.buildActivity(MainActivity.class).setup().get(), user, password);
    }

    /** Waits for the main screen's sign-in screen, types the credentials and taps Sign in. */
    public static MainActivity signInOn(MainActivity main, String user, String password) throws InterruptedException {
        await(() -> main.getCurrentScreen() instanceof app.login.LoginFragment);
        ((android.widget.EditText) main.findViewById(R.id.username)).setText(user);
        ((android.widget.EditText) main.findViewById(R.id.iet_password)).setText(password);
        main.findViewById(R.id.buttonLogin).performClick();
        return main;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of idling plus a 100 ms sleep, about 20 s; the sleeps let server
        // threads answer between idles. Nothing is thrown when time runs out, so callers must
        // assert the condition themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Idles once more even when the condition held at once, so await(() -> true) flushes the
        // main looper a single time.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
