/*
 * Process-wide singleton around the private shared-preferences file "cvs_prefs". init must run
 * before putString or getString, since both use fields that stay null until then.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static AppPreferences instance = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("cvs_prefs", 0);
        editor = preferences.edit();
    }

    /**
     * Takes the value before the key; commit writes synchronously.
     */
    public void putString(String value, String key) {
        editor.putString(key, value);
        editor.commit();
    }

    private String readString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return readString(key);
    }
}
