package com.dortevia.dortevia;

/**
 * Holds shared flag constants.
 */
public abstract class FeatureFlags {

    public static final Boolean FALSE_VALUE = Boolean.FALSE;
}
