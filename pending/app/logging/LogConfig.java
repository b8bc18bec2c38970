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

    static {
        level = LogLevel.QUIET;
    }
}
