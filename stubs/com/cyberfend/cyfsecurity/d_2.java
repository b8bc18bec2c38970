// Stand-in for the bot-defence SDK's entry class (served by no registry; the app imports it under this
// minified name). initialize -> n, release -> k, token -> m, debug -> s, log level -> t. The token is
// a plain string naming the key it was initialised with; no sensor data is collected.
package com.cyberfend.cyfsecurity;

import android.app.Application;

public final class d_2 {
    private static String key;
    private static boolean debug;
    private static int logLevel;

    private d_2() {
    }

    public static void n(Application app, String sdkKey) {
        key = sdkKey;
    }

    public static void k() {
        key = null;
    }

    public static String m() {
        return key == null ? "" : "sensor-data;" + key;
    }

    public static void s(Boolean enabled) {
        debug = Boolean.TRUE.equals(enabled);
    }

    public static void t(int level) {
        logLevel = level;
    }
}
