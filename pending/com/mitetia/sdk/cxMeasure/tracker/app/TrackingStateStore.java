/*
 * Persists tracking state as JSON in the TrackingState SharedPreferences file under a single key,
 * and reads it back. saveState serializes through StateSerializer, writes with apply(), then
 * broadcasts a STATE_UPDATED lifecycle event naming the saved state. loadState returns the stored
 * state only when its encoding version is 4 and otherwise builds a new PersistedState with a fresh
 * respondent id.
 */
package com.mitetia.sdk.cxMeasure.tracker.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.events.BroadcastLifecycleListener;
import com.mitetia.sdk.common.events.LifecycleEvent;
import com.mitetia.sdk.common.utils.Util;
import com.mitetia.sdk.cxMeasure.tracker.PersistedState;
import com.mitetia.sdk.cxMeasure.tracker.StateSerializer;

public class TrackingStateStore {
    public static void saveState(Application context, PersistedState persistedState) {
        // Mode 0 is the private mode, so only this app reads the stored state.
        SharedPreferences saved = context.getSharedPreferences("TrackingState", 0);

        String stateJson = StateSerializer.toJson(persistedState);
        Logging.log(Logging.LogLevel.INFO, LogTags.TRIGGER_CODE, String.format("Saving persistedState: %s", stateJson));

        SharedPreferences.Editor prefsWriter = saved.edit();
        prefsWriter.putString("com.mitetia.sdk.tracker.TRACKER_STATE_KEY", stateJson);
        // apply() commits to disk in the background and updates the in-memory preferences at once,
        // so the broadcast below follows before the write is durable.
        prefsWriter.apply();

        new BroadcastLifecycleListener(context)
                .onLifecycleEvent(new LifecycleEvent(LifecycleEvent.EventType.STATE_UPDATED, "Saved state: " + persistedState.getState()));
    }

    /**
     * Load persisted state from shared preferences if possible.  Otherwise generate a new PersistedState.
     */
    public static PersistedState loadState(Application context)
    {
        SharedPreferences fromSharedPrefs = context.getSharedPreferences("TrackingState", 0);

        if(fromSharedPrefs != null)
        {
            // The empty default makes a missing key fall through to creating a new state.
            String trackerStash = fromSharedPrefs.getString("com.mitetia.sdk.tracker.TRACKER_STATE_KEY", "");
            if(!trackerStash.equals("")) {
                PersistedState persistedState = StateSerializer.fromJson(trackerStash);

                // Any other version is discarded rather than migrated, which also replaces the
                // respondent id with a new one.
                if(persistedState.getEncodingVersion() == 4)
                    return persistedState;
                else
                    Logging.log(Logging.LogLevel.WARN, LogTags.TRIGGER_CODE, String.format("PersistedState, version= %s found, re-initializing", persistedState.getEncodingVersion()));
            }
        }

        // nothing stored or PersistedState encoding version mismatch, generate a new PersistedState
        return new PersistedState(Util.newRespondentId());
    }
}
