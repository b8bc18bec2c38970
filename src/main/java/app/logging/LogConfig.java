package app.logging;

import app.logging.Logger.LogLevel;

/**
 * Single shared holder of the log level, fixed to QUIET at class load.
 */
public final class LogConfig {
    public static final LogConfig INSTANCE = new LogConfig();
    private static final LogLevel level;

    private LogConfig() {
    }

    public final LogLevel getLevel() {
        return level;
    }

    private static android.app.Application application;

    /** Binds the log settings to the running application, before the first refresh. */
    public static void setup(android.app.Application app) {
        application = app;
    }

    /** Applies the log level to the app's logger again, after the app info reply was stored. */
    public static void refresh() {
        com.dortevia.dortevia.util.AppLogger.isLogEnable = application != null && level != LogLevel.QUIET;
    }

    static {
        level = LogLevel.QUIET;
    }
}
