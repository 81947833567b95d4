/*
 * Implements CallerDao by hand. The constructor builds one insert adapter and one delete adapter
 * per entity, and the DAO methods route to a few shared helpers. insert and handle run an adapter
 * call inside a transaction. update prepares any write statement, binds its arguments and returns
 * the changed row count, and count reads the first column of a single-row query. Watched reads go
 * through observe, which builds a LiveData from the invalidation tracker so the query runs again
 * after writes to its table.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.roomDB;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model.TrackerHistory;
import com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.util.LocationJson;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callBlocker.model.BlockedNumber;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.CallLog2;
import com.rallato.callerid.mobile.location.tracker.numberlocator.callRecorder.model.RecordingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * CallerDao over the four tables that CallerIDRoomDatabase_khapal_Impl creates, written in the
 * shape of Room's generated code. Every value is bound as a parameter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CallerDaoImpl implements CallerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BlockedNumber> __insertionAdapterOfBlockedNumber;

  private final EntityInsertionAdapter<CallLog2> __insertionAdapterOfCallLog2;

  private final EntityInsertionAdapter<RecordingItem> __insertionAdapterOfRecordingItem;

  private final EntityInsertionAdapter<TrackerHistory> __insertionAdapterOfTrackerHistory;

  private final EntityDeletionOrUpdateAdapter<BlockedNumber> __deletionAdapterOfBlockedNumber;

  private final EntityDeletionOrUpdateAdapter<CallLog2> __deletionAdapterOfCallLog2;

  private final EntityDeletionOrUpdateAdapter<RecordingItem> __deletionAdapterOfRecordingItem;

  private final EntityDeletionOrUpdateAdapter<TrackerHistory> __deletionAdapterOfTrackerHistory;

  public CallerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockedNumber = new EntityInsertionAdapter<BlockedNumber>(__db) {
      @Override
      protected String createQuery() {
        // isEnabled is not taken from the entity: every new blocked row is written with 1, which
        // isEnabled() later counts. With OR ABORT, a conflicting row fails the statement instead
        // of replacing the existing one.
        return "INSERT OR ABORT INTO `tbl_call_blocker` (`ID`,`Name`,`Number`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,1)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BlockedNumber value) {
        // Android's bindString rejects null, so the id, name and number must all be non-null
        // before inserting.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getNumber());
        stmt.bindLong(4, value.isSelected() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfCallLog2 = new EntityInsertionAdapter<CallLog2>(__db) {
      @Override
      protected String createQuery() {
        // The whitelist works the same way: checkboxVisible is not stored, and isEnabled is always
        // written as 1.
        return "INSERT OR ABORT INTO `tbl_whitelistNumber` (`id`,`Name`,`Number`,`isSelected`,`isEnabled`) VALUES (?,?,?,?,1)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CallLog2 value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getNumber());
        stmt.bindLong(4, value.isSelected() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfRecordingItem = new EntityInsertionAdapter<RecordingItem>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `tbl_recordings` (`ID`,`RecName`,`CallerName`,`CallerNumber`,`Path`,`Type`,`Date`,`Expiry_Date`,`Time`,`Duration`,`isFavourite`,`isWhiteListed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecordingItem value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getTitle());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getNumber());
        stmt.bindString(5, value.getPath());
        stmt.bindString(6, value.getCallType());
        stmt.bindString(7, value.getDate());
        stmt.bindString(8, value.getExpiryDate());
        stmt.bindString(9, value.getTime());
        stmt.bindString(10, value.getDuration());
        // Booleans are stored as 1 or 0, which the reader turns back with != 0.
        stmt.bindLong(11, value.isFavourite() ? 1 : 0);
        stmt.bindLong(12, value.isWhiteListed() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfTrackerHistory = new EntityInsertionAdapter<TrackerHistory>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores NULL in id when the entity carries 0, so a new track can pass 0. Any
        // other id is written as given.
        return "INSERT OR ABORT INTO `tbl_tracker_history` (`unit`,`distance`,`name`,`date`,`locList`,`startLat`,`startLong`,`endLat`,`endLong`,`time`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TrackerHistory value) {
        stmt.bindString(1, value.getUnit());
        stmt.bindString(2, value.getDistance());
        stmt.bindString(3, value.getName());
        stmt.bindString(4, value.getDate());
        // The point list is stored as one JSON string through LocationJson and decoded by
        // LocationJson.fromJson when read.
        stmt.bindString(5, LocationJson.toJson(value.getLocationList()));
        stmt.bindString(6, value.getStartLat());
        stmt.bindString(7, value.getStartLong());
        stmt.bindString(8, value.getEndLat());
        stmt.bindString(9, value.getEndLong());
        stmt.bindString(10, value.getTime());
        stmt.bindLong(11, value.getHistoryId());
      }
    };
    this.__deletionAdapterOfBlockedNumber = new EntityDeletionOrUpdateAdapter<BlockedNumber>(__db) {
      @Override
      protected String createQuery() {
        // Deletes match only the key column, so the entity passed in needs only its id filled in.
        return "DELETE FROM `tbl_call_blocker` WHERE `ID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, BlockedNumber value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__deletionAdapterOfCallLog2 = new EntityDeletionOrUpdateAdapter<CallLog2>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `tbl_whitelistNumber` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CallLog2 value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__deletionAdapterOfRecordingItem = new EntityDeletionOrUpdateAdapter<RecordingItem>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `tbl_recordings` WHERE `ID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecordingItem value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__deletionAdapterOfTrackerHistory = new EntityDeletionOrUpdateAdapter<TrackerHistory>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `tbl_tracker_history` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TrackerHistory value) {
        stmt.bindLong(1, value.getHistoryId());
      }
    };
  }

  @Override
  public void insertBlockedCall(final BlockedNumber blockedNumber) {
    insert(__insertionAdapterOfBlockedNumber, blockedNumber);
  }

  @Override
  public void insertWhitelistNumber(final CallLog2 callLog2) {
    insert(__insertionAdapterOfCallLog2, callLog2);
  }

  @Override
  public void insertRecording(final RecordingItem recordingItem) {
    insert(__insertionAdapterOfRecordingItem, recordingItem);
  }

  @Override
  public void insertTrackerHistory(final TrackerHistory trackerHistory) {
    insert(__insertionAdapterOfTrackerHistory, trackerHistory);
  }

  // assertNotSuspendingTransaction rejects a call made inside a suspending Room transaction. The
  // transaction commits only when adapter.insert returns normally; an exception rolls it back and
  // propagates.
  private <T> void insert(final EntityInsertionAdapter<T> adapter, final T entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBlockedCall(final BlockedNumber blockedNumber) {
    handle(__deletionAdapterOfBlockedNumber, blockedNumber);
  }

  @Override
  public void deleteWhitelistNumber(final CallLog2 callLog2) {
    handle(__deletionAdapterOfCallLog2, callLog2);
  }

  @Override
  public int deleteRecording(final RecordingItem recordingItem) {
    return handle(__deletionAdapterOfRecordingItem, recordingItem);
  }

  @Override
  public void deleteTrackerHistory(final TrackerHistory trackerHistory) {
    handle(__deletionAdapterOfTrackerHistory, trackerHistory);
  }

  // Returns how many rows the delete matched, 0 when the key is absent. Only deleteRecording
  // passes that count back.
  private <T> int handle(final EntityDeletionOrUpdateAdapter<T> adapter, final T entity) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += adapter.handle(entity);
      __db.setTransactionSuccessful();
      // Returning inside try still runs endTransaction in finally before leaving.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBlockedCallsByNumber(final String callerNumber) {
    // Every row with that number is removed, not just one.
    return update("DELETE FROM tbl_call_blocker WHERE Number = ?", callerNumber);
  }

  @Override
  public int deleteWhitelistByNumber(final String number) {
    return update("DELETE FROM tbl_whitelistNumber WHERE Number = ?", number);
  }

  @Override
  public void updateTrackerName(final String name, final int id) {
    // id is boxed to Integer and so bound as a long.
    update("UPDATE tbl_tracker_history SET name = ? WHERE id = ?", name, id);
  }

  @Override
  public int updateRecordingFavourite(final String id, final boolean favourite) {
    // The boolean is passed as Integer 1 or 0 so update binds it with bindLong. A Boolean would
    // fall to the String cast and throw ClassCastException.
    return update("UPDATE tbl_recordings SET isFavourite = ? WHERE ID = ?", favourite ? 1 : 0, id);
  }

  @Override
  public int updateRecordingContact(final String id, final String name, final String number) {
    return update("UPDATE tbl_recordings SET CallerName = ?, CallerNumber = ? WHERE ID = ?", name, number, id);
  }

  @Override
  public int deleteAllRecordings() {
    // Removes every recording row. The files at their stored paths are not touched here.
    return update("DELETE FROM tbl_recordings");
  }

  @Override
  public void deleteRecordingsByExpiry(final String date) {
    // Only rows whose Expiry_Date text equals the argument exactly are removed.
    update("DELETE FROM tbl_recordings WHERE Expiry_Date = ?", date);
  }

  /**
   * Runs one write statement with its arguments bound in order (String or Integer) and returns
   * the number of rows it changed.
   */
  private int update(final String sql, final Object... args) {
    // A new holder is built on every call, so the statement is compiled each time rather than kept
    // between calls.
    final SharedSQLiteStatement _preparedStmtOf = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return sql;
      }
    };
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = _preparedStmtOf.acquire();
    // Binding is positional from 1. Any argument that is not an Integer is cast to String, so only
    // those two types may be passed.
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] instanceof Integer) {
        _stmt.bindLong(_i + 1, (Integer) args[_i]);
      } else {
        _stmt.bindString(_i + 1, (String) args[_i]);
      }
    }
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the rows changed, e.g. 3 after deleting three rows with the
        // same number.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The outer finally releases the statement even when the transaction throws.
      _preparedStmtOf.release(_stmt);
    }
  }

  @Override
  public boolean isNumberBlocked(final String callerNumber) {
    // COUNT(*) yields one row, so > 0 is true exactly when the number has at least one blocked
    // entry.
    return count("SELECT COUNT(*) FROM tbl_call_blocker WHERE Number = ?", callerNumber) > 0;
  }

  @Override
  public boolean isWhitelisted(final String number) {
    return count("SELECT COUNT(*) FROM tbl_whitelistNumber WHERE Number = ?", number) > 0;
  }

  @Override
  public int countCallsByNumber(final String callerNumber) {
    // Runs the same query as isNumberBlocked but returns the raw count.
    return count("SELECT COUNT(*) FROM tbl_call_blocker WHERE Number = ?", callerNumber);
  }

  @Override
  public int isEnabled() {
    // Returns a count, not a flag. Rows inserted by this class all carry 1, so for them it equals
    // the number of blocked rows.
    return count("SELECT COUNT(*) FROM tbl_call_blocker WHERE isEnabled = 1");
  }

  @Override
  public int countWhitelistNumbers() {
    return count("SELECT COUNT(*) FROM tbl_whitelistNumber");
  }

  private int count(final String sql, final String... args) {
    final RoomSQLiteQuery _statement = acquire(sql, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty cursor gives 0, although COUNT(*) returns a row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Binds each argument by position, and a null becomes SQL NULL. NULL equals nothing in a WHERE
  // comparison, so a lookup by a null number matches no rows.
  private static RoomSQLiteQuery acquire(final String sql, final String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] == null) {
        _statement.bindNull(_i + 1);
      } else {
        _statement.bindString(_i + 1, args[_i]);
      }
    }
    return _statement;
  }

  @Override
  public LiveData<List<BlockedNumber>> observeAllBlockedCalls() {
    return observeBlockedCalls("SELECT * FROM tbl_call_blocker");
  }

  @Override
  public LiveData<List<BlockedNumber>> observeBlockedCallsByNumber(final String number) {
    // The LiveData reruns after any change to tbl_call_blocker, not only changes to rows with this
    // number.
    return observeBlockedCalls("SELECT * FROM tbl_call_blocker WHERE Number = ?", number);
  }

  private LiveData<List<BlockedNumber>> observeBlockedCalls(final String sql, final String... args) {
    return observe("tbl_call_blocker", acquire(sql, args), new RowReader<BlockedNumber>() {
      @Override
      public BlockedNumber read(Cursor _cursor) {
        // Columns are found by name, so their order in the table does not matter, and a missing
        // column throws.
        final BlockedNumber _item = new BlockedNumber(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "ID")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Name")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Number")));
        _item.setChecked(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected")) != 0);
        return _item;
      }
    });
  }

  @Override
  public LiveData<List<CallLog2>> observeWhitelistNumbers() {
    return observe("tbl_whitelistNumber", acquire("SELECT * FROM tbl_whitelistNumber"), new RowReader<CallLog2>() {
      @Override
      public CallLog2 read(Cursor _cursor) {
        final CallLog2 _item = new CallLog2(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Name")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Number")));
        _item.setSelected(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected")) != 0);
        return _item;
      }
    });
  }

  @Override
  public LiveData<List<RecordingItem>> observeAllRecordings() {
    return observeRecordings(acquire("SELECT * FROM tbl_recordings"));
  }

  @Override
  public LiveData<List<RecordingItem>> observeRecordingsByType(final String type) {
    // Type is compared exactly, e.g. "incoming" does not match "Incoming".
    return observeRecordings(acquire("SELECT * FROM tbl_recordings WHERE Type = ?", type));
  }

  @Override
  public LiveData<List<RecordingItem>> observeRecordingsByFavourite(final boolean favourite) {
    // The query is built directly rather than through acquire, because acquire binds only Strings
    // and this argument is a long.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_recordings WHERE isFavourite = ?", 1);
    _statement.bindLong(1, favourite ? 1 : 0);
    return observeRecordings(_statement);
  }

  private LiveData<List<RecordingItem>> observeRecordings(final RoomSQLiteQuery _statement) {
    return observe("tbl_recordings", _statement, new RowReader<RecordingItem>() {
      @Override
      public RecordingItem read(Cursor _cursor) {
        return new RecordingItem(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "ID")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "RecName")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "CallerName")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "CallerNumber")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Path")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Type")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Date")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Expiry_Date")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Time")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Duration")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite")) != 0,
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isWhiteListed")) != 0);
      }
    });
  }

  @Override
  public LiveData<List<TrackerHistory>> observeTrackerHistory() {
    return observe("tbl_tracker_history", acquire("SELECT * FROM tbl_tracker_history"), new RowReader<TrackerHistory>() {
      @Override
      public TrackerHistory read(Cursor _cursor) {
        // locList is decoded from JSON back into the point list. The last argument is the integer
        // id.
        return new TrackerHistory(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "unit")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "distance")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "date")),
            LocationJson.fromJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "locList"))),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "startLat")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "startLong")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "endLat")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "endLong")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "time")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
      }
    });
  }

  // Turns the cursor's current row into one entity. observe calls it once per row.
  private interface RowReader<T> {
    T read(Cursor _cursor);
  }

  /**
   * A LiveData that runs the query again whenever the invalidation tracker reports a change to
   * the table.
   */
  private <T> LiveData<List<T>> observe(final String table, final RoomSQLiteQuery _statement, final RowReader<T> reader) {
    // Passing false runs the query outside a transaction. The Callable runs again on Room's query
    // executor whenever the table is invalidated while the LiveData has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[] {table}, false, new Callable<List<T>>() {
      @Override
      public List<T> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count and filled in cursor order. An empty table gives
          // an empty list, not null.
          final List<T> _result = new ArrayList<T>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(reader.read(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same statement is used on every rerun of the query, so it is released only when the
        // Callable itself is finalized.
        _statement.release();
      }
    });
  }
}
