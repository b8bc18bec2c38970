/*
 * Offers screens one static callback to run after view setup; its body is empty.
 */
package lifecycle;

/**
 * Called by a screen once its views are set up. The app registers no work to run at that point, so
 * the hook has nothing to do.
 */
public final class ScreenHooks {

    private ScreenHooks() {
    }

    public static void onScreenCreated() {
    }
}
