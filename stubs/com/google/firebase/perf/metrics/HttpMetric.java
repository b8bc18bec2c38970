// Stand-in for Firebase Performance's HttpMetric (firebase-perf is not served): a timer for one
// HTTP call, kept in memory.
package com.google.firebase.perf.metrics;

public class HttpMetric {
    private final String url;
    private final String httpMethod;

    public HttpMetric(String url, String httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public void start() {
    }

    public void stop() {
    }
}
