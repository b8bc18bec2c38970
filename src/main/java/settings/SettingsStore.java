/*
 * A plain HashMap sits behind all three methods: a second put of a key replaces its value, and get
 * returns null for an absent key.
 */
package settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings a web page hands to the screen showing it (through the web-to-app bridge), kept by key
 * for the life of that screen.
 */
public class SettingsStore {
    private final Map<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void clear() {
        values.clear();
    }
}
