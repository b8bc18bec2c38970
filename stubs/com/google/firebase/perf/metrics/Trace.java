// Stand-in for Firebase Performance's Trace (not served by the registry): kept in memory only.
package com.google.firebase.perf.metrics;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private boolean running;

    public Trace(String name) { this.name = name; }

    public String getName() { return name; }

    public void start() { running = true; }

    public void stop() { running = false; }

    public void putAttribute(String key, String value) { attributes.put(key, value); }

    public String getAttribute(String key) { return attributes.get(key); }
}
