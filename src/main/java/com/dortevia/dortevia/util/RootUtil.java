/*
 * Decides rootedness from two heuristics, build tags first and then file presence; the first hit
 * returns true.
 */
package com.dortevia.dortevia.util;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted: a build signed with test keys, or an su binary (or the
 * superuser app) in one of the usual places.
 */
public final class RootUtil {
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    private RootUtil() {
    }

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) return true;
        // exists only checks that something is at the path, not that it runs. A path the app is
        // not allowed to see counts as absent.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
