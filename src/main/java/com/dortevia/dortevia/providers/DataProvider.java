/*
 * Serves typed settings over content URIs of the form type/name/key, backed by one DataHelper per
 * store name. buildUri turns a name, key and type code into such a URI, and the static UriMatcher
 * maps the first path segment back to the same code, so the ENTRY_ constants and the matcher codes
 * must stay equal. Every query, update and delete first checks the calling package, then fetches
 * or creates the helper for the name segment and dispatches on the matched code. Queries return a
 * one-row, one-column cursor holding the value or a sentinel default, which DataPreferences
 * compares against.
 */
package com.dortevia.dortevia.providers;

import V2.DataHelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DataProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    static final int ENTRY_BOOLEAN = 4;
    static final int ENTRY_FLOAT = 5;
    static final int ENTRY_INTEGER = 2;
    static final int ENTRY_LONG = 3;
    static final int ENTRY_PREFS = 6;
    static final int ENTRY_STRING = 1;
    /**
     * Raw map from store name to its DataHelper, filled lazily by getHelper and kept for the
     * provider's lifetime.
     */
    private Map helpers;

    static {
        // -1 is the code match returns for a URI that fits no pattern; such URIs fall to the
        // default branches below.
        uriMatcher = new UriMatcher(-1);
        // Each "*" matches one path segment, so string/name/key yields code 1; the literal codes
        // here equal the ENTRY_ constants.
        uriMatcher.addURI("com.dortevia.dortevia.providers.DataProvider",
                "string/*/*", 1);
        uriMatcher.addURI("com.dortevia.dortevia.providers.DataProvider",
                "integer/*/*", 2);
        uriMatcher.addURI("com.dortevia.dortevia.providers.DataProvider",
                "long/*/*", 3);
        uriMatcher.addURI("com.dortevia.dortevia.providers.DataProvider",
                "boolean/*/*", 4);
        uriMatcher.addURI("com.dortevia.dortevia.providers.DataProvider",
                "float/*/*", 5);
        // Prefs URIs carry only the store name after the type segment.
        uriMatcher.addURI("com.dortevia.dortevia.providers.DataProvider",
                "prefs/*/", 6);
    }

    public DataProvider() {
        helpers = new HashMap();
    }

    public static Uri buildUri(String name, String key, int type) {
        Uri uri = null;
        switch (type) {
            case ENTRY_BOOLEAN:
                uri = Uri
                        .parse((new StringBuilder())
                                .append("content://com.dortevia.dortevia.providers.DataProvider/boolean/")
                                .append(name).append("/").append(key).toString());
                break;

            case ENTRY_FLOAT:
                uri = Uri
                        .parse((new StringBuilder())
                                .append("content://com.dortevia.dortevia.providers.DataProvider/float/")
                                .append(name).append("/").append(key).toString());
                break;

            case ENTRY_INTEGER:
                uri = Uri
                        .parse((new StringBuilder())
                                .append("content://com.dortevia.dortevia.providers.DataProvider/integer/")
                                .append(name).append("/").append(key).toString());
                break;

            case ENTRY_LONG:
                uri = Uri
                        .parse((new StringBuilder())
                                .append("content://com.dortevia.dortevia.providers.DataProvider/long/")
                                .append(name).append("/").append(key).toString());
                break;

            case ENTRY_PREFS:
                uri = Uri.parse((new StringBuilder())
                        .append("content://com.dortevia.dortevia.providers.DataProvider/prefs/")
                        .append(name).append("/").append(key).toString());
                break;

            case ENTRY_STRING:
                uri = Uri
                        .parse((new StringBuilder())
                                .append("content://com.dortevia.dortevia.providers.DataProvider/string/")
                                .append(name).append("/").append(key).toString());
                break;
            default:
                // Any type outside the ENTRY_ codes fails here instead of returning a null URI.
                throw new IllegalStateException((new StringBuilder())
                        .append("Not Supported Type : ").append(type).toString());
        }
        return uri;
    }

    private MatrixCursor wrapInCursor(Object value) {
        // One column named "value" and one row, the shape every DataPreferences getter reads with
        // moveToFirst.
        MatrixCursor matrixcursor = new MatrixCursor(new String[]{"value"}, 1);
        matrixcursor.newRow().add(value);
        return matrixcursor;
    }

    private void verifyCallingPackage(Uri uri) {
        // getCallingPackage reports the package of the app making the current call.
        String callingPackage = getCallingPackage();
        // Only the two listed package names pass; any other caller, or one whose package is null,
        // gets a SecurityException before any helper is touched.
        if (callingPackage == null
                || (!callingPackage.equals("com.dortevia.dortevia") && !callingPackage
                .equals("com.dortevia.dortevia.debug")))
            throw new SecurityException(
                    "Provider does not allow granting of Uri permissions");
        else
            return;
    }

    public DataHelper getHelper(String name) {
        // Returns the cached helper, so each store name maps to a single DataHelper instance
        // within this provider.
        if (helpers.containsKey(name))
            return (DataHelper) helpers
                    .get(name);
        // First request for a name constructs the helper with the provider's context.
        DataHelper datahelper = new DataHelper(
                getContext(), name);
        helpers.put(name, datahelper);
        return datahelper;
    }

    @Override
    public int delete(Uri uri, String selection, String selectionArgs[]) {
        verifyCallingPackage(uri);
        // For .../boolean/app/flag the segments are [boolean, app, flag], so index 1 is the store
        // name and index 2 the key; the helper is fetched before matching, so even an unsupported
        // URI creates one.
        DataHelper datahelper = getHelper(uri
                .getPathSegments().get(1));

        switch (uriMatcher.match(uri)) {
            case ENTRY_BOOLEAN:
            case ENTRY_FLOAT:
            case ENTRY_INTEGER:
            case ENTRY_LONG:
            case ENTRY_STRING:
                // Removal is by key alone, so the type segment need not match the stored value's
                // type.
                datahelper.remove(uri.getPathSegments().get(2));
                // Returns 0 whatever was removed, so callers get no row count from delete.
                return 0;

            case ENTRY_PREFS:
                // Clears every key of the named store.
                datahelper.clear();
                return 0;

            default:
                throw new IllegalStateException((new StringBuilder())
                        .append(" unsupported uri : ").append(uri).toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        // Nothing is inserted here; all writes go through update.
        return null;
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; helpers are created on first use in getHelper.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[],
                        String sortOrder) {
        verifyCallingPackage(uri);
        DataHelper datahelper = getHelper(uri
                .getPathSegments().get(1));
        switch (uriMatcher.match(uri)) {
            case ENTRY_STRING:
                // The fallback values returned here ("", -1, -1 for a boolean, 0.0) are the
                // sentinels DataPreferences compares against to detect a missing key.
                return wrapInCursor(datahelper.getString(
                        uri.getPathSegments().get(2), ""));

            case ENTRY_INTEGER:
                return wrapInCursor(datahelper.getInt(
                        uri.getPathSegments().get(2), -1));

            case ENTRY_LONG:
                return wrapInCursor(datahelper.getLong(
                        uri.getPathSegments().get(2), -1L));

            // Trace: a first read of true sends 1; a first read of false followed by a second read
            // of true sends -1; two reads of false send 0.
            case ENTRY_BOOLEAN:
                // Booleans are sent as 1 or 0 because the cursor column is read back with getInt;
                // a missing key reads as each default in turn and is sent as -1.
                return wrapInCursor(datahelper.getBoolean(
                        uri.getPathSegments().get(2), false) ? 1
                        : datahelper.getBoolean(uri.getPathSegments().get(2), true) ? -1 : 0);

            case ENTRY_FLOAT:
                return wrapInCursor(datahelper.getFloat(
                        uri.getPathSegments().get(2), 0.0F));

            // No cursor for a prefs URI; a caller gets null, as it does for any unmatched URI
            // below.
            case ENTRY_PREFS:
                return null;
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection,
                      String selectionArgs[]) {
        verifyCallingPackage(uri);
        // A null ContentValues is rejected before the key lookup, which would otherwise
        // dereference it.
        if (contentvalues == null) {
            throw new IllegalArgumentException(" Content Values are null!");
        } else {
            DataHelper datahelper = getHelper(uri
                    .getPathSegments().get(1));
            // The key comes from the values, not from the URI path; DataPreferences puts the same
            // key in both.
            String key = contentvalues.getAsString("key");

            // A prefs or unmatched URI hits no case, so nothing is stored and 0 is still returned.
            switch (uriMatcher.match(uri)) {
                case ENTRY_STRING:
                    datahelper.putString(key, contentvalues.getAsString("value"));
                    break;

                case ENTRY_INTEGER:
                    datahelper.putInt(key, contentvalues.getAsInteger("value"));
                    break;

                case ENTRY_LONG:
                    datahelper.putLong(key, contentvalues.getAsLong("value"));
                    break;

                case ENTRY_BOOLEAN:
                    datahelper.putBoolean(key, contentvalues.getAsBoolean("value"));
                    break;

                case ENTRY_FLOAT:
                    datahelper.putFloat(key, contentvalues.getAsFloat("value"));
                    break;
            }

            // Always 0, whichever branch stored a value.
            return 0;
        }
    }
}
