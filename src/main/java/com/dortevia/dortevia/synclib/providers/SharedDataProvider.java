/*
 * Serves typed preference reads, writes and removals over content URIs shaped as type/name/key,
 * backed by one SharedPreferenceInteractor per preference name. Every delete, query and update
 * first checks the calling package against two allowed names. It then takes the store from path
 * segment 1 and the key from segment 2, or from the KEY column for update. Queries reply with a
 * one-column, one-row MatrixCursor and encode missing values as per-type sentinels. createQueryUri
 * builds the URIs that clients such as SharedDataPreferences send, while insert and getType return
 * null, so writes go through update.
 */
package com.dortevia.dortevia.synclib.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import annotations.InternalApi;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Shared preferences content provider (only accessible from the apps client)
 *
 */

public class SharedDataProvider extends ContentProvider {

    /**
     * Authority of this provider
     */
    private static final String PROVIDER_NAME =
            "com.dortevia.dortevia.synclib.providers.SharedDataProvider";


    /**
     * Built once in the static block; its match codes are the CODE_ constants, so matching and
     * createQueryUri share one numbering.
     */
    private static final UriMatcher mUriMatcher;

    /**
     * Each base ends with a slash so createQueryUri can append name and key directly.
     */
    protected static final String URL_STRING = "content://" + PROVIDER_NAME + "/string/";
    protected static final String URL_INT = "content://" + PROVIDER_NAME + "/integer/";
    protected static final String URL_LONG = "content://" + PROVIDER_NAME + "/long/";
    protected static final String URL_BOOLEAN = "content://" + PROVIDER_NAME + "/boolean/";
    protected static final String URL_FLOAT = "content://" + PROVIDER_NAME + "/float/";
    protected static final String URL_PREFERENCES = "content://" + PROVIDER_NAME + "/prefs/";

    /**
     * Column names shared with clients: KEY appears in update's values, and VALUE appears both in
     * those values and as the query cursor's only column.
     */
    protected static final String KEY = "key";
    protected static final String VALUE = "value";

    protected static final int CODE_STRING = 1;
    protected static final int CODE_INTEGER = 2;
    protected static final int CODE_LONG = 3;
    protected static final int CODE_BOOLEAN = 4;
    protected static final int CODE_FLOAT = 5;
    protected static final int CODE_PREFS = 6;

    static {
        // -1 is UriMatcher.NO_MATCH, returned for URIs matching no pattern; query then falls to
        // its default and returns null, while delete throws.
        mUriMatcher = new UriMatcher(-1);
        // The two wildcard segments are the preference name and then the key; a name or key
        // holding a slash adds segments and no longer matches these patterns.
        mUriMatcher.addURI(PROVIDER_NAME, "string/*/*", CODE_STRING);
        mUriMatcher.addURI(PROVIDER_NAME, "integer/*/*", CODE_INTEGER);
        mUriMatcher.addURI(PROVIDER_NAME, "long/*/*", CODE_LONG);
        mUriMatcher.addURI(PROVIDER_NAME, "boolean/*/*", CODE_BOOLEAN);
        mUriMatcher.addURI(PROVIDER_NAME, "float/*/*", CODE_FLOAT);
        mUriMatcher.addURI(PROVIDER_NAME, "prefs/*/", CODE_PREFS); // for clearing shared preference cache

    }

    /**
     * Filled lazily with one interactor per preference name and kept for the life of this provider
     * instance.
     */
    private Map<String, SharedPreferenceInteractor> mPreferenceMap = new HashMap<String, SharedPreferenceInteractor>();

    public static Uri createQueryUri(String preferenceName, String key, int RETURN_TYPE){
        Uri queryURI;
        switch (RETURN_TYPE){
            case CODE_BOOLEAN :
                queryURI = Uri.parse(URL_BOOLEAN+preferenceName+"/"+key);
            break;
            case CODE_INTEGER :
                queryURI = Uri.parse(URL_INT+preferenceName+"/"+key);
            break;
            case CODE_STRING :
                queryURI = Uri.parse(URL_STRING+preferenceName+"/"+key);
            break;
            case CODE_FLOAT :
                queryURI = Uri.parse(URL_FLOAT+preferenceName+"/"+key);
            break;
            case CODE_LONG :
                queryURI = Uri.parse(URL_LONG+preferenceName+"/"+key);
            break;
            case CODE_PREFS :
                // With the empty key that clearPreferences passes, this ends in the name followed
                // by a slash.
                queryURI = Uri.parse(URL_PREFERENCES+preferenceName+"/"+key);
            break;
            default :
                throw new IllegalStateException("Not Supported Type : "+RETURN_TYPE);
        }
        return queryURI;

    }

    public SharedDataProvider() {
    }

    /**
     * Offloads data to a cursor object for inter process communication
     * @param data the value to put in the single row
     * @param <T> the type of the value
     * @return a one-row cursor holding the value
     */
    private <T> MatrixCursor preferenceToCursor(T data){
        // One column named VALUE and room for one row; clients locate it with
        // getColumnIndexOrThrow(VALUE), so renaming the column breaks them.
        final MatrixCursor matrixCursor = new MatrixCursor(
                new String[]{VALUE}, 1);
        matrixCursor.newRow().add(data);
        return matrixCursor;
    }

