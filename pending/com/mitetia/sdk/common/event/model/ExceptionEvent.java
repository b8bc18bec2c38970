/*
 * Records a thrown exception or throwable as a tracking event. The handled flag chooses the event
 * type, the class name becomes a property and the printed stack trace becomes data.
 */
package com.mitetia.sdk.common.event.model;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionEvent extends TrackingEvent {
    public static final String EXCEPTION_CLASS_KEY = "fs_exceptionClass";
    public static final String EXCEPTION_TRACE_KEY = "fs_exceptionTrace";

    public ExceptionEvent(Exception e, boolean isHandledException) {
        super(isHandledException ? EventType.HandledException : EventType.UnhandledException);
        recordException(e);
    }

    public ExceptionEvent(Throwable e, boolean isHandledException) {
        super(isHandledException ? EventType.HandledException : EventType.UnhandledException);
        recordException(e);
    }

    /**
     * Runs after the TrackingEvent constructor, so initialize() has already added the session id;
     * a null argument fails at getClass().
     */
    private <T> void recordException(T e) {
        putProperty(EXCEPTION_CLASS_KEY, e.getClass().getName());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (e instanceof Exception) {
            Exception ex = (Exception) e;
            ex.printStackTrace(pw);
        } else if (e instanceof Throwable) {
            Throwable t = (Throwable) e;
            t.printStackTrace(pw);
        }
        String exceptionString = sw.toString();

        putStringData(EXCEPTION_TRACE_KEY, exceptionString);
    }

}
