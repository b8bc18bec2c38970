/*
 * Holds a plain mutable static flag that starts false and has no synchronisation.
 */
package com.dortevia.dortevia;

/**
 * Process-wide flags set at start-up for the home screen to act on once it shows.
 */
public final class AppFlags {

    /** A link asked for the recent orders: the home screen opens them on its next resume. */
    public static boolean openRecentOrder = false;

    private AppFlags() {
    }
}
