/*
 * Supplies the concrete database behind CallerIDRoomDatabase_khapal. It builds the SQLite open
 * helper, which creates four tables on a fresh file and checks on every open that the existing
 * tables have the expected columns. It also wires up the invalidation tracker that lets LiveData
 * queries refresh when those tables change. Room.databaseBuilder in getInstance produces this
 * class, and getCallerDao lazily creates one CallerDaoImpl that all callers share. clearAllTables
 * empties every table in one transaction.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallerIDRoomDatabase_khapal_Impl extends CallerIDRoomDatabase_khapal {
  // Cached DAO; volatile so the lock-free read in getCallerDao sees a fully constructed object.
  private volatile CallerDao _callerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 2 is the schema version expected on disk. A file at version 1 goes through
    // MIGRATION_1_2 before onValidateSchema runs.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the file has no tables yet; IF NOT EXISTS keeps a repeated call from
        // failing. Every column is NOT NULL, so an insert with a null field throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_call_blocker` (`ID` TEXT NOT NULL, `Name` TEXT NOT NULL, `Number` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_recordings` (`ID` TEXT NOT NULL, `RecName` TEXT NOT NULL, `CallerName` TEXT NOT NULL, `CallerNumber` TEXT NOT NULL, `Path` TEXT NOT NULL, `Type` TEXT NOT NULL, `Date` TEXT NOT NULL, `Expiry_Date` TEXT NOT NULL, `Time` TEXT NOT NULL, `Duration` TEXT NOT NULL, `isFavourite` INTEGER NOT NULL, `isWhiteListed` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_whitelistNumber` (`id` TEXT NOT NULL, `Name` TEXT NOT NULL, `Number` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only this table has an auto-incremented integer key. The other three key on a TEXT id
        // that the caller must supply.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_tracker_history` (`unit` TEXT NOT NULL, `distance` TEXT NOT NULL, `name` TEXT NOT NULL, `date` TEXT NOT NULL, `locList` TEXT NOT NULL, `startLat` TEXT NOT NULL, `startLong` TEXT NOT NULL, `endLat` TEXT NOT NULL, `endLong` TEXT NOT NULL, `time` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash under the fixed row id 42. On later opens,
        // RoomOpenHelper compares it with the hash passed to its constructor to detect a changed
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6d833b3d3a1bf9e5475a628239cbeac')");
      }

      // Called when the schema is rebuilt from scratch. Listeners get onDestructiveMigration after
      // the drops, so they know the stored data is gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tbl_call_blocker`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_recordings`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_whitelistNumber`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_tracker_history`");
        // mCallbacks is null when no callbacks were registered on the builder, which is why each
        // loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle first, because the tracker set up next works on this handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes any leftover full-text-search sync triggers after a migration. None of these
        // tables use FTS, so there is normally nothing to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Reads each table's live shape from SQLite and compares it with the expected columns. The
      // first mismatch stops the open with a message showing both, and Room throws on that failed
      // result.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCallBlocker = new HashMap<String, TableInfo.Column>(5);
        // The arguments are name, type affinity, not-null, position in the primary key (1 for the
        // key column, 0 otherwise), default value, and how the column was defined.
        _columnsCallBlocker.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, 1));
        _columnsCallBlocker.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, 1));
        _columnsCallBlocker.put("Number", new TableInfo.Column("Number", "TEXT", true, 0, null, 1));
        _columnsCallBlocker.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        _columnsCallBlocker.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallBlocker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallBlocker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallBlocker = new TableInfo("tbl_call_blocker", _columnsCallBlocker, _foreignKeysCallBlocker, _indicesCallBlocker);
        final TableInfo _existingCallBlocker = TableInfo.read(_db, "tbl_call_blocker");
        // TableInfo equality also covers foreign keys and indices, which are expected to be empty
        // for this table.
        if (! _infoCallBlocker.equals(_existingCallBlocker)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_call_blocker(com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.Model.ModelBlockCall_khapal).\n"
                  + " Expected:\n" + _infoCallBlocker + "\n"
                  + " Found:\n" + _existingCallBlocker);
        }
        // The initial capacity of 12 matches the twelve columns put below.
        final HashMap<String, TableInfo.Column> _columnsRecordings = new HashMap<String, TableInfo.Column>(12);
        _columnsRecordings.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, 1));
        _columnsRecordings.put("RecName", new TableInfo.Column("RecName", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("CallerName", new TableInfo.Column("CallerName", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("CallerNumber", new TableInfo.Column("CallerNumber", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("Path", new TableInfo.Column("Path", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("Type", new TableInfo.Column("Type", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("Date", new TableInfo.Column("Date", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("Expiry_Date", new TableInfo.Column("Expiry_Date", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("Time", new TableInfo.Column("Time", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("Duration", new TableInfo.Column("Duration", "TEXT", true, 0, null, 1));
        _columnsRecordings.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0, null, 1));
        _columnsRecordings.put("isWhiteListed", new TableInfo.Column("isWhiteListed", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordings = new TableInfo("tbl_recordings", _columnsRecordings, _foreignKeysRecordings, _indicesRecordings);
        final TableInfo _existingRecordings = TableInfo.read(_db, "tbl_recordings");
        if (! _infoRecordings.equals(_existingRecordings)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_recordings(com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.Model.ModelRecordings_khapal).\n"
                  + " Expected:\n" + _infoRecordings + "\n"
                  + " Found:\n" + _existingRecordings);
        }
        final HashMap<String, TableInfo.Column> _columnsWhitelistNumber = new HashMap<String, TableInfo.Column>(5);
        _columnsWhitelistNumber.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsWhitelistNumber.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, 1));
        _columnsWhitelistNumber.put("Number", new TableInfo.Column("Number", "TEXT", true, 0, null, 1));
        _columnsWhitelistNumber.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        _columnsWhitelistNumber.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWhitelistNumber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWhitelistNumber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWhitelistNumber = new TableInfo("tbl_whitelistNumber", _columnsWhitelistNumber, _foreignKeysWhitelistNumber, _indicesWhitelistNumber);
        final TableInfo _existingWhitelistNumber = TableInfo.read(_db, "tbl_whitelistNumber");
        if (! _infoWhitelistNumber.equals(_existingWhitelistNumber)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_whitelistNumber(com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.Model.ModelWhitelisted_khapal).\n"
                  + " Expected:\n" + _infoWhitelistNumber + "\n"
                  + " Found:\n" + _existingWhitelistNumber);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackerHistory = new HashMap<String, TableInfo.Column>(11);
        _columnsTrackerHistory.put("unit", new TableInfo.Column("unit", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("distance", new TableInfo.Column("distance", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("locList", new TableInfo.Column("locList", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("startLat", new TableInfo.Column("startLat", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("startLong", new TableInfo.Column("startLong", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("endLat", new TableInfo.Column("endLat", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("endLong", new TableInfo.Column("endLong", "TEXT", true, 0, null, 1));
        _columnsTrackerHistory.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
        // Primary key position 1 marks id as the only key column, even though it is listed last.
        _columnsTrackerHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackerHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackerHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackerHistory = new TableInfo("tbl_tracker_history", _columnsTrackerHistory, _foreignKeysTrackerHistory, _indicesTrackerHistory);
        final TableInfo _existingTrackerHistory = TableInfo.read(_db, "tbl_tracker_history");
        if (! _infoTrackerHistory.equals(_existingTrackerHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_tracker_history(com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.Model.TrackerHistory_khapal).\n"
                  + " Expected:\n" + _infoTrackerHistory + "\n"
                  + " Found:\n" + _existingTrackerHistory);
        }
        // Reached only after all four tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c6d833b3d3a1bf9e5475a628239cbeac", "f7508f9a1be7e2ff708523eb80573d7b");
    // The file name comes from config.name, which getInstance sets to caller_database_khapal.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory in config picks the concrete SQLite implementation, while the callback above
    // drives create, migrate and validate.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the four tables watched for changes. The shadow-table and view maps are empty because
    // there are no FTS tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_call_blocker","tbl_recordings","tbl_whitelistNumber","tbl_tracker_history");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together; if one throws, endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_call_blocker`");
      _db.execSQL("DELETE FROM `tbl_recordings`");
      _db.execSQL("DELETE FROM `tbl_whitelistNumber`");
      _db.execSQL("DELETE FROM `tbl_tracker_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the transaction succeeded. The checkpoint writes the write-ahead log
      // back into the database so that VACUUM can shrink the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CallerDao getCallerDao() {
    // Fast path without locking once the DAO exists. The second check inside synchronized stops
    // two threads from each creating one.
    if (_callerDao != null) {
      return _callerDao;
    } else {
      synchronized(this) {
        if(_callerDao == null) {
          _callerDao = new CallerDaoImpl(this);
        }
        return _callerDao;
      }
    }
  }
}
