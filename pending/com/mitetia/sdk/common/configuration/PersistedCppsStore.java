/*
 * Keeps a string-to-string map of CPPs across app launches by storing it as Gson JSON in private
 * SharedPreferences. loadPersistedCPPs reads the JSON from a primary preferences file and key. It
 * falls back to a second file and key only when the primary value is blank, and passes the text to
 * deserialize, which never returns null. saveCPPs writes only to the primary location, so data
 * loaded from the fallback is stored there once it is saved.
 */
package com.mitetia.sdk.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class holds onto the persisted CPPs between invocations of a hosting application.
 * It loads and persists its data to the SharedPreferences store
 */
public class PersistedCppsStore implements Serializable {

    private static final String PREFS_KEY = "configuration_prefs";
    private static final String PERSISTED_CPPS_KEY = "persisted_cpps";
    // Fallback location read when nothing is stored under PREFS_KEY
    private static final String TRACKER_STATE_PREFS_KEY = "TrackingState";
    private static final String TRACKER_STATE_KEY = "com.mitetia.sdk.tracker.TRACKER_STATE_KEY";

    /**
     * Gson reads and writes the map under this JSON name; when the key is absent, the initial
     * empty map is kept.
     */
    @SerializedName("persistedCPPs")
    private Map<String, String> persistedCPPs = new HashMap<>();

    //region Static Methods
    public static PersistedCppsStore deserialize(String json) {
        // Both catch branches leave the result null, and Gson also returns null for empty input,
        // so the check below turns every failure into an empty store.
        PersistedCppsStore persistedCppsStore = null;
        Gson gson = new Gson();
        try {
            persistedCppsStore = gson.fromJson(json, PersistedCppsStore.class);
        } catch (JsonSyntaxException jsonError) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG,
                    "Caught a JsonSyntaxException while loading persisted CPPS. ex: " + jsonError.getMessage());
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG,
                    "Caught an exception while loading persisted CPPS. ex: " + e.getMessage());
        }

        if (persistedCppsStore == null) {
            persistedCppsStore = new PersistedCppsStore();
        }

        return persistedCppsStore;
    }

    public static PersistedCppsStore loadPersistedCPPs(Context context) {
        // Starting with an empty store means that blank values in both locations yield an empty
        // map rather than null.
        PersistedCppsStore persistedCppsStore = new PersistedCppsStore();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        if (prefs != null) {
            String persistedCppsJson = prefs.getString(PERSISTED_CPPS_KEY, "");
            if (!Util.isBlank(persistedCppsJson)) {
                persistedCppsStore = deserialize(persistedCppsJson);
            } else {
                // The fallback is tried only when the primary value is blank; a primary value that
                // is present but unparseable yields an empty store, and the fallback is never
                // read.
                prefs = context.getSharedPreferences(TRACKER_STATE_PREFS_KEY, Context.MODE_PRIVATE);
                if (prefs != null) {
                    String trackerStateJson = prefs.getString(TRACKER_STATE_KEY, "");
                    if (!Util.isBlank(trackerStateJson)) {
                        persistedCppsStore = deserialize(trackerStateJson);
                    }
                }
            }
        }
        return persistedCppsStore;
    }
    //endregion

    //region Public API Methods
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersistedCppsStore that = (PersistedCppsStore) o;

        // Equality depends only on the map contents, which keeps it consistent with hashCode.
        return persistedCPPs != null ? persistedCPPs.equals(that.persistedCPPs) : that.persistedCPPs == null;
     }

    /**
     * Returns the live map itself, so changes made by callers are persisted on the next saveCPPs.
     */
    public Map<String, String> getCPPs() { return persistedCPPs; }

    @Override
    public int hashCode() {
        return persistedCPPs != null ? persistedCPPs.hashCode() : 0;
    }

    public void saveCPPs(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE).edit();
        edit.putString(PERSISTED_CPPS_KEY, serialize());
        // apply() queues the write in the background and reports no failure to the caller.
        edit.apply();
    }

    public String serialize() {
        // On a serialisation error the empty string is returned; saveCPPs then stores a value that
        // loadPersistedCPPs treats as blank.
        String json = "";
        Gson gson = new Gson();
        try {
            json = gson.toJson(this);
        } catch (Exception e) {
            Logging.alwaysLog(Logging.LogLevel.ERROR, LogTags.CONFIG,
                    "Caught an exception while saving persisted CPPS. ex: " + e.getMessage());
        }
        return json;
    }
    //endregion
}
