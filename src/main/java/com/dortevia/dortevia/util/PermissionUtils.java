package com.dortevia.dortevia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.dortevia.dortevia.core.PreferencesHelper;

/**
 * Collection of utilities related to Permissions.
 */
public class PermissionUtils {

    //region properties

    private static final String TAG = PermissionUtils.class.getSimpleName();

    //endregion properties



    //region public static methods

    /**
     * Request permissions to device native OS.
     *
     * @param activity    Activity for which this permission is being requested.
     * @param requestCode Request code for the permission to be granted.
     * @param permissions Variable number of permissions in form of String.
     */
    public static void requestAllPermission(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * A coarse-location request is widened to the PERMISSIONS_LOCATION group; any other permission
     * is requested alone.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {

        String[] permissions;
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
            permissions = PERMISSIONS_LOCATION;
        } else {
            permissions = new String[]{permission};
        }
        // Both branches issue the same request, so the rationale state does not change what is
        // asked.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);

        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
    /**
     * Check if user has allowed all permissions specified. this will return false if any permissions
     * is not allowed by user.
     *
     * @param context     Context to validate permission.
     * @param permissions Variable number of permissions in form of String.
     * @return is all permissions granted by user
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        // With a null context or null permission list this reports true, because no checks run.
        if ((context != null) && (permissions != null))
            for (String permission : permissions) {
                // Stops at the first permission that is not granted.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        return true;
    }
    /**
     *
     * @param context    Context to validate permission.
     * @param permission  Permission to be validated.
     * @return is requested permission granted
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        // If the package lookup fails the target stays 0, which takes the PermissionChecker path
        // below.
        int targetSdkVersion = 0;
        try {

            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error occurred at "+ e.getMessage());
        }
        // Apps targeting M or later use the runtime check; older targets use PermissionChecker,
        // which also reflects app-op state.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {

            result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        return result;
    }
    /**
     * Whether the never show condition is set by user for the Permission
     *
     * @param activity   activity from where the request is made
     * @param permission for which the permission state check is made
     * @return is user agreed to never show the notification again
     */
    public static boolean didUserSelectNeverShow(Activity activity, String permission) {
        // Also true when the permission was never requested, so this alone cannot tell a first
        // request from a permanent denial.
        return !activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Check is there any change in the permissions set from Setting Menu
     * @param context    Context to validate permission.
     * @return return boolean. Is there any permission change
     */
    public static boolean hasPermissionRevoked(Context context) {
        boolean result = false;
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance();
        for (String permission : PERMISSIONS_LIST) {

            if (!PermissionUtils.hasPermission(context, permission) && preferencesHelper.getPermissionStatus(permission)) {
                result = true;

                // Writes straight to the dortevia_prefs file with the permission name as key,
                // which must match what getPermissionStatus reads.
                SharedPreferences sharedPeferences = context.getSharedPreferences(
                        "dortevia_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPeferences.edit();
                editor.putBoolean(permission, false);
                // commit writes synchronously so the reset is on disk before the result is
                // returned.
                editor.commit();
            }
        }
        return result;
    }
    //endregion public static methods




    //region public static constants

    /**
     * Request permission identifier for Location.
     */
    public static final int REQUEST_LOCATION = 5;

    /**
     * Permissions required to access location.
     */
    public static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_CONTACTS = 1;
    public static final int REQUEST_CALL_PHONE = 4;



    /**
     * Only these permissions are scanned by hasPermissionRevoked; adding one here extends that
     * check.
     */
    public static final String[] PERMISSIONS_LIST = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};
    //endregion public static constants
}
