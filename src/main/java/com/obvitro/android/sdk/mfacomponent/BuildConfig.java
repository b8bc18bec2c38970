package com.obvitro.android.sdk.mfacomponent;

/** Build constants of the one-time-code component (written here; the Android build would generate it). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
