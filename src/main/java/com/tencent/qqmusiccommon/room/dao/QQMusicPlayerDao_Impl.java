/*
 * Implements QQMusicPlayerDao over the PlayerStateEntity table with blocking calls that refuse to
 * run inside a suspending transaction. The constructor prepares an INSERT OR REPLACE adapter and a
 * shared DELETE-all statement. insert and deleteAll each wrap their statement in a transaction
 * that commits only on success. getAll walks a cursor, builds each entity from five state columns,
 * then sets its row id separately.
 */
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QQMusicPlayerDao_Impl implements QQMusicPlayerDao {
    public final RoomDatabase __db;
    /**
     * Writes one PlayerStateEntity; a row that conflicts on its key is replaced.
     */
    public final EntityInsertionAdapter<PlayerStateEntity> __insertionAdapterOfPlayerStateEntity;
    /**
     * Reusable DELETE-all statement; acquire and release must be paired.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public QQMusicPlayerDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlayerStateEntity = new EntityInsertionAdapter<PlayerStateEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The placeholder order must match the bind calls below: positions 1 to 6 are
                // playSongId, playMode, shuffleList, playListType, playListTypeId and id.
                return "INSERT OR REPLACE INTO `PlayerStateEntity` (`playSongId`,`playMode`,`shuffleList`,`playListType`,`playListTypeId`,`id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                                      @NonNull final PlayerStateEntity entity) {
                // Primitive fields bind directly; only shuffleList and the boxed row id can be
                // null and need bindNull.
                statement.bindLong(1, entity.getPlaySongId());
                statement.bindLong(2, entity.getPlayMode());
                if (entity.getShuffleList() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getShuffleList());
                }
                statement.bindLong(4, entity.getPlayListType());
                statement.bindLong(5, entity.getPlayListTypeId());
                if (entity.getRowId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getRowId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM PlayerStateEntity";
                return _query;
            }
        };
    }

    @Override
    public void insert(final PlayerStateEntity entity) {
        // Throws if the thread is in a suspending transaction, keeping this blocking write out of
        // one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPlayerStateEntity.insert(entity);
            // Set only after insert returns, so an exception leaves the transaction unmarked and
            // endTransaction rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PlayerStateEntity> getAll() {
        final String _sql = "SELECT * FROM PlayerStateEntity";
        // Zero bind arguments; the finally releases the pooled query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the order of SELECT * doesn't matter; a missing
            // column throws.
            final int _cursorIndexOfPlaySongId = CursorUtil.getColumnIndexOrThrow(_cursor, "playSongId");
            final int _cursorIndexOfPlayMode = CursorUtil.getColumnIndexOrThrow(_cursor, "playMode");
            final int _cursorIndexOfShuffleList = CursorUtil.getColumnIndexOrThrow(_cursor, "shuffleList");
            final int _cursorIndexOfPlayListType = CursorUtil.getColumnIndexOrThrow(_cursor, "playListType");
            final int _cursorIndexOfPlayListTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "playListTypeId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // Sized up front to the row count so the list doesn't grow while rows are added.
            final List<PlayerStateEntity> _result = new ArrayList<PlayerStateEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _tmpPlaySongId;
                _tmpPlaySongId = _cursor.getLong(_cursorIndexOfPlaySongId);
                final int _tmpPlayMode;
                _tmpPlayMode = _cursor.getInt(_cursorIndexOfPlayMode);
                final String _tmpShuffleList;
                if (_cursor.isNull(_cursorIndexOfShuffleList)) {
                    _tmpShuffleList = null;
                } else {
                    _tmpShuffleList = _cursor.getString(_cursorIndexOfShuffleList);
                }
                final int _tmpPlayListType;
                _tmpPlayListType = _cursor.getInt(_cursorIndexOfPlayListType);
                final long _tmpPlayListTypeId;
                _tmpPlayListTypeId = _cursor.getLong(_cursorIndexOfPlayListTypeId);
                final PlayerStateEntity _item;
                // The constructor takes only the five state columns. id isn't a constructor
                // argument, so it is read next and applied with setRowId.
                _item = new PlayerStateEntity(_tmpPlaySongId,_tmpPlayMode,_tmpShuffleList,_tmpPlayListType,_tmpPlayListTypeId);
                final Long _tmpId;
                // A NULL id stays a null Long and is not read through getLong.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setRowId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared statement; the outer finally releases it whether or not the delete
        // succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                // Removes every row. On an empty table it affects zero rows and still commits.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No converters are needed: each column is a primitive, a string or a nullable long.
        return Collections.emptyList();
    }
}
