/*
 * Keeps ingredient rows of drug id, name, quantity and cost in one local SQLite table,
 * cart_list_data, with lookups, inserts, updates and deletes on it. open() must run before the
 * other methods, since it creates the helper and the writable database they all query. The nested
 * helper creates the table and, on a version upgrade, drops and recreates it. addOrUpdate combines
 * the pieces, calling existsByName and existsByDrugId before choosing an insert or an in-place
 * quantity and cost update.
 */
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

public class CompoundIngredientDb {
    public class FsDatabaseHelper
            extends SQLiteOpenHelper {
        public FsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
            super(context, name, cursorFactory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqlitedatabase) {
            // Every column is text and there is no key, so several rows may share a name or drug
            // id.
            sqlitedatabase.execSQL("CREATE TABLE cart_list_data(drug_id text, name text, quantity text, cost text );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
            // Any upgrade discards every stored row before the empty table is recreated.
            sqlitedatabase.execSQL(" DROP TABLE IF EXISTS cart_list_data");
            onCreate(sqlitedatabase);
        }
    }


    public Context context;
    public FsDatabaseHelper dbHelper;
    /**
     * Stays null until open() assigns it.
     */
    public SQLiteDatabase database;

    public CompoundIngredientDb(Context context) {
        this.context = context;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public int countItems() {
        // Counts by loading a cursor over every row and reading its size.
        Cursor cursor = database.rawQuery("SELECT  * FROM cart_list_data", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public IngredientItem findByName(String name) {
        Object cursor;
        try {
            // Plain "=" compares names case-sensitively; existsByNameIgnoreCase is the case-blind
            // check.
            cursor = database.rawQuery("Select * from cart_list_data where name=?", new String[]{name});
            if (((Cursor) (cursor)).getCount() <= 0) {
                ((Cursor) (cursor)).close();
            } else {
                ArrayList arraylist = new ArrayList();
                ((Cursor) (cursor)).moveToFirst();
                // Columns follow the CREATE TABLE order: drug_id, name, quantity, cost.
                do {
                    IngredientItem ingredientitem = new IngredientItem(((Cursor) (cursor)).getString(0), ((Cursor) (cursor)).getString(1), ((Cursor) (cursor)).getString(2), ((Cursor) (cursor)).getString(3));
                    arraylist.add(ingredientitem);
                } while (((Cursor) (cursor)).moveToNext());
                ((Cursor) (cursor)).close();
                // Only the first matching row is returned; with two "salt" rows, the one the
                // cursor visits first wins.
                return (IngredientItem) arraylist.get(0);
            }
        } catch (Exception exception) {
            // Any failure during the query or the read yields null, the same as no match.
            return null;
        }
        return null;
    }

    public List<IngredientItem> getAll() {
        ArrayList arraylist = new ArrayList();
        Cursor cursor = database.rawQuery("SELECT  * FROM cart_list_data", null);
        if (cursor == null || cursor.getCount() < 1) {
            cursor.close();
            // An empty table gives an empty list, not null.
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

    public final int insert(String drugId, String name, String quantity, String cost) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("drug_id", drugId);
        contentvalues.put("name", name);
        contentvalues.put("quantity", quantity);
        contentvalues.put("cost", cost);
        // SQLite returns the new rowid, or -1 on failure, narrowed here to int.
        return (int) database.insert("cart_list_data", null, contentvalues);
    }

    /**
     * Example: with row ("D1","salt","1","5"), ("D2","salt","2","6") inserts a second salt row and
     * returns its rowid. ("D1","salt","2","6") changes nothing and returns -1. ("","salt","3","7")
     * sets quantity 3 and cost 7 on one salt row and returns -1.
     */
    public int addOrUpdate(String drugId, String name, String quantity, String cost) {
        if (!existsByName(name)) {
            return insert(drugId, name, quantity, cost);
        }
        if (!TextUtils.isEmpty(drugId)) {
            if (!existsByDrugId(drugId)) {
                return insert(drugId, name, quantity, cost);
            }
        } else {
            IngredientItem item = findByName(name);
            if (item != null) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("quantity", quantity);
                contentvalues.put("cost", cost);
                // The rowid subquery with LIMIT 1 confines the update to a single row, even when
                // several rows share the name.
                database.update("cart_list_data", contentvalues, "rowid = (SELECT rowid FROM cart_list_data WHERE name = ? LIMIT 1)", new String[]{item.getName()});
            }
        }
        return -1;
    }

    public boolean existsByName(String name) {
        Cursor cursor = database.rawQuery("Select * from cart_list_data where name=?", new String[]{name});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public boolean existsByDrugId(String drugId) {
        Cursor cursor = database.rawQuery("Select * from cart_list_data where drug_id=?", new String[]{drugId});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    public boolean existsByNameIgnoreCase(String name) {
        // NOCASE lets "Salt" match "salt"; SQLite folds only ASCII letters this way.
        Cursor cursor = database.rawQuery("Select * from cart_list_data where name=? COLLATE NOCASE", new String[]
                {
                        name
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
        // Version 3: a database stored under a lower version goes through onUpgrade and loses its
        // rows.
        dbHelper = new FsDatabaseHelper(context, "compoundIngridientdatabase", null, 3);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * matchName selects the rows by name, and all of them get the same four values.
     */
    public void updateByName(String drugId, String name, String quantity, String cost, String matchName) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("drug_id", drugId);
        contentvalues.put("name", name);
        contentvalues.put("quantity", quantity);
        contentvalues.put("cost", cost);
        // String.valueOf turns a null matchName into the text "null", which then matches only rows
        // with that literal name.
        database.update("cart_list_data", contentvalues, "name = ?", new String[]{String.valueOf(matchName)});
    }

    public void updateByDrugId(String drugId, String name, String quantity, String cost) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("drug_id", drugId);
        contentvalues.put("name", name);
        contentvalues.put("quantity", quantity);
        contentvalues.put("cost", cost);
        // Rows are selected by the new drugId, so this never changes a row's drug id, and every
        // row sharing it is overwritten.
        database.update("cart_list_data", contentvalues, "drug_id = ?", new String[]{String.valueOf(drugId)});
    }


    public int deleteAll() {
        // A null where clause removes every row, and the number removed is returned.
        return database.delete("cart_list_data", null, null);
    }

    /**
     * Counts the rows where both name and drug id match, without removing them.
     */
    public int countByNameAndDrugId(String name, String drugId) {
        Cursor cursor = database.rawQuery("Select * from cart_list_data where name=? AND drug_id=?", new String[]{name, drugId});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int deleteByNameAndDrugId(String name, String drugId) {
        // Removes every row matching both values and returns how many went.
        return database.delete("cart_list_data", "name = ? AND drug_id=?", new String[]{
                name, drugId
        });
    }

    public boolean isOpen() {
        return database.isOpen();
    }
}
