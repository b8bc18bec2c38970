/*
 * Stateless singleton that turns an error code and message, or an exception, into one
 * Analytics.trackAction call keyed by the code.
 */
package app.analytics2;

import android.content.Context;

import analytics.Analytics;
import analytics.CvsAnalyticsKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an error to the analytics server as an Adobe action named by the error code, with the
 * code and the message as context data (cvs.errorcode, cvs.sitemessage).
 */
public final class AnalyticsChannel {

    private static final AnalyticsChannel INSTANCE = new AnalyticsChannel();

    private AnalyticsChannel() {
    }

    public static AnalyticsChannel getInstance() {
        return INSTANCE;
    }

    public void reportError(String errorCode, String errorMessage) {
        Map<String, Object> data = new HashMap<>();
        data.put(CvsAnalyticsKey.CVS_ERROR_CODE.getAnalyticsName(), errorCode);
        data.put(CvsAnalyticsKey.CVS_SITE_ERROR_MESSAGE.getAnalyticsName(), errorMessage);
        // The error code is both the action name and a context value, so each distinct code shows
        // up as its own action.
        Analytics.trackAction(errorCode, data);
    }

    /** The exception's class names the error; the context is the caller's and is not kept. */
    public void reportError(Context context, Exception exception) {
        // A NullPointerException with no message is sent as code "NullPointerException" and
        // message "null", because String.valueOf turns a null message into that text.
        reportError(exception.getClass().getSimpleName(), String.valueOf(exception.getMessage()));
    }
}
