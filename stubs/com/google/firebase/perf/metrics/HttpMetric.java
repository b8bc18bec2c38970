// Stand-in for Firebase Performance's HttpMetric (not served by the registry): kept in memory only.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class HttpMetric {
    private final String url;
    private final String method;
    private final Map<String, String> attributes = new HashMap<>();
    private int responseCode;

    public HttpMetric(String url, String method) { this.url = url; this.method = method; }

    /**
     * Does nothing; Firebase's metric times the request from here to stop.
     */
    public void start() { }

    public void stop() { }

    public void setHttpResponseCode(int code) { responseCode = code; }

    public void putAttribute(String key, String value) { attributes.put(key, value); }

    public String getAttribute(String key) { return attributes.get(key); }
}
