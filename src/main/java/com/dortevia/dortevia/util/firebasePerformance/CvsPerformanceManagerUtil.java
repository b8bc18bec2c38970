/*
 * Keeps a lazily created singleton registry of Firebase Performance traces and HTTP metrics, each
 * stored by name in its own HashMap. Starting a name puts it in the map, which is what makes
 * isTraceActive true; stopTrace removes and stops it, so a trace name is active exactly between
 * start and stop. Starting a name that is already registered stops the old entry first.
 * getNewTrace and startTrace(Trace, String) let a caller build a trace, set attributes, then start
 * and register it. Attribute writes go through getTrace and so reach only registered traces.
 */
package com.dortevia.dortevia.util.firebasePerformance;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;

public class CvsPerformanceManagerUtil {

    public final String TAG = this.getClass().getName();
    public static final String HttpGetMethod = "GET";
    public static final String HttpPostMethod = "POST";
    public static final String HttpPutMethod = "PUT";

    private static CvsPerformanceManagerUtil instance;
    private HashMap<String, Trace> traces = null;
    private HashMap<String, HttpMetric> metrics = null;


    private CvsPerformanceManagerUtil() {
        traces = new HashMap<String, Trace>();
        metrics = new HashMap<String, HttpMetric>();
    }

    /**
     * Created on the first call; every later call returns the same instance and therefore the same
     * maps.
     */
    public static CvsPerformanceManagerUtil getInstance() {
        if (instance == null) {
            instance = new CvsPerformanceManagerUtil();
        }
        return instance;
    }

    public static void initFirebasePerformanceMonitoring() {
    }

    public HttpMetric getMetric(String metricName) {
        if (TextUtils.isEmpty(metricName) || !isMetricActive(metricName)) {
            return null;
        }

        return metrics.get(metricName);
    }

    private boolean isMetricActive(String metricName) {
        return metrics != null && metrics.containsKey(metricName);
    }

    /**
     * Returns the registered, possibly running trace when the name is active; otherwise a new
     * unstarted trace that stays unregistered until passed to startTrace(Trace, String). An empty
     * name gives null.
     */
    public Trace getNewTrace(String traceName) {
        if (TextUtils.isEmpty(traceName)) {
            return null;
        }
        if (traces.containsKey(traceName)) {
            return traces.get(traceName);
        }
        return FirebasePerformance.getInstance().newTrace(traceName);
    }

    public Trace getTrace(String traceName) {
        if (TextUtils.isEmpty(traceName) || !isTraceActive(traceName)) {
            return null;
        }

        return traces.get(traceName);
    }

    /**
     * Precondition: the trace must be active, since getTrace returns null for any other name.
     */
    public boolean isAttributeExist(String traceName, String attr) {
        return getTrace(traceName).getAttributes().containsKey(attr);
    }

    public boolean isTraceActive(String traceName) {
        return traces != null && traces.containsKey(traceName);
    }

    public void setAttribute(String traceName, String attr, String val) {
        // The early return fires only when all three are empty; any single null then skips the
        // write, as does an unregistered trace name, while empty but non-null strings still reach
        // putAttribute.
        if (TextUtils.isEmpty(traceName) && TextUtils.isEmpty(attr) && TextUtils.isEmpty(val))
            return;
        if (traceName != null && attr != null && val != null) {
            if (getTrace(traceName) != null)
                getTrace(traceName).putAttribute(attr, val);
            return;
        } else {
            return;
        }
    }

    public void startMetric(String metricName, String url) {
        if (TextUtils.isEmpty(metricName)) {
            return;
        }

        // A metric already running under this name is stopped here and then replaced in the map by
        // the new one.
        if (isMetricActive(metricName)) {
            Log.w(TAG, "'" + metrics + " is currently running, stopping metric!");
            getMetric(metricName).stop();

        }
        new StringBuilder().append("STARTING metric: '").append(metricName).append("'");
        // initialize a new trace item
        HttpMetric metric = FirebasePerformance.getInstance().newHttpMetric(metricName, url);

        metric.start();

        metrics.put(metricName, metric);
    }

    public void startTrace(String traceName) {
        if (TextUtils.isEmpty(traceName)) {
            return;
        }

        if (isTraceActive(traceName)) {
            Log.w(TAG, "'" + traceName + "' is currently running, restarting trace!");
            // since the trace is already running,
            // we need to unregister from the
            // trace that we will restart
            stopTrace(traceName);
        }

        new StringBuilder().append("STARTING trace: '").append(traceName).append("'");
        // initialize a new trace item
        Trace newTrace = FirebasePerformance.startTrace(traceName);

        traces.put(traceName, newTrace);
    }

    public void startTrace(Trace trace, String traceName) {
        if (trace == null || TextUtils.isEmpty(traceName)) {
            return;
        }

        if (isTraceActive(traceName)) {
            Log.w(TAG, "'" + traceName + "' is currently running, restarting trace!");
            // since the trace is already running,
            // we need to unregister from the
            // trace that we will restart
            stopTrace(traceName);
        }
        if (!trace.getAttributes().isEmpty()) {
            new StringBuilder().append("Trace is set with attributes: ").append(trace.getAttributes().toString());
        }
        // we should have previously initialized the trace!
        new StringBuilder().append("STARTING trace: '").append(traceName).append("'");
        trace.start();


        // Registering makes the name active, so later setAttribute and stopTrace calls for it
        // reach this trace.
        traces.put(traceName, trace);
    }

    public void stopMetric(String metricId, HttpMetric metric) {
        // The passed metric is stopped even when metricId is empty or unregistered; the map entry
        // is removed only when metricId is registered, and it is not checked to be the same
        // object.
        metric.stop();
        new StringBuilder().append("STOPPING metric: '").append(metricId).append("'");
        if (TextUtils.isEmpty(metricId)) {
            return;
        }

        if (getMetric(metricId) != null) {
            // unregister and remove the metric from the map
            new StringBuilder().append("removing metric: '").append(metricId)
                    .append("'");
            metrics.remove(metricId);
        }
    }

    public void stopTrace(String traceName) {
        if (TextUtils.isEmpty(traceName)) {
            return;
        }

        if (isTraceActive(traceName)) {
            // we need to stop the trace

            new StringBuilder().append("STOPPING trace: '").append(traceName).append("'");

            // stop the trace and remove it from the map
            traces.remove(traceName).stop();
        } else {
            Log.w(TAG, "'" + traceName + "' is not running, unable to stop trace!");
        }
    }
}
