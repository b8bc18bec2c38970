/*
 * Wraps one private SharedPreferences file, which the constructor opens by name. The getters fall
 * back to the caller's default, and each setter commits through its own editor with apply().
 */
package V2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preference set behind DataProvider: typed reads with a default, and writes that are
 * applied at once. DataProvider keeps one instance per set name.
 */
public class DataHelper {

    private final SharedPreferences prefs;

    public DataHelper(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app, and opening the same name again yields the same
        // preferences object within the process.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A key stored under another type makes these getters throw ClassCastException instead of
     * returning def.
     */
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public void putString(String key, String value) {
        // Every setter opens a fresh editor, so two puts are two separate apply() calls. apply()
        // updates memory at once and writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
