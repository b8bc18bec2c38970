/*
 * Holds only LogLevel, ordered from QUIET (ordinal 0) to DEBUG (ordinal 4).
 */
package app.logging;

/**
 * The app's log levels, from silent to the most detailed.
 */
public final class Logger {
    private Logger() {
    }

    public enum LogLevel {
        QUIET, ERROR, WARN, INFO, DEBUG
    }
}
