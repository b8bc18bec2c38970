/*
 * Stores SDK events as rows of an event ID plus its JSON text in one SQLite database that holds
 * three fixed tables, and each instance reads and writes only the table named at construction.
 * Events go in through addEvent or addEvents, come out through getAllEvents, and are removed by ID
 * or by exact JSON text. Most operations catch exceptions, report them through ErrorReporter and
 * return false instead of throwing. onCreate creates every table, and the version 1-to-2 upgrade
 * calls clearTable on each table.
 */
package com.mitetia.sdk.common.eventLogging.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.event.ErrorReporter;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.EnvironmentKeys;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.event.model.ExceptionEvent;
import com.mitetia.sdk.common.event.model.TrackingEvent;
import com.mitetia.sdk.common.utils.SimplifiedSQLHelper;
import com.mitetia.sdk.common.utils.Storage;

import java.util.ArrayList;
import java.util.Locale;

public class EventDatabase extends SimplifiedSQLHelper {
  /**
   * Every instance opens this same database name, so the tables in TABLE_NAMES sit side by side in
   * one file.
   */
  private static final String DATABASE_NAME = "ForeSee-EventLogging";
  /**
   * onUpgrade handles only a move from version 1 to 2 and throws for any other pair.
   */
  private static final int DATABASE_VERSION = 2;
  private static final String[] TABLE_NAMES = new String[]{
      "HooverEvents",
      "Events",
      "DiagnosticEvents"
  };

  protected static final String TEXT_TYPE = "TEXT";
  protected static final String COLUMN_EVENT_ID = "EventId";
  protected static final String COLUMN_EVENT_JSON = "EventJson";
  /**
   * Resolves to "TEXT not null unique", so inserting a second row with an existing EventId breaks
   * the constraint and fails.
   */
  protected static final String ID_COLUMN_TYPE = String.format("%s not null unique", TEXT_TYPE);

  /**
   * Chosen per instance and used by every query, insert and delete here, except createTables and
   * onUpgrade, which walk TABLE_NAMES.
   */
  private final String tableName;

  public EventDatabase(Context context, Storage memoryHandler, String tableName) {
    super(context, memoryHandler, DATABASE_NAME, null, DATABASE_VERSION);
    this.tableName = tableName;
  }

  /**
   * Inserts one event through addItem and treats a negative result as failure; the same result is
   * also compared against the overflow limit.
   */
  protected boolean addEvent(PersistedEvent event) {
    ContentValues cv = new ContentValues();


    cv.put(COLUMN_EVENT_ID, event.getID());
    cv.put(COLUMN_EVENT_JSON, event.getJSONData());

    long entry = addItem(getTableName(), cv);
    long environmentLimit = Environment.getAsLong(EnvironmentKeys.EnvironmentKey.FORESEE_DB_OVERFLOW_LIMIT);

    // Because && short-circuits, isEmpty and the clearTable call inside it run only once the
    // result reaches the limit; with a limit of 1000, a result of 999 skips both and reports
    // nothing.
    if (entry >= environmentLimit && isEmpty()) {
      TrackingEvent overflowEvent = new TrackingEvent(TrackingEvent.EventType.DatabaseOverflow);
      ErrorReporter.report(overflowEvent.putMetric("fs_quantity", (double) entry));
    }

    return entry >= 0;
  }

