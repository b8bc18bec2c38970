package com.dortevia.dortevia;

/**
 * Holds shared flag constants.
 */
public abstract class FeatureFlags {

    public static final Boolean FALSE_VALUE = Boolean.FALSE;

    /** Screenshots (and the recent-apps preview) are blocked unless this is set. */
    public static boolean isScreenShotEnable = false;
}
