/*
 * Hands out one UUID per installation. The first constructor call reads the UUID from a private
 * preferences file, or creates and stores it there. It is then cached in a static field that every
 * instance and getDeviceUuid share.
 */
package com.dortevia.dortevia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable identifier for this installation: a random UUID made on first use and kept in the app's
 * private preferences, so every later call (and every later start) returns the same value.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        // This is double-checked locking. The volatile field and the lock on the class let threads
        // constructing at the same time agree on one UUID, and later calls skip the lock.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        uuid = UUID.randomUUID();
                        // apply writes in the background; the cached field already holds the
                        // value, so this process does not read the file again.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }

    /**
     * Non-null on any constructed instance, because the constructor sets the shared field before
     * it returns.
     */
    public UUID getDeviceUuid() {
        return uuid;
    }
}
