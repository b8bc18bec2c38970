/*
 * An eagerly created singleton holds this process's start time and count; both getters return 0
 * until init has run.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's sessions: init() runs once per process start and records the start time and the
 * number of starts in the app's private preferences.
 */
public final class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();
    private static final String PREFS = "session_tracker";

    private long sessionStart;
    private int sessionCount;

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sessionStart = System.currentTimeMillis();
        // The stored count plus one: a stored 4 makes this session 5, and a first run, with no key
        // yet, gives 1.
        sessionCount = prefs.getInt("count", 0) + 1;
        // apply writes in the background, so the fields are right at once, before the file is
        // saved.
        prefs.edit().putInt("count", sessionCount).putLong("last_start", sessionStart).apply();
    }

    public long getSessionStart() {
        return sessionStart;
    }

    public int getSessionCount() {
        return sessionCount;
    }
}
