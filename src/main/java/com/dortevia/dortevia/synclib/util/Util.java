/*
 * Groups stateless helpers for the sync library: version comparison, readable sizes, storage
 * paths, the installed version code, a connectivity check and a phone-number format test.
 * compareVersion relies on normalisedVersion so that plain string comparison orders versions
 * numerically. getFreeInternalMemory relies on formatSizeInt to scale its byte count.
 */
package com.dortevia.dortevia.synclib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.dortevia.dortevia.synclib.helper.AnalyticsListener;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    private static final String TAG = Util.class.getSimpleName();

    /**
     * True only when version1 is strictly higher, and equal or lower gives false. Example with
     * delimiter "." and size 4: "1.10" becomes "   1  10" and "1.9" becomes "   1   9", and at the
     * seventh character '1' sorts after a space, so the result is true. When one version has extra
     * segments and the rest match, the longer string wins, so "1.0" counts as higher than "1".
     */
    public static boolean compareVersion(String version1, String version2, String delimiter, int size) {
        String s1 = normalisedVersion(version1, delimiter, size);
        String s2 = normalisedVersion(version2, delimiter, size);
        int cmp = s1.compareTo(s2);
        boolean isHigher = false;
        if (cmp >= 0) {
            if (cmp > 0) {
                isHigher = true;
            } else {
                isHigher = false;
            }
        } else {
            isHigher = false;
        }
        return isHigher;
    }

    /**
     * Divides by 1024 at most twice with integer truncation, then inserts commas every three
     * digits from the right. Examples: 500 gives "500", 5000 gives "4KB", and 2147483648 gives
     * "2,048MB".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    /**
     * Applies the same scaling as formatSize but drops the unit, so a caller cannot tell whether
     * the result is in bytes, KB or MB.
     */
    public static long formatSizeInt(long size) {
        if (size >= 1024) {
            size /= 1024;
            if (size >= 1024) {
                size /= 1024;
            }
        }
        return size;
    }

    public static String formatVersion(String version) {
        return version.replace(".", "_");
    }

    public static String getCanonicalStoragePath(Context ctx) {
        try {
            return ctx.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Returns the version code as text, or null after the lookup failure has been reported to
     * analytics.
     */
    public static String getCurrentApplicationVersion(Context ctx) {
        PackageInfo pinfo = null;
        try {
            pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e){
            e.getMessage();
            AnalyticsListener.getInstance().getAnalyticsCaller().callAnalytics("EXCEPTION",
                    null,e,TAG);
        }

        if (pinfo != null) {
            return String.valueOf(pinfo.versionCode);
        }
        return null;
    }

    /**
     * Block size times available blocks gives the free bytes on the data partition, which are then
     * scaled, so 3 GiB free comes back as 3072.
     */
    public static long getFreeInternalMemory(Context ctx) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return formatSizeInt(bytesAvailable);
    }

    public static String getStoragePath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Pattern.LITERAL makes a delimiter such as "." split literally instead of matching any
     * character. Each segment is right-aligned to width size, and longer segments are kept whole.
     */
    private static String normalisedVersion(String version, String delimiter, int size) {
        String[] s = Pattern.compile(delimiter, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String string : s) {
            sb.append(String.format("%"+size+"s", string));
        }
        return sb.toString();
    }

    /**
     * matches() requires the whole string to fit the pattern, so only the exact form 123-456-7890
     * passes.
     */
    public static boolean validPhoneNumber(String phoneNo) {
        boolean check;
        Pattern p = Pattern.compile("(?:\\d{3}-){2}\\d{4}");
        Matcher m = p.matcher(phoneNo);
        if(m.matches()) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }
}