    private void securityCheck(Uri uri){
        // The platform reports the package making the current call; null means no identifiable
        // caller, and it is refused.
        String packageName = getCallingPackage();
        if(packageName == null) throw new SecurityException("Provider does not allow granting of Uri permissions");
        // Only these two package names pass; any other caller gets a SecurityException before any
        // store is touched.
        if(packageName.equals("com.dortevia.dortevia") || packageName.equals("com.dortevia.dortevia.debug")){
            return;
        }
        throw new SecurityException("Provider does not allow granting of Uri permissions");
    }

    @Override
    public int delete(@NonNull Uri uri, String arg1, String[] arg2) {
        securityCheck(uri);
        // The interactor is resolved before matching, so even a URI the matcher rejects creates
        // and caches one for segment 1 before the default case throws.
        SharedPreferenceInteractor interactor = getPreferenceInteractor(uri.getPathSegments().get(1));
        switch (mUriMatcher.match(uri)) {
            case CODE_STRING:
            case CODE_FLOAT:
            case CODE_BOOLEAN:
            case CODE_INTEGER:
            case CODE_LONG :
                // All typed codes remove by key in the same way, so the type in the URI need not
                // match the stored value's type.
                interactor.removePref(uri.getPathSegments().get(2));
                break;
            case CODE_PREFS :
                interactor.clearPreference();
                break;
            default :
                throw new IllegalStateException(" unsupported uri : "+uri);
        }
        // Returns 0 whatever was removed, so callers cannot learn a row count from it.
        return 0;
    }

    public SharedPreferenceInteractor getPreferenceInteractor(String preferenceName){
        // The first interactor made for a name is kept, so every later call with that name shares
        // it.
        if(mPreferenceMap.containsKey(preferenceName)){
            return mPreferenceMap.get(preferenceName);
        }
        else{
            SharedPreferenceInteractor interactor = new SharedPreferenceInteractor(getContext(), preferenceName);
            mPreferenceMap.put(preferenceName, interactor);
            return interactor;
        }
    }

    @Override
    @InternalApi
    public String getType(@NonNull Uri uri) {
        return null;
    }


    @Override
    @InternalApi
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; interactors are created on first use in getPreferenceInteractor.
        return true;
    }


    @Override
    @InternalApi
    public Cursor query(@NonNull Uri uri, String[] arg1, String arg2,
                        String[] arg3, String arg4) {
        // Missing values come back as sentinels: "" for strings, -1 for int, long and boolean, 0
        // for float, which callers then map to their own defaults.
        Object result;
        securityCheck(uri);
        SharedPreferenceInteractor interactor = getPreferenceInteractor(uri.getPathSegments().get(1));
        switch (mUriMatcher.match(uri)) {
            case CODE_STRING:
                result = interactor.getString(uri.getPathSegments().get(2), "");
                break;

            case CODE_INTEGER:
                // A stored -1 comes back the same as a missing key, so clients report it as
                // absent.
                result = interactor.getInt(uri.getPathSegments().get(2) , -1);
                break;

            case CODE_FLOAT:
                result = interactor.getFloat(uri.getPathSegments().get(2) , 0);
                break;

            case CODE_BOOLEAN:
                // Booleans travel as 1 or 0 because the cursor row holds an int; a missing key
                // reads as each default in turn and travels as -1.
                result = (interactor.getBoolean(uri.getPathSegments().get(2), false)) ? 1
                        : (interactor.getBoolean(uri.getPathSegments().get(2), true)) ? -1 : 0;
                break;

            case CODE_LONG :
                result = interactor.getLong(uri.getPathSegments().get(2), -1);
                break;

            default:
                // Prefs URIs and unmatched URIs return null, and SharedDataPreferences getters
                // treat a null cursor as their default.
                return null;

        }
        // The boxed result becomes the single cell; in the boolean case it is an int of 1, 0 or
        // -1, which the client reads with getInt.
        return preferenceToCursor(result);

    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String arg2,
                      String[] arg3) {

        securityCheck(uri);
        if(values == null) throw new IllegalArgumentException(" Content Values are null!");
        SharedPreferenceInteractor interactor = getPreferenceInteractor(uri.getPathSegments().get(1));
        // The key comes from the KEY value, not from path segment 2, so the key in the URI plays
        // no part in writes.
        String key = values.getAsString(KEY);
        // There is no default case: a prefs URI passes the checks here and writes nothing.
        switch (mUriMatcher.match(uri)) {
            case CODE_STRING:
                interactor.setString(key, values.getAsString(VALUE));
                break;

            case CODE_INTEGER:
                interactor.setInt(key, values.getAsInteger(VALUE));
                break;

            case CODE_FLOAT:
                interactor.setFloat(key, values.getAsFloat(VALUE));
                break;

            case CODE_BOOLEAN:
                interactor.setBoolean(key, values.getAsBoolean(VALUE));
                break;

            case CODE_LONG :
                interactor.setLong(key, values.getAsLong(VALUE));
                break;

        }
        // Returns 0 whether or not a value was written.
        return 0;
    }

}
