/*
 * Stores the links between play lists and media in the PlayListPlayMedia table, where each row
 * pairs a playListId with a playMediaId and records the media's position in that list. Rows are
 * identified by that pair: delete and update match on both ids, while a separate shared statement
 * removes every link of one list at once. Each write runs in its own transaction and is committed
 * only if no exception escapes. queryOrderByIndesAsc rebuilds a list's links in position order.
 * The upsert methods wrap the base class logic in a transaction.
 */
package com.tencent.blackkey.media.persistence.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.store.model.relation.PlayListMediaRef;

public final class PlayListPlayMediaDaoImpl extends PlayListPlayMediaDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPlayListMediaRef;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlayListMediaRef;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlayListMediaRef;
    private final SharedSQLiteStatement __deleteByPlayListIdStatement;

    public PlayListPlayMediaDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPlayListMediaRef = new EntityInsertionAdapter<PlayListMediaRef>(database) {
            public String createQuery() {
                // OR IGNORE skips a link that would break a constraint, for example a repeated
                // list and media pair, instead of aborting.
                return "INSERT OR IGNORE INTO `PlayListPlayMedia`(`playListId`,`playMediaId`,`playMediaIndexInList`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, PlayListMediaRef value) {
                statement.bindLong(1, value.playListId);
                statement.bindLong(2, value.playMediaId);
                // The ref's position field is stored in the playMediaIndexInList column.
                statement.bindLong(3, value.position);
            }
        };
        this.__deletionAdapterOfPlayListMediaRef = new EntityDeletionOrUpdateAdapter<PlayListMediaRef>(database) {
            public String createQuery() {
                return "DELETE FROM `PlayListPlayMedia` WHERE `playListId` = ? AND `playMediaId` = ?";
            }

            public void bind(SupportSQLiteStatement statement, PlayListMediaRef value) {
                statement.bindLong(1, value.playListId);
                statement.bindLong(2, value.playMediaId);
            }
        };
        this.__updateAdapterOfPlayListMediaRef = new EntityDeletionOrUpdateAdapter<PlayListMediaRef>(database) {
            public String createQuery() {
                // The pair is bound both as the new values and as the match condition, so only the
                // position actually changes; a ref whose pair has no row updates nothing.
                return "UPDATE OR IGNORE `PlayListPlayMedia` SET `playListId` = ?,`playMediaId` = ?,`playMediaIndexInList` = ? WHERE `playListId` = ? AND `playMediaId` = ?";
            }

            public void bind(SupportSQLiteStatement statement, PlayListMediaRef value) {
                statement.bindLong(1, value.playListId);
                statement.bindLong(2, value.playMediaId);
                statement.bindLong(3, value.position);
                statement.bindLong(4, value.playListId);
                statement.bindLong(5, value.playMediaId);
            }
        };
        this.__deleteByPlayListIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // This shared statement is reused by delete(int); it is released after each call
                // so it can be acquired again without recompiling.
                return "DELETE FROM PlayListPlayMedia WHERE playListId=?";
            }
        };
    }

    public long insert(PlayListMediaRef item) {
        this.__db.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row.
            long insertRowId = this.__insertionAdapterOfPlayListMediaRef.insertAndReturnId(item);
            this.__db.setTransactionSuccessful();
            return insertRowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void delete(PlayListMediaRef item) {
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfPlayListMediaRef.handle(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public int update(PlayListMediaRef item) {
        this.__db.beginTransaction();
        try {
            // Rows changed: 1 when the pair exists, 0 when it does not or the update was ignored.
            int base = 0 + this.__updateAdapterOfPlayListMediaRef.handle(item);
            this.__db.setTransactionSuccessful();
            return base;
        } finally {
            this.__db.endTransaction();
        }
    }

    public long[] insertBulk(Collection<PlayListMediaRef> items) {
        this.__db.beginTransaction();
        try {
            // Ids come back in iteration order, and one transaction covers all items.
            long[] insertRowIds = this.__insertionAdapterOfPlayListMediaRef.insertAndReturnIdsArray(items);
            this.__db.setTransactionSuccessful();
            return insertRowIds;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteBulk(Collection<PlayListMediaRef> items) {
        this.__db.beginTransaction();
        try {
            // Each ref is deleted by its pair within the same transaction, so a failure leaves all
            // of them in place.
            this.__deletionAdapterOfPlayListMediaRef.handleMultiple(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void updateBulk(Collection<PlayListMediaRef> items) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfPlayListMediaRef.handleMultiple(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public PlayListMediaRef upsert(PlayListMediaRef item) {
        this.__db.beginTransaction();
        try {
            // Runs the base class upsert in this transaction so its writes commit together.
            PlayListMediaRef upsert = super.upsert(item);
            this.__db.setTransactionSuccessful();
            return upsert;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void upsertBulk(Collection<PlayListMediaRef> items) {
        this.__db.beginTransaction();
        try {
            super.upsertBulk(items);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * This overload of delete removes every link of one play list and returns the number removed;
     * for example, a list holding 3 media returns 3, and an unknown id returns 0.
     */
    public int delete(int id) {
        SupportSQLiteStatement _stmt = this.__deleteByPlayListIdStatement.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.bindLong(1, id);
            int result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            this.__db.endTransaction();
            this.__deleteByPlayListIdStatement.release(_stmt);
        }
    }

    public List<PlayListMediaRef> queryOrderByIndesAsc(int id) {
        // Sorting on playMediaIndexInList returns links in list order; rows with equal positions
        // come out in an order the query does not fix.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayListPlayMedia WHERE playListId=? ORDER BY playMediaIndexInList ASC", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfPlayListId = _cursor.getColumnIndexOrThrow("playListId");
            int _cursorIndexOfPlayMediaId = _cursor.getColumnIndexOrThrow("playMediaId");
            int _cursorIndexOfPlayMediaIndexInList = _cursor.getColumnIndexOrThrow("playMediaIndexInList");
            // The list is sized from the row count; with no links the loop never runs and an empty
            // list, never null, is returned.
            List<PlayListMediaRef> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new PlayListMediaRef(_cursor.getInt(_cursorIndexOfPlayListId), _cursor.getInt(_cursorIndexOfPlayMediaId), _cursor.getInt(_cursorIndexOfPlayMediaIndexInList)));
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released in finally, even when a column is
            // missing and getColumnIndexOrThrow throws.
            _cursor.close();
            _statement.release();
        }
    }
}
