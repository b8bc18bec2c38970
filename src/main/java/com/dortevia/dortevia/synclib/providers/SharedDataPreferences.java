/*
 * Reads and writes typed values in a named preference store by building content URIs with
 * SharedDataProvider.createQueryUri and sending them through the content resolver. Each getter
 * queries a one-row cursor and turns the provider's sentinel for a missing key into the caller's
 * default. Each setter sends KEY and VALUE through update. Removing a key and clearing the store
 * both go through delete. The name and context given at construction are reused for every call, so
 * one instance targets one named store.
 */
package com.dortevia.dortevia.synclib.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 *
 * Interface for interacting with multiple preferences.
 *
 */

public class SharedDataPreferences {

    /**
     * Placed as the path segment after the type in every URI; the provider uses it to pick the
     * store.
     */
    private String mName = null;
    /**
     * Used only to reach getContentResolver(); this class keeps no other state.
     */
    private Context mContext = null;

    /**
     * Instantiates new shared data preferences.
     *
     * @param name    the Name of sharedPreference to use
     * @param context the context used to reach the content resolver
     */
    public SharedDataPreferences(String name, Context context) {
        mName = name;
        mContext = context;
    }

    public void clearPreferences(){
        // The key is empty, so the URI ends in the name and a slash; the provider maps the prefs
        // code to clearing the whole named store.
        Uri queryURI = SharedDataProvider.createQueryUri(mName, "", SharedDataProvider.CODE_PREFS);
        mContext.getContentResolver().delete(queryURI, null, null);
    }

    public boolean getBoolean(String key, boolean defaultVal){
        // The default is held as 1 or 0 so it can be compared with the int the provider sends;
        // e.g. with a true default, a sent -1 leaves defVal at 1 and returns true, while a sent 0
        // returns false.
        int defVal = (defaultVal) ? 1 : 0;
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_BOOLEAN);
        Cursor cursor = mContext.getContentResolver().query(queryURI, null, null, null, null, null);
        // A null or empty cursor, which the provider gives for URIs it does not match, leaves the
        // default in place.
        if(cursor != null && cursor.moveToFirst()){
            int tempVal = cursor.getInt(cursor.getColumnIndexOrThrow(SharedDataProvider.VALUE));
            // Whatever the provider stores wins over the default; for a missing key it sends -1.
            defVal  = (tempVal == -1) ? defVal : tempVal;
            cursor.close();
        }
        return (defVal == 1) ? true : false;
    }

    public float getFloat(String key, float defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_FLOAT);
        Cursor cursor = mContext.getContentResolver().query(queryURI, null, null, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            float tempVal = cursor.getFloat(cursor.getColumnIndexOrThrow(SharedDataProvider.VALUE));
            cursor.close();
            // The provider answers a missing float with 0, so a stored 0 is indistinguishable
            // from absent and yields the default.
            return (tempVal == 0) ? defaultVal : tempVal;
        }
        else return defaultVal;
    }

    public int getInt(String key, int defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_INTEGER);
        Cursor cursor = mContext.getContentResolver().query(queryURI, null, null, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            int tempVal = cursor.getInt(cursor.getColumnIndexOrThrow(SharedDataProvider.VALUE));
            cursor.close();
            // A stored -1 cannot be told apart from the provider's missing-key sentinel, so it
            // also yields defaultVal.
            return (tempVal == -1) ? defaultVal : tempVal;
        }
        else return defaultVal;
    }

    public long getLong(String key, long defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_LONG);
        Cursor cursor = mContext.getContentResolver().query(queryURI, null, null, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            long tempVal = cursor.getLong(cursor.getColumnIndexOrThrow(SharedDataProvider.VALUE));
            cursor.close();
            // As in getInt, a -1 from the provider, whether stored or missing, yields defaultVal.
            return (tempVal == -1) ? defaultVal : tempVal;
        }
        else return defaultVal;
    }

    public String getString(String key, String defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_STRING);
        Cursor cursor = mContext.getContentResolver().query(queryURI, null, null, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            String tempVal = cursor.getString(cursor.getColumnIndexOrThrow(SharedDataProvider.VALUE));
            cursor.close();
            // The provider answers a missing string with "", so a stored empty string also yields
            // defaultVal.
            return (tempVal.equals("")) ? defaultVal : tempVal;
        }
        else return defaultVal;
    }

    public void removePreference(String key){
        // The type code only shapes the URI; the provider's delete removes by key for every typed
        // code, so this removes a key of any type.
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_INTEGER);
        mContext.getContentResolver().delete(queryURI, null, null);
    }


    public void setBoolean(String key, boolean defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_BOOLEAN);
        ContentValues cv = new ContentValues();
        cv.put(SharedDataProvider.KEY, key);
        // The parameter named defaultVal is the value written, not a fallback; the provider reads
        // it back with getAsBoolean.
        cv.put(SharedDataProvider.VALUE, defaultVal);
        // Writes go through update; the provider's insert does nothing and returns null.
        mContext.getContentResolver().update(queryURI, cv, null, null);
    }

    public void setFloat(String key, float defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_FLOAT);
        ContentValues cv = new ContentValues();
        cv.put(SharedDataProvider.KEY, key);
        cv.put(SharedDataProvider.VALUE, defaultVal);
        mContext.getContentResolver().update(queryURI, cv, null, null);
    }

    /**
     * A value of -1 is stored, but getInt will later report it as missing.
     */
    public void setInt(String key, int defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_INTEGER);
        ContentValues cv = new ContentValues();
        cv.put(SharedDataProvider.KEY, key);
        cv.put(SharedDataProvider.VALUE, defaultVal);
        mContext.getContentResolver().update(queryURI, cv, null, null);
    }

    public void setLong(String key, long defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_LONG);
        ContentValues cv = new ContentValues();
        cv.put(SharedDataProvider.KEY, key);
        cv.put(SharedDataProvider.VALUE, defaultVal);
        mContext.getContentResolver().update(queryURI, cv, null, null);
    }

    public void setString(String key, String defaultVal){
        Uri queryURI = SharedDataProvider.createQueryUri(mName, key, SharedDataProvider.CODE_STRING);
        ContentValues cv = new ContentValues();
        cv.put(SharedDataProvider.KEY, key);
        cv.put(SharedDataProvider.VALUE, defaultVal);
        mContext.getContentResolver().update(queryURI, cv, null, null);
    }


}
