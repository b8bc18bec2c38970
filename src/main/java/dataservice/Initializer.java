/*
 * Holds the application context for the data services in a single process-wide instance, set by
 * the first init call. All three methods lock the same instance, so init, the check and the read
 * never overlap.
 */
package dataservice;

import android.content.Context;

/**
 * Prepares the app's data services once per process: keeps the application context they use.
 * Later calls to init change nothing.
 */
public final class Initializer {
    private static final Initializer INSTANCE = new Initializer();
    private Context context;

    private Initializer() {
    }

    public static Initializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            // Storing getApplicationContext rather than the passed context keeps an Activity from
            // being held for the life of the process.
            this.context = context.getApplicationContext();
        }
    }

    /**
     * This is false until init has run once, and getContext returns null until then.
     */
    public synchronized boolean isInitialized() {
        return context != null;
    }

    public synchronized Context getContext() {
        return context;
    }
}
