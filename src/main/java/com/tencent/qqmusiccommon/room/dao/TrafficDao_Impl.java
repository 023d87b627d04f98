/*
 * Stores and reads `TrafficEntity` rows in a Room SQLite table with the columns id, fileType,
 * trafficSource, flowByte and timestamp. The constructor compiles four reusable statements against
 * one shared `RoomDatabase`: insert, delete by id, update by id, and delete by age. The insert,
 * delete and update methods take a `Continuation`. They run their statement inside a transaction
 * on Room's coroutine executor. `deleteBefore`, `getByFilter` and `getByTimeRangeAndSource` block
 * the calling thread instead. Every read turns each cursor row into a new `TrafficEntity`, with
 * id, fileType and trafficSource read as int and flowByte and timestamp read as long.
 */
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.qqmusiccommon.room.entity.TrafficEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TrafficDao_Impl implements TrafficDao {
  /**
   * Shared by every adapter, statement and query below, so all of them go through the same
   * connection and transaction state.
   */
  public final RoomDatabase database;

  /**
   * Compiles its SQL once and reuses it across `insertTraffic` calls; binding happens per entity
   * in `bind`.
   */
  public final EntityInsertionAdapter<TrafficEntity> insertionAdapter;

  /**
   * Its `handle` binds only the entity's id, so the other fields of the passed entity do not
   * affect which row is removed.
   */
  public final EntityDeletionOrUpdateAdapter<TrafficEntity> deletionAdapter;

  public final EntityDeletionOrUpdateAdapter<TrafficEntity> updateAdapter;

  /**
   * A shared statement must be taken with `acquire` and handed back with `release`; `deleteBefore`
   * does this around every execution.
   */
  public final SharedSQLiteStatement deleteOlderStatement;

  public TrafficDao_Impl(@NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<TrafficEntity>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // `nullif(?, 0)` turns a bound id of 0 into NULL, so the database assigns the key for
        // entities whose id is still 0. With any other id, for example 7, OR REPLACE removes an
        // existing row that conflicts with it instead of failing the insert.
        return "INSERT OR REPLACE INTO `TrafficEntity` (`id`,`fileType`,`trafficSource`,`flowByte`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrafficEntity entity) {
        // Indices 1 to 5 must follow the column order in the INSERT text above; reordering either
        // one alone would store values in the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFileType());
        statement.bindLong(3, entity.getTrafficSource());
        statement.bindLong(4, entity.getFlowByte());
        statement.bindLong(5, entity.getTimestamp());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TrafficEntity>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on id only; an entity whose id is in no row deletes nothing and raises no error.
        return "DELETE FROM `TrafficEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrafficEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<TrafficEntity>(database) {
      @Override
      @NonNull
      public String createQuery() {
        // The id appears twice, as the new value and in the WHERE clause. Both receive the same
        // id, so an update never moves a row to another key. OR REPLACE makes a uniqueness
        // conflict remove the other row instead of aborting.
        return "UPDATE OR REPLACE `TrafficEntity` SET `id` = ?,`fileType` = ?,`trafficSource` = ?,`flowByte` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrafficEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFileType());
        statement.bindLong(3, entity.getTrafficSource());
        statement.bindLong(4, entity.getFlowByte());
        statement.bindLong(5, entity.getTimestamp());
        // The sixth parameter feeds the WHERE clause. An entity with no matching row changes
        // nothing.
        statement.bindLong(6, entity.getId());
      }
    };
    this.deleteOlderStatement = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Strict less-than: with a cutoff of 1000, a row stamped 999 is deleted and one stamped
        // 1000 is kept.
        final String _query = "DELETE FROM TrafficEntity WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column is bound and read as a plain int or long, so this DAO needs no type converters.
    return Collections.emptyList();
  }

  @Override
  public Object insertTraffic(final TrafficEntity traffic,
      final Continuation<? super Unit> continuation) {
    // The `true` flag asks Room to run the callable in a transaction on its coroutine dispatcher.
    // The returned Object is the usual Kotlin suspend result, either the suspension marker or
    // `Unit`.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If the insert throws, `setTransactionSuccessful` is skipped and `endTransaction` in the
        // finally block rolls the write back.
        database.beginTransaction();
        try {
          insertionAdapter.insert(traffic);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteTraffic(final TrafficEntity traffic,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // `handle` reports how many rows it affected, but that count is dropped and the caller
          // only receives `Unit`.
          deletionAdapter.handle(traffic);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateTraffic(final TrafficEntity traffic,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Uses the same begin, mark-successful, end pattern as insert, so a failing update
          // leaves the table unchanged.
          updateAdapter.handle(traffic);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public int deleteBefore(final long timestamp) {
    // Runs before the statement is touched. It fails fast when this blocking method is called from
    // within a suspending Room transaction on a thread that is not that transaction's thread.
    database.assertNotSuspendingTransaction();
    // The outer finally returns the shared statement even when binding succeeds but execution or
    // the transaction throws.
    final SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    try {
      database.beginTransaction();
      try {
        // Returns the number of rows removed. It is 0 when no timestamp is older than the
        // argument.
        final int _result = _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    } finally {
      deleteOlderStatement.release(_stmt);
    }
  }

  @Override
  public Object getAll(final Continuation<? super List<TrafficEntity>> continuation) {
    final String _sql = "SELECT * FROM TrafficEntity";
    // The second argument is the number of placeholders, here 0. The query object comes from a
    // pool and is released after reading.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Ties the SQLite query to coroutine cancellation, so cancelling the caller can abort a long
    // read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` means no transaction: a plain read runs on Room's executor.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<TrafficEntity>>() {
      @Override
      @NonNull
      public List<TrafficEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
          final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Pre-sized to the row count. An empty table yields an empty list, never null.
          final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrafficEntity _item;
            final int _tmpId;
            // id is bound as a long on writes but read back with `getInt` to fit the int
            // constructor parameter.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpTrafficSource;
            _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
            final long _tmpFlowByte;
            _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new TrafficEntity(_tmpId,_tmpFileType,_tmpTrafficSource,_tmpFlowByte,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the query object to Room's pool; it must not be used after this.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public List<TrafficEntity> getByFilter(final int source, final int fileType, final long startTime,
      final long endTime) {
    // Half-open range: start 100 and end 200 include timestamps 100 and 199 and exclude 200.
    // `startTime >= endTime` yields an empty list.
    final String _sql = "SELECT * FROM TrafficEntity WHERE timestamp >= ? AND timestamp < ? AND trafficSource = ? AND fileType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Arguments are bound in the SQL's placeholder order, not the method's parameter order.
    // `source` is the first parameter but fills placeholder 3.
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, source);
    _argIndex = 4;
    _statement.bindLong(_argIndex, fileType);
    database.assertNotSuspendingTransaction();
    // Runs on the calling thread with no transaction, so the caller must keep this off the main
    // thread.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
      final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrafficEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpFileType;
        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        final int _tmpTrafficSource;
        _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
        final long _tmpFlowByte;
        _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new TrafficEntity(_tmpId,_tmpFileType,_tmpTrafficSource,_tmpFlowByte,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees the result set even if a column
      // lookup threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getByFileType(final int fileType,
      final Continuation<? super List<TrafficEntity>> continuation) {
    // Exact match on fileType across all sources and times.
    final String _sql = "SELECT * FROM TrafficEntity WHERE fileType = ?";
    // Bound here, outside the callable. The callable runs later on Room's executor and reads the
    // already-bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fileType);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<TrafficEntity>>() {
      @Override
      @NonNull
      public List<TrafficEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
          final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrafficEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpTrafficSource;
            _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
            final long _tmpFlowByte;
            _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new TrafficEntity(_tmpId,_tmpFileType,_tmpTrafficSource,_tmpFlowByte,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public List<TrafficEntity> getByTimeRangeAndSource(final int source, final long startTime,
      final long endTime) {
    // Same half-open time range as `getByFilter`, but with any fileType. Argument order is start,
    // end, source.
    final String _sql = "SELECT * FROM TrafficEntity WHERE timestamp >= ? AND timestamp < ? AND trafficSource = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, source);
    // Checked after binding but before the query, so a rejected call still leaves the pooled
    // statement unreleased until collected.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfTrafficSource = CursorUtil.getColumnIndexOrThrow(_cursor, "trafficSource");
      final int _cursorIndexOfFlowByte = CursorUtil.getColumnIndexOrThrow(_cursor, "flowByte");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<TrafficEntity> _result = new ArrayList<TrafficEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrafficEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpFileType;
        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        final int _tmpTrafficSource;
        _tmpTrafficSource = _cursor.getInt(_cursorIndexOfTrafficSource);
        final long _tmpFlowByte;
        _tmpFlowByte = _cursor.getLong(_cursorIndexOfFlowByte);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new TrafficEntity(_tmpId,_tmpFileType,_tmpTrafficSource,_tmpFlowByte,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
