// Stand-in for Firebase Performance Monitoring (not served by the registry): the members the app calls.
// Traces and HTTP metrics only keep their values in memory; nothing is sent anywhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    private boolean collectionEnabled;

    public static FirebasePerformance getInstance() { return INSTANCE; }

    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        trace.start();
        return trace;
    }

    public Trace newTrace(String name) { return new Trace(name); }

    public HttpMetric newHttpMetric(String url, String httpMethod) { return new HttpMetric(url, httpMethod); }

    public boolean isPerformanceCollectionEnabled() { return collectionEnabled; }

    public void setPerformanceCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
}
