/*
 * Static logging facade whose short-level methods (v, d, i, w, e) all have empty bodies, so no
 * call through it writes anything. The long-named methods and log forward to the matching short
 * method. shouldLog reports the isLogEnable flag.
 */
package com.dortevia.dortevia.util;

import android.util.Log;

public class AppLogger {

    /**
     * Read by shouldLog; it starts false, so shouldLog returns false until a caller sets it to
     * true.
     */
    public static boolean isLogEnable = false;
    public static int logLevel = Log.VERBOSE;


    /**
     * Empty body: the tag, message and any throwable are discarded here, as in every other
     * short-level overload below.
     */
    public static void v(String TAG, String message) {

    }

    public static void v(String TAG, String message, Throwable exception) {

    }


    public static void d(String TAG, String message) {

    }

    public static void d(String TAG, String message, Throwable exception) {

    }


    public static void i(String TAG, String message) {

    }

    public static void i(String TAG, String message, Throwable exception) {

    }


    /**
     * The only warning overload that takes a throwable without a message; none of the long-named
     * methods forwards to it.
     */
    public static void w(String TAG, Throwable exception) {

    }

    public static void w(String TAG, String message) {

    }

    public static void w(String TAG, String message, Throwable exception) {

    }


    public static void e(String TAG, String message) {

    }

    public static void e(String TAG, String message, Throwable exception) {

    }

    /** Long-named levels used by newer call sites; same empty bodies as the short ones. */
    public static void debug(String TAG, String message) {
        d(TAG, message);
    }

    public static void debug(String TAG, String message, Throwable exception) {
        d(TAG, message, exception);
    }

    public static void info(String TAG, String message) {
        i(TAG, message);
    }

    public static void info(String TAG, String message, Throwable exception) {
        i(TAG, message, exception);
    }

    public static void warning(String TAG, String message) {
        w(TAG, message);
    }

    public static void warning(String TAG, String message, Throwable exception) {
        w(TAG, message, exception);
    }

    public static void error(String TAG, String message) {
        e(TAG, message);
    }

    public static void error(String TAG, String message, Throwable exception) {
        e(TAG, message, exception);
    }

    /** Logs at debug level; same empty body as {@link #d(String, String)}. */
    public static void log(String TAG, String message) {
        d(TAG, message);
    }

    /** Nothing is buffered, so there is nothing to flush. */
    public static void flush() {

    }

    /**
     * The answer depends only on isLogEnable; logLevel plays no part in it.
     */
    public static boolean shouldLog() {
        return isLogEnable;
    }

}
