package com.dortevia.dortevia.ui.dornevio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ingredients.IngredientItem;

/**
 * Wraps one SQLite table, cart_list_data, that stores every column as text. open() must be called
 * before any query, because database stays null until then.
 */
public class CompoundIngredientDb {
    public class FsDatabaseHelper
            extends SQLiteOpenHelper {
        public FsDatabaseHelper(Context context, String s, SQLiteDatabase.CursorFactory cursorFactory, int i) {
            super(context, s, cursorFactory, i);
        }

        @Override
        public void onCreate(SQLiteDatabase sqlitedatabase) {
            // Columns are read back by position (0 drug_id, 1 name, 2 quantity, 3 cost), so any
            // reorder here must also change every getString index below.
            sqlitedatabase.execSQL("CREATE TABLE cart_list_data(drug_id text, name text, quantity text, cost text );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
            // Upgrading drops the table and rebuilds it empty, so stored rows do not survive a
            // version bump.
            sqlitedatabase.execSQL(" DROP TABLE IF EXISTS cart_list_data");
            onCreate(sqlitedatabase);
        }
    }


    public Context context;
    public FsDatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public CompoundIngredientDb(Context context1) {
        context = context1;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Counts by loading every row into a cursor rather than asking SQLite for COUNT(*).
     */
    public int countItems() {
        Cursor cursor = database.rawQuery("SELECT  * FROM cart_list_data", null);
        int i = cursor.getCount();
        cursor.close();
        return i;
    }

    /**
     * Returns the first row whose name matches exactly, or null when nothing matches or the query
     * throws.
     */
    public IngredientItem findByName(String s) {
        Object obj;
        try {
            obj = database.rawQuery("Select * from cart_list_data where name=?", new String[]{s});
            if (((Cursor) (obj)).getCount() <= 0) {
                ((Cursor) (obj)).close();
            } else {
                // All matching rows are read in, but only the first one is returned.
                ArrayList arraylist = new ArrayList();
                ((Cursor) (obj)).moveToFirst();
                do {
                    IngredientItem ingredientitem = new IngredientItem(((Cursor) (obj)).getString(0), ((Cursor) (obj)).getString(1), ((Cursor) (obj)).getString(2), ((Cursor) (obj)).getString(3));
                    arraylist.add(ingredientitem);
                } while (((Cursor) (obj)).moveToNext());
                ((Cursor) (obj)).close();
                return (IngredientItem) arraylist.get(0);
            }
        } catch (Exception exception) {
            return null;
        }
        return null;
    }

    /**
     * Returns an empty list when the table has no rows; otherwise returns one item per row, in
     * cursor order.
     */
    public List<IngredientItem> getAll() {
        ArrayList arraylist = new ArrayList();
        Cursor cursor = database.rawQuery("SELECT  * FROM cart_list_data", null);
        if (cursor == null || cursor.getCount() < 1) {
            cursor.close();
            return arraylist;
        }
        cursor.moveToFirst();
        do {
            IngredientItem ingredientitem = new IngredientItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            arraylist.add(ingredientitem);
        } while (cursor.moveToNext());
        cursor.close();
        return arraylist;
    }

    /**
     * Returns the new row id cast to int; SQLiteDatabase.insert gives -1 on failure.
     */
    public final int insert(String s, String s1, String s2, String s3) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("drug_id", s);
        contentvalues.put("name", s1);
        contentvalues.put("quantity", s2);
        contentvalues.put("cost", s3);
        return (int) database.insert("cart_list_data", null, contentvalues);
    }

    /**
     * Inserts when the name is new. When the name exists and a drug id is given, inserts only if
     * that drug id is also new. When the drug id is empty, it overwrites quantity and cost on the
     * first row with that name.
     */
    public int addOrUpdate(String s, String s1, String s2, String s3) {
        if (!existsByName(s1)) {
            return insert(s, s1, s2, s3);
        }
        if (!TextUtils.isEmpty(s)) {
            if (!existsByDrugId(s)) {
                return insert(s, s1, s2, s3);
            }
        } else {
            IngredientItem item = findByName(s1);
            if (item != null) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("quantity", s2);
                contentvalues.put("cost", s3);
                database.update("cart_list_data", contentvalues, "rowid = (SELECT rowid FROM cart_list_data WHERE name = ? LIMIT 1)", new String[]{item.getName()});
            }
        }
        // Also returned after an update or when nothing was written, so callers cannot tell those
        // cases apart from a failed insert.
        return -1;
    }

    public boolean existsByName(String s) {
        Cursor cursor = database.rawQuery("Select * from cart_list_data where name=?", new String[]{s});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public boolean existsByDrugId(String s) {
        Cursor cursor = database.rawQuery("Select * from cart_list_data where drug_id=?", new String[]{s});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * Matches name without regard to case; existsByName matches exactly.
     */
    public boolean existsByNameIgnoreCase(String s) {
        Cursor cursor = database.rawQuery("Select * from cart_list_data where name=? COLLATE NOCASE", new String[]
                {
                        s
                });
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public void open() {
        // Version 3; raising it runs onUpgrade, which wipes the table.
        dbHelper = new FsDatabaseHelper(context, "compoundIngridientdatabase", null, 3);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * s4 selects the rows by name, and all of them get the same four values.
     */
    public void updateByName(String s, String s1, String s2, String s3, String s4) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("drug_id", s);
        contentvalues.put("name", s1);
        contentvalues.put("quantity", s2);
        contentvalues.put("cost", s3);
        database.update("cart_list_data", contentvalues, "name = ?", new String[]{String.valueOf(s4)});
    }

    public void updateByDrugId(String s, String s1, String s2, String s3) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("drug_id", s);
        contentvalues.put("name", s1);
        contentvalues.put("quantity", s2);
        contentvalues.put("cost", s3);
        // The drug id is both the new value and the match key, so this call cannot change a row's
        // drug id.
        database.update("cart_list_data", contentvalues, "drug_id = ?", new String[]{String.valueOf(s)});
    }


    public int deleteAll() {
        return database.delete("cart_list_data", null, null);
    }

    /**
     * Deletes only rows where both name and drug id match.
     */
    public int deleteByNameAndDrugId(String name, String drugId) {
        return database.delete("cart_list_data", "name = ? AND drug_id=?", new String[]{
                name, drugId
        });
    }

    public boolean isOpen() {
        return database.isOpen();
    }
}
