/*
 * Wraps an SQLiteOpenHelper over one table of an autoincrement id and a required name; open caches
 * a writable handle, close releases it, and clear deletes every row whether or not open was
 * called.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database of allergen (compound) ingredients entered during a claim. It is wiped
 * at app start and at sign-out, so nothing entered survives a session.
 */
public class AllergenDatabase {
    private static final String NAME = "allergen.db";
    private static final int VERSION = 1;
    static final String TABLE_INGREDIENTS = "ingredients";

    private final Helper helper;
    private SQLiteDatabase db;

    public AllergenDatabase(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
        db = null;
    }

    /** Removes every stored ingredient. */
    public void clear() {
        // Without open, the helper's own handle is fetched, which creates the file and the table
        // on first use; that handle is not kept in db.
        SQLiteDatabase database = db != null ? db : helper.getWritableDatabase();
        database.delete(TABLE_INGREDIENTS, null, null);
    }

    /** Removes everything the database holds. */
    public void clearAll() {
        // onCreate makes only the ingredients table, so emptying it empties the whole database.
        clear();
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_INGREDIENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
