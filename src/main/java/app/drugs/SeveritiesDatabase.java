/*
 * Stores Severity records (api id, name, description) in the SQLite table drug_severities, inside
 * the database file "cvsSettingsDb". The single instance holds the Context given to setContext,
 * which must be set before loadAll or replaceAll. From that Context it lazily creates one open
 * helper. replaceAll drops and recreates the table, then inserts every record inside a
 * transaction; loadAll reads all rows back. Any SQLException is logged and rethrown as
 * DataException. Both data methods are synchronized on the instance, so a load cannot run between
 * the drop and the inserts.
 */
package app.drugs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevia.dortevia.util.AppLogger;

import model.Severity;

import com.dortevia.dortevia.core.exceptions.DataException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeveritiesDatabase {
   private static final String logTag = "b";
   private static final app.drugs.SeveritiesDatabase INSTANCE = new app.drugs.SeveritiesDatabase();
   private Context context;
   private app.drugs.SeveritiesDatabase.SeveritiesOpenHelper dbHelper;

   private SeveritiesDatabase() {
   }

   private ContentValues toContentValues(Severity object) {
      ContentValues cv = new ContentValues();
      cv.put("api_id", object.getApiId());
      cv.put("name", object.getName());
      cv.put("description", object.getDescription());
      return cv;
   }

   /**
    * Reads each column by name and leaves a field unset when its column is NULL, so rows with
    * missing values still load.
    */
   private Severity fromCursor(Cursor cursor) {
      Severity object = new Severity();
      int index = cursor.getColumnIndex("api_id");
      if (!cursor.isNull(index)) {
         object.setApiId(cursor.getInt(index));
      }

      index = cursor.getColumnIndex("name");
      if (!cursor.isNull(index)) {
         object.setName(cursor.getString(index));
      }

      index = cursor.getColumnIndex("description");
      if (!cursor.isNull(index)) {
         object.setDescription(cursor.getString(index));
      }

      return object;
   }

   /**
    * The helper is built once from the Context passed on the first call; later calls reuse it even
    * if setContext has since changed the Context.
    */
   private synchronized app.drugs.SeveritiesDatabase.SeveritiesOpenHelper getOrCreateHelper(Context context) {
      if (this.dbHelper == null) {
         this.dbHelper = new app.drugs.SeveritiesDatabase.SeveritiesOpenHelper(context);
      }

      return this.dbHelper;
   }

   public static synchronized app.drugs.SeveritiesDatabase getInstance() {
      return INSTANCE;
   }

   private SQLiteDatabase openReadable(Context context) {
      return this.getOrCreateHelper(context).getReadableDatabase();
   }

   private SQLiteDatabase openWritable(Context context) {
      return this.getOrCreateHelper(context).getWritableDatabase();
   }

   public synchronized ArrayList loadAll() throws DataException {
      SQLiteDatabase db = this.openReadable(this.context);
      ArrayList<Severity> list = new ArrayList();
      Cursor cursor = null;

      try {
         // Passing null for every argument selects all columns of all rows, with no filter,
         // grouping, ordering or limit.
         cursor = db.query("drug_severities", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null, (String)null);
         // moveToFirst returns false on an empty table, which leaves the returned list empty.
         if (cursor.moveToFirst()) {
            do {
               list.add(this.fromCursor(cursor));
            } while(cursor.moveToNext());
         }
      } catch (SQLException e) {
         AppLogger.error(logTag, e.getMessage(), e);
         throw new DataException(e.getMessage(), e);
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return list;
   }

   public void setContext(Context context) {
      this.context = context;
   }

   public synchronized void replaceAll(List severities) throws DataException {
      SQLiteDatabase db1 = null;
      SQLiteDatabase db2 = null;
      try {
         db2 = this.openWritable(this.context);
         db1 = db2;
         // The drop and create run before beginTransaction, so the old rows are gone even if an
         // insert later fails. The rollback then undoes only the inserts, leaving an empty table.
         db2.execSQL("DROP TABLE IF EXISTS drug_severities;");
         db2.execSQL("create table if not exists drug_severities (_id integer primary key autoincrement, api_id integer, name text, description text);");
         db2.beginTransaction();
         Iterator iterator = severities.iterator();

         while(iterator.hasNext()) {
            Severity severity = (Severity)iterator.next();
            // A failed row throws SQLException, which ends the loop before
            // setTransactionSuccessful, so all inserts from this call are rolled back.
            db2.insertOrThrow("drug_severities", (String)null, this.toContentValues(severity));
         }

         db2.setTransactionSuccessful();
      } catch (SQLException e) {
         AppLogger.error(logTag, e.getMessage(), e);
         throw new DataException(e.getMessage(), e);
      } finally {
         if (db1 != null) {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back.
            db1.endTransaction();
         }

      }
   }

   private static class SeveritiesOpenHelper extends SQLiteOpenHelper {
      public SeveritiesOpenHelper(Context context) {
         // Schema version 3: opening a database stored with an older version runs onUpgrade, which
         // discards the table and all its rows.
         super(context, "cvsSettingsDb", (SQLiteDatabase.CursorFactory)null, 3);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
         // _id is a local autoincrement key. api_id is not unique, so a list with duplicate ids is
         // stored as separate rows.
         db.execSQL("create table if not exists drug_severities (_id integer primary key autoincrement, api_id integer, name text, description text);");
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         db.execSQL("DROP TABLE IF EXISTS drug_severities;");
         this.onCreate(db);
      }
   }
}
