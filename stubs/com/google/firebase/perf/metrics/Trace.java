// Stand-in for Firebase Performance's Trace (firebase-perf is not served): a named timer with
// attributes, kept in memory.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startedAt;
    private long stoppedAt;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = System.currentTimeMillis();
    }

    public void stop() {
        stoppedAt = System.currentTimeMillis();
    }

    public void putAttribute(String attribute, String value) {
        // Unchecked; Firebase drops attributes beyond five per trace or with overlong names or
        // values.
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public Map<String, String> getAttributes() {
        return new HashMap<>(attributes);
    }

    public String getName() {
        return name;
    }
}
