/*
 * Implements storage operations for the PlayList table on a Room database. Each write binds a
 * PlayList's fields into a prepared SQL statement, held by an adapter built once in the
 * constructor, and runs it inside its own transaction. A write commits only when it returns
 * without throwing, because endTransaction in the finally block rolls back unless
 * setTransactionSuccessful was reached. Reads use pooled one-off queries and map the cursor back
 * into a PlayList. The upsert methods leave their logic to the base class but wrap it in one
 * transaction.
 */
package com.tencent.blackkey.media.persistence.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.Collection;

import dordara.paradox.data.store.model.PlayList;

public final class PlayListDaoImpl extends PlayListDao {
    private final RoomDatabase __db;
    /**
     * Inserts use OR IGNORE, so a row that breaks a constraint, such as an existing id, is skipped
     * rather than failing the transaction.
     */
    private final EntityInsertionAdapter __insertionAdapterOfPlayListState;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlayListState;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlayListState;
    private final SharedSQLiteStatement __updatePlayIndexStatement;

    public PlayListDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPlayListState = new EntityInsertionAdapter<PlayList>(database) {
            public String createQuery() {
                return "INSERT OR IGNORE INTO `PlayList`(`playSessionId`,`type`,`playIndex`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }

            public void bind(SupportSQLiteStatement statement, PlayList value) {
                statement.bindLong(1, value.playSessionId);
                statement.bindLong(2, value.type);
                statement.bindLong(3, value.playIndex);
                statement.bindLong(4, value.id);
            }
        };
        this.__deletionAdapterOfPlayListState = new EntityDeletionOrUpdateAdapter<PlayList>(database) {
            public String createQuery() {
                return "DELETE FROM `PlayList` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, PlayList value) {
                statement.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfPlayListState = new EntityDeletionOrUpdateAdapter<PlayList>(database) {
            public String createQuery() {
                // The id is bound both as the new value and as the match key, so the row keeps its
                // id; OR IGNORE skips a row whose update would break a constraint.
                return "UPDATE OR IGNORE `PlayList` SET `playSessionId` = ?,`type` = ?,`playIndex` = ?,`id` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, PlayList value) {
                statement.bindLong(1, value.playSessionId);
                statement.bindLong(2, value.type);
                statement.bindLong(3, value.playIndex);
                statement.bindLong(4, value.id);
                statement.bindLong(5, value.id);
            }
        };
        // This statement is compiled once and reused by updateIndex; it is released after each use
        // so later calls can take it again instead of recompiling.
        this.__updatePlayIndexStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE PlayList SET playIndex=? WHERE id=?";
            }
        };
    }

    public long insert(PlayList item) {
        this.__db.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row.
            long insertRowId = this.__insertionAdapterOfPlayListState.insertAndReturnId(item);
            this.__db.setTransactionSuccessful();
            return insertRowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void delete(PlayList item) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfPlayListState.handle(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public int update(PlayList item) {
        this.__db.beginTransaction();
        try {
            // The count is the number of rows changed: 0 when no row has this id or the update was
            // ignored, 1 otherwise.
            int base = 0 + this.__updateAdapterOfPlayListState.handle(item);
            this.__db.setTransactionSuccessful();
            return base;
        } finally {
            this.__db.endTransaction();
        }
    }

    public long[] insertBulk(Collection<PlayList> items) {
        this.__db.beginTransaction();
        try {
            // There is one id per item, in the collection's iteration order; all inserts share
            // this transaction, so an exception rolls back every row written so far.
            long[] insertRowIds = this.__insertionAdapterOfPlayListState.insertAndReturnIdsArray(items);
            this.__db.setTransactionSuccessful();
            return insertRowIds;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteBulk(Collection<PlayList> items) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfPlayListState.handleMultiple(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void updateBulk(Collection<PlayList> items) {
        this.__db.beginTransaction();
        try {
            // All items share one transaction, so a failure partway through also undoes the
            // earlier updates.
            this.__updateAdapterOfPlayListState.handleMultiple(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public PlayList upsert(PlayList item) {
        this.__db.beginTransaction();
        try {
            // Runs the base class upsert inside this transaction, so everything it writes commits
            // together or not at all.
            PlayList upsert = PlayListDaoImpl.super.upsert(item);
            this.__db.setTransactionSuccessful();
            return upsert;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void upsertBulk(Collection<PlayList> items) {
        this.__db.beginTransaction();
        try {
            PlayListDaoImpl.super.upsertBulk(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public PlayList query(int id) {
        PlayList playListState;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayList WHERE id=?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfPlaySessionId = _cursor.getColumnIndexOrThrow("playSessionId");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfPlayIndex = _cursor.getColumnIndexOrThrow("playIndex");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // Only the first row is read; with no matching row the method returns null, so callers
            // must check for it.
            if (_cursor.moveToFirst()) {
                PlayList playListState2 = new PlayList(_cursor.getInt(_cursorIndexOfId));
                playListState2.playSessionId = _cursor.getInt(_cursorIndexOfPlaySessionId);
                playListState2.type = _cursor.getInt(_cursorIndexOfType);
                playListState2.playIndex = _cursor.getInt(_cursorIndexOfPlayIndex);
                playListState = playListState2;
            } else {
                playListState = null;
            }
            return playListState;
        } finally {
            // Closing the cursor and releasing the pooled query in finally returns them even when
            // a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    public int updateIndex(int id, int playIndex) {
        SupportSQLiteStatement _stmt = this.__updatePlayIndexStatement.acquire();
        // The statement is acquired before the transaction begins, so the finally block can always
        // release the statement it took.
        this.__db.beginTransaction();
        try {
            _stmt.bindLong(1, playIndex);
            _stmt.bindLong(2, id);
            // Returns how many rows got the new index: 0 if no PlayList has this id, 1 when one
            // does.
            int result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            this.__db.endTransaction();
            this.__updatePlayIndexStatement.release(_stmt);
        }
    }
}