  public boolean addEvents(ArrayList<PersistedEvent> events) {
    boolean success = false;
    try {
      // Returns false before opening the database when storage reports the disk as almost full, so
      // no event in the batch is written.
      if (storage.isDiskCapacityAlmostFull()) {
        return false;
      }
      SQLiteDatabase db = getWritableDatabase();

      boolean allAdded = true;

      for (PersistedEvent event : events) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EVENT_ID, event.getID());
        cv.put(COLUMN_EVENT_JSON, event.getJSONData());
        // SQLiteDatabase.insert returns -1 on error, including a duplicate EventId, rather than
        // throwing.
        final long insertResult = db.insert(getTableName(), COLUMN_EVENT_ID + "=?", cv);
        // The insert runs before the && test, so one failed event does not stop later inserts; the
        // result is true only if every insert succeeded, and an empty list gives true.
        allAdded = (insertResult != -1L) && allAdded;
      }
      success = allAdded;
    } catch (Exception e) {
      ExceptionEvent exceptionEvent = new ExceptionEvent(e, true);
      ErrorReporter.report(exceptionEvent);
    }
    return success;
  }

  /**
   * Creates only this instance's table, reporting rather than throwing if the SQL fails.
   */
  protected void createTable() {
    try {
      getWritableDatabase().execSQL(getTableCreationSQL(tableName, getColumnDefinitions()));
    } catch (Exception e) {
      ExceptionEvent exceptionEvent = new ExceptionEvent(e, true);
      ErrorReporter.report(exceptionEvent);
    }
  }

  protected ArrayList<String> getAllEvents() {
    Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, "Retrieving all events from database");
    // Returns only the EventJson values and not the IDs, which is why deleteByJson exists to
    // remove rows that were read this way.
    return this.getArray(this.getReadableDatabase(), getTableName(), null, null, COLUMN_EVENT_JSON);
  }

  public boolean deleteEvent(PersistedEvent event) {
    boolean success = false;
    try {
      SQLiteDatabase db = getWritableDatabase();
      // delete returns the number of rows removed, so an ID that matches no row counts as failure.
      int deletedRows = db.delete(getTableName(), COLUMN_EVENT_ID + "=?", new String[]{"" + event.getID()});
      success = deletedRows != 0;
    } catch (Exception e) {
      ExceptionEvent exceptionEvent = new ExceptionEvent(e, true);
      ErrorReporter.report(exceptionEvent);
    }
    return success;
  }

  public boolean deleteEvents(ArrayList<PersistedEvent> events) {
    boolean success = false;
    try {
      SQLiteDatabase db = getWritableDatabase();

      boolean allRemoved = true;

      for (PersistedEvent event : events) {
        final int removeResult = db.delete(getTableName(), COLUMN_EVENT_ID + "=?", new String[]{"" + event.getID()});
        // Every delete runs even after one matches nothing; the result is true only if each ID
        // removed at least one row, and an empty list gives true.
        allRemoved = (removeResult != 0) && allRemoved;
      }
      success = allRemoved;
    } catch (Exception e) {
      ExceptionEvent exceptionEvent = new ExceptionEvent(e, true);
      ErrorReporter.report(exceptionEvent);
    }
    return success;
  }

  public boolean deleteByJson(ArrayList<String> jsons) {
    boolean success = false;
    try {
      SQLiteDatabase db = getWritableDatabase();

      boolean allRemoved = true;

      for (String json : jsons) {
        // Matches the whole stored JSON string exactly, so text differing in any character removes
        // nothing and makes the result false.
        final int removeResult = db.delete(getTableName(), COLUMN_EVENT_JSON + "=?", new String[]{"" + json});
        allRemoved = (removeResult != 0) && allRemoved;
      }
      success = allRemoved;
    } catch (Exception e) {
      ExceptionEvent exceptionEvent = new ExceptionEvent(e, true);
      ErrorReporter.report(exceptionEvent);
    }
    return success;
  }

  public boolean isEmpty() {
    // Returns whatever clearTable reports for this instance's table on a writable connection.
    return this.clearTable(getWritableDatabase(), getTableName());
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    createTables(db);
  }

  /**
   * Each table has its own try block, so a failure on one is reported and the remaining tables are
   * still attempted.
   */
  public void createTables(SQLiteDatabase db) {
    for (String tableName : TABLE_NAMES) {
      try {
        db.execSQL(getTableCreationSQL(tableName, getColumnDefinitions()));
      } catch (Exception e) {
        ExceptionEvent exceptionEvent = new ExceptionEvent(e, true);
        ErrorReporter.report(exceptionEvent);
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Logging.log(Logging.LogLevel.DEBUG, LogTags.PERSISTENCE, String.format(Locale.CANADA, "Upgrading %s from v%d to v%d", db.toString(), oldVersion, newVersion));

    // Stored events are not carried across this upgrade, because clearTable is called on every
    // table.
    if (oldVersion == 1 && newVersion == 2) {
      for (String tableName : TABLE_NAMES) {
        clearTable(db, tableName);
      }
    } else {
      throw new IllegalArgumentException("You've added a new version of the database in SQLPersister.java and must implement onUpgrade");
    }
  }

  private String getTableName() {
    return tableName;
  }

  /**
   * Builds "EventId TEXT not null unique, EventJson TEXT", the column list used for every table.
   */
  private String getColumnDefinitions() {
    String columnDefinitions =
        String.format("%s %s", COLUMN_EVENT_ID, ID_COLUMN_TYPE)
            + ", "
            + String.format("%s %s", COLUMN_EVENT_JSON, TEXT_TYPE);
    return columnDefinitions;
  }
}
