/*
 * Records network call outcomes on named performance traces held by the CvsPerformanceManagerUtil
 * singleton. A caller starts a trace by name, then reports a response, an empty response, a
 * failure or an event. The helpers write result and messageStatus attributes onto that trace. Most
 * helpers first check that the trace is active, so reports for names never started or already
 * stopped are dropped. Failures also stop the trace, while responses leave it running until
 * stopFirebaseTrace is called.
 */
package com.dortevia.dortevia.util.firebasePerformance;

import com.android.volley.VolleyError;

public class CvsPerformanceImpUtil {

    /**
     * An empty response is recorded as Failure with the default failure code, and the trace keeps
     * running.
     */
    public static void onEmptyResponseFirebaseImp(String tag) {

        if (CvsPerformanceManagerUtil.getInstance().isTraceActive(tag)) {
            CvsPerformanceManagerUtil.getInstance().setAttribute(tag,
                    FirebasePerformanceMetricsConstants.RESULT_KEY,
                    FirebasePerformanceMetricsConstants.FAILURE);
            CvsPerformanceManagerUtil.getInstance().setAttribute(tag,
                    FirebasePerformanceMetricsConstants.MESSAGE_STATUS_KEY,
                    FirebasePerformanceMetricsConstants.DEFAULT_FAILURE_CODE);
        }

    }

    /**
     * Has no active check of its own: setAttribute skips an unregistered trace, and stopTrace only
     * logs a warning for it.
     */
    public static void onFailureFirebaseImp(String traceName, String msgStatus) {
        CvsPerformanceManagerUtil.getInstance().setAttribute(traceName, FirebasePerformanceMetricsConstants.RESULT_KEY, FirebasePerformanceMetricsConstants.FAILURE);
        CvsPerformanceManagerUtil.getInstance().setAttribute(traceName, FirebasePerformanceMetricsConstants.MESSAGE_STATUS_KEY, msgStatus);
        CvsPerformanceManagerUtil.getInstance().stopTrace(traceName);
    }

    public static void onFailureFirebaseImp(String traceName, VolleyError error) {
        if (CvsPerformanceManagerUtil.getInstance().isTraceActive(traceName)) {

            // Uses the HTTP status when a response with a positive status arrived; errors such as
            // a Volley timeout carry no networkResponse and get the default failure code.
            if (error.networkResponse != null &&
                    error.networkResponse.statusCode > 0) {
                onFailureFirebaseImp(traceName, String.valueOf(error.networkResponse.statusCode));
            } else {
                onFailureFirebaseImp(traceName,
                        FirebasePerformanceMetricsConstants.DEFAULT_FAILURE_CODE);
            }
        }
    }

    public static void onEvent(String traceName, String event) {
        if (CvsPerformanceManagerUtil.getInstance().isTraceActive(traceName)) {
            CvsPerformanceManagerUtil.getInstance().setAttribute(traceName, "Event", event);
        }
    }

    public static void onResponseFirebaseImp(String tag, String msgsStatus) {
        if (CvsPerformanceManagerUtil.getInstance().isTraceActive(tag)) {
            // Success only when the status equals "0000", ignoring case; anything else counts as
            // Failure. A null status is marked Failure, but its messageStatus is not stored, since
            // setAttribute ignores null values.
            if (FirebasePerformanceMetricsConstants.DEFAULT_SUCCESS_CODE.equalsIgnoreCase(msgsStatus)) {
                CvsPerformanceManagerUtil.getInstance().setAttribute(tag,
                        FirebasePerformanceMetricsConstants.RESULT_KEY,
                        FirebasePerformanceMetricsConstants.SUCCESS);
            } else {
                CvsPerformanceManagerUtil.getInstance().setAttribute(tag,
                        FirebasePerformanceMetricsConstants.RESULT_KEY,
                        FirebasePerformanceMetricsConstants.FAILURE);
            }
            CvsPerformanceManagerUtil.getInstance().setAttribute(tag,
                    FirebasePerformanceMetricsConstants.MESSAGE_STATUS_KEY,
                    msgsStatus);
        }
    }

    public static void startFirebaseTrace(String tag) {
        CvsPerformanceManagerUtil.getInstance().startTrace(tag);
    }

    public static void stopFirebaseTrace(String tag) {
        CvsPerformanceManagerUtil.getInstance().stopTrace(tag);
    }
}
