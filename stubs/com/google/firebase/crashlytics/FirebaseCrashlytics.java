// Stand-in for Firebase Crashlytics (the app ships no Firebase project configuration, and the served
// artifact needs the Firebase component registrars that this build does not merge into the manifest).
// Keeps the custom keys and the recorded exceptions in memory, logs them, and sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final Map<String, String> customKeys = new LinkedHashMap<>();
    public final List<Throwable> recorded = new ArrayList<>();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only stored: keys and exceptions are kept whatever its value.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }

    public synchronized void setCustomKey(String key, String value) { customKeys.put(key, value); }

    public void setCustomKey(String key, boolean value) { setCustomKey(key, String.valueOf(value)); }

    public void setCustomKey(String key, int value) { setCustomKey(key, String.valueOf(value)); }

    public void setCustomKey(String key, long value) { setCustomKey(key, String.valueOf(value)); }

    public void setCustomKey(String key, double value) { setCustomKey(key, String.valueOf(value)); }

    public void log(String message) { Log.i(TAG, message); }

    public synchronized void recordException(Throwable throwable) {
        // Null is added too, unlike Crashlytics, which ignores a null throwable with a warning.
        recorded.add(throwable);
        Log.w(TAG, "recorded " + customKeys, throwable);
    }
}
