/*
 * Reads and writes typed key-value settings of one named store through DataProvider's content
 * URIs. Each getter builds a URI from the store name, the key and a type code, queries it through
 * the ContentResolver, and reads the single "value" column of the returned cursor. It falls back
 * to the caller's default when the cursor is null or empty, or when it holds the provider's
 * sentinel for a missing key. Each setter sends the key and value as ContentValues through update,
 * and the two removal methods go through delete.
 */
package com.dortevia.dortevia.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DataPreferences {

    private final String TAG = DataPreferences.class.getSimpleName();
    /**
     * Store name, placed as the second URI path segment; the provider uses it to pick which helper
     * backs this object.
     */
    private String mName;
    /**
     * Only its ContentResolver is used, so every read and write here is a provider call.
     */
    private Context mContext;

    public DataPreferences(String name, Context context) {
        mName = name;
        mContext = context;
    }

    public void clearPreferences() {
        // A prefs URI carries no key; the provider answers delete on it by clearing the whole
        // named store.
        Uri uri = DataProvider.buildUri(mName, "",
                DataProvider.ENTRY_PREFS);
        mContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * The provider encodes the boolean as 1, 0 or -1 in an int column, which is why it is read
     * with getInt below.
     */
    public boolean getBoolean(String key, boolean def) {
        boolean value = def;
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_BOOLEAN);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws if the cursor lacks a "value" column, so this depends
            // on the provider's single-column cursor.
            int val = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
            // The provider answers -1 for an absent boolean, which leaves def in place.
            if (val != -1)
                value = val == 1;
            cursor.close();
        }
        return value;
    }

    public float getFloat(String key, float def) {
        float value = def;
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_FLOAT);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            float val = cursor.getFloat(cursor.getColumnIndexOrThrow("value"));
            // Absent floats come back as 0.0, so a stored 0.0 also reads back as def.
            if (val != 0) {
                value = val;
            }
            cursor.close();
        }
        return value;
    }

    public int getInt(String key, int def) {
        int value = def;
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_INTEGER);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int val = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
            // -1 is the provider's missing-key answer, so a stored -1 cannot be told apart from
            // absence and returns def.
            if (val != -1)
                value = val;
            cursor.close();
        }
        return value;
    }

    public long getLong(String key, long def) {
        long value = def;
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_LONG);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            long val = cursor.getLong(cursor.getColumnIndexOrThrow("value"));
            // Same -1 sentinel as getInt: storing -1L and reading it back yields def.
            if (val != -1)
                value = val;
            cursor.close();
        }
        return value;
    }

    public String getString(String key, String def) {
        String value = def;
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_STRING);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String val = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            // The provider sends "" for a missing key, so a stored empty string also comes back as
            // def.
            if (!val.equals(""))
                value = val;
            cursor.close();
        }
        return value;
    }

    /**
     * The type code only shapes the URI path; the provider's delete treats all five typed routes
     * alike and removes the key, so this removes a value of any type.
     */
    public void removePreference(String key) {
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_INTEGER);
        mContext.getContentResolver().delete(uri, null, null);
    }

    public void setBoolean(String key, boolean value) {
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_BOOLEAN);
        ContentValues values = new ContentValues();
        // The key goes in the values as well as the URI because the provider's update takes the
        // key from ContentValues, not from the path.
        values.put("key", key);
        // Sent as a real boolean; the provider reads it back out with getAsBoolean before storing
        // it.
        values.put("value", value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    public void setFloat(String key, float value) {
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_FLOAT);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    public void setInt(String key, int value) {
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_INTEGER);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    public void setLong(String key, long value) {
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_LONG);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    public void setString(String key, String value) {
        Uri uri = DataProvider.buildUri(mName, key,
                DataProvider.ENTRY_STRING);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

}
