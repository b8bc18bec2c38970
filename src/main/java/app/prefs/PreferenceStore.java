/*
 * Wraps one app-private SharedPreferences file named at construction: typed reads return the
 * supplied default when the key is missing, and each write or removal opens its own editor and
 * applies it.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	
	private Context context;
	private String prefName;
	private SharedPreferences sharedPrefs;

	public PreferenceStore(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
		sharedPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
	
	public void remove(String key) {
		// apply() updates memory at once and writes to disk in the background without reporting
		// failure; separate calls are not grouped into one atomic edit.
		sharedPrefs.edit().remove(key).apply();
	}
	
	public void clear() {
		sharedPrefs.edit().clear().apply();
	}

	public boolean readBoolean(String key, boolean defaultBoolean) {
		// SharedPreferences getters throw ClassCastException when the key holds a value of another
		// type.
		return sharedPrefs.getBoolean(key, defaultBoolean);
	}

	public float readFloat(String key, float defaultFloat) {
		return sharedPrefs.getFloat(key, defaultFloat);
	}

	public int readInt(String key, int defaultInt) {
		return sharedPrefs.getInt(key, defaultInt);
	}

	public long readLong(String key, long defaultLong) {
		return sharedPrefs.getLong(key, defaultLong);
	}

	public String readString(String key, String defaultString) {
		// Returns null when the key is absent and the default is null.
		return sharedPrefs.getString(key, defaultString);
	}
	
	public void writeBoolean(String key, boolean value) {
		sharedPrefs.edit().putBoolean(key, value).apply();
	}

	public void writeFloat(String key, float value) {
		sharedPrefs.edit().putFloat(key, value).apply();
	}

	public void writeInt(String key, int value) {
		sharedPrefs.edit().putInt(key, value).apply();
	}

	public void writeLong(String key, long value) {
		sharedPrefs.edit().putLong(key, value).apply();
	}

	public void writeString(String key, String value) {
		sharedPrefs.edit().putString(key, value).apply();
	}
	
}
