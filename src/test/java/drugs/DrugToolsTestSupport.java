package drugs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevia.dortevia.core.PreferencesHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Waits for work the drug screens hand to background threads (Volley, AsyncTask). */
final class DrugToolsTestSupport {
    private DrugToolsTestSupport() {
    }

    /**
     * The part of the app's start the drug screens rest on: the launcher opens the app's preference
     * store (PreferencesHelper.init) once the app info has come back; done here with a test secret.
     */
    static void startApp() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication(), "drug-tools-test");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
