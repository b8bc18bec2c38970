/*
 * Holds the two helpers the drug tests share: the app's start, delegated to HomeSession, and a
 * polling wait that keeps the main looper running while screens finish background work.
 */
package drugs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The app's start for the drug-tool tests, and waiting for the work the screens hand to background threads. */
final class DrugToolsTestSupport {
    private DrugToolsTestSupport() {
    }

    /** The app's start: the launcher's app-info check against the stand-in server. */
    static void startApp() throws InterruptedException {
        com.dortevia.dortevia.HomeSession.startApp();
    }

    /**
     * Polls up to 800 times, idling the main looper and sleeping 25 ms each round, so about 20
     * seconds at most. The idle and check after the loop let work posted during the last sleep
     * still count before an AssertionError reports the timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
