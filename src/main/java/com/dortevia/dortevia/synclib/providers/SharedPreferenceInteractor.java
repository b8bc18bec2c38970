/*
 * Wraps one MODE_PRIVATE SharedPreferences file, chosen by name at construction. Every getter
 * reads the in-memory copy and returns the given default when the key is absent. Every setter
 * applies its own one-key edit.
 */
package com.dortevia.dortevia.synclib.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named SharedPreferences file for SharedDataProvider, which serves it to the
 * app's other components through content URIs.
 */
public class SharedPreferenceInteractor {
    private final SharedPreferences preferences;

    public SharedPreferenceInteractor(Context context, String preferenceName) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * As with SharedPreferences itself, reading a key that was stored as another type throws
     * ClassCastException rather than returning the default.
     */
    public String getString(String key, String defValue) { return preferences.getString(key, defValue); }

    public int getInt(String key, int defValue) { return preferences.getInt(key, defValue); }

    public float getFloat(String key, float defValue) { return preferences.getFloat(key, defValue); }

    public long getLong(String key, long defValue) { return preferences.getLong(key, defValue); }

    public boolean getBoolean(String key, boolean defValue) { return preferences.getBoolean(key, defValue); }

    /**
     * apply() updates memory at once and writes to disk in the background, so a following get sees
     * the value even before it is saved.
     */
    public void setString(String key, String value) { preferences.edit().putString(key, value).apply(); }

    public void setInt(String key, int value) { preferences.edit().putInt(key, value).apply(); }

    public void setFloat(String key, float value) { preferences.edit().putFloat(key, value).apply(); }

    public void setLong(String key, long value) { preferences.edit().putLong(key, value).apply(); }

    public void setBoolean(String key, boolean value) { preferences.edit().putBoolean(key, value).apply(); }

    public void removePref(String key) { preferences.edit().remove(key).apply(); }

    /**
     * Removes every key of this one file only; other preference files are untouched.
     */
    public void clearPreference() { preferences.edit().clear().apply(); }
}
