package com.dortevia.dortevia.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Common  utility class to handle/abstract logging of
 * exceptions that needed to perform over the  Crashlytics layer.
 */

public class CrashlyticsExceptionLogger {
    private static final String TAG="CrashlyticsExceptionLogger";

    /**
     * Throwing and catching here gives the recorded exception a stack trace that begins at this
     * call.
     */
    public static void logCrashlyticsException(String message ){
        try{
            throw new CrashlyticsException(message );
        }catch(CrashlyticsException e ){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "error occurred at " + e.getMessage());

        }


    }

}
