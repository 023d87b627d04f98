/*
 * Keeps each user's history of played lists in the PlayListHistory table through Room, where a row
 * is identified by user id, uri and the params bytes together. Three adapters built in the
 * constructor share two binding helpers: bindKey fills the three key columns from a given start
 * index and bindAll fills all eight columns, so insert, delete and update differ only in where the
 * key lands. Each write, including the parent's upserts, runs in its own transaction that commits
 * only when no step throws. Reading returns a user's newest rows first, and clearAll removes all
 * of one user's rows.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Room data access implementation of {@link PlayListHistoryDao}: rows of PlayListHistory keyed by (userId, uri, params).
 */
public final class PlayListHistoryDaoImpl extends PlayListHistoryDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PlayListHistory> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<PlayListHistory> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<PlayListHistory> updateAdapter;

    public PlayListHistoryDaoImpl(SongDatabase database) {
        super(database);
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<PlayListHistory>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE leaves an existing row with the same user, uri and params untouched,
                // so insert does not write a later play time over it; that case reports -1 as the
                // id.
                return "INSERT OR IGNORE INTO `PlayListHistory`(`userId`,`uri`,`params`,`title`,`size`,`pic`,`playTime`,`authorName`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayListHistory value) {
                bindAll(stmt, value);
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<PlayListHistory>(database) {
            @Override
            public String createQuery() {
                // params is compared as a BLOB, so only rows with exactly the same bytes match; a
                // null key field binds NULL, which equals nothing in SQL, so no row is deleted.
                return "DELETE FROM `PlayListHistory` WHERE `userId` = ? AND `uri` = ? AND `params` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayListHistory value) {
                bindKey(stmt, value, 1);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<PlayListHistory>(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 8 take the new values and 9 to 11 the old key; because both
                // come from the same object, the key columns keep their values and only title,
                // size, pic, playTime and authorName change.
                return "UPDATE OR ABORT `PlayListHistory` SET `userId` = ?,`uri` = ?,`params` = ?,`title` = ?,`size` = ?,`pic` = ?,`playTime` = ?,`authorName` = ? WHERE `userId` = ? AND `uri` = ? AND `params` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayListHistory value) {
                bindAll(stmt, value);
                // Starting at 9 puts userId, uri and params after the eight SET values, matching
                // the order of the WHERE clause.
                bindKey(stmt, value, 9);
            }
        };
    }

    @Override
    public long insert(PlayListHistory value) {
        database.beginTransaction();
        try {
            long id = insertAdapter.insertAndReturnId(value);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long[] insertBulk(Collection<PlayListHistory> values) {
        database.beginTransaction();
        try {
            long[] ids = insertAdapter.insertAndReturnIdsArray(values);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(PlayListHistory value) {
        database.beginTransaction();
        try {
            int count = updateAdapter.handle(value);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateBulk(Collection<PlayListHistory> values) {
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(PlayListHistory value) {
        database.beginTransaction();
        try {
            deleteAdapter.handle(value);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(Collection<PlayListHistory> values) {
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public PlayListHistory upsert(PlayListHistory value) {
        database.beginTransaction();
        try {
            // The parent's upsert runs within this transaction, so its steps take effect together
            // or are rolled back if it throws.
            PlayListHistory result = super.upsert(value);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upsertBulk(Collection<PlayListHistory> values) {
        database.beginTransaction();
        try {
            super.upsertBulk(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PlayListHistory> queryByTimeDesc(String userId, int limit) {
        // Sorts newest first by playTime; rows with the same playTime come in no set order. SQLite
        // treats a negative LIMIT as no limit, so a limit of -1 returns every row of the user.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PlayListHistory WHERE userId = ? ORDER BY PlayListHistory.playTime DESC LIMIT ?", 2);
        bindString(query, 1, userId);
        query.bindLong(2, limit);
        Cursor cursor = database.query(query);
        try {
            // Column indexes are looked up again for every row, and a missing column throws; when
            // no row matches, the result is an empty list.
            List<PlayListHistory> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new PlayListHistory(cursor.getString(cursor.getColumnIndexOrThrow("userId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("uri")), cursor.getBlob(cursor.getColumnIndexOrThrow("params")),
                        cursor.getString(cursor.getColumnIndexOrThrow("title")), cursor.getInt(cursor.getColumnIndexOrThrow("size")),
                        cursor.getString(cursor.getColumnIndexOrThrow("pic")), cursor.getLong(cursor.getColumnIndexOrThrow("playTime")),
                        cursor.getString(cursor.getColumnIndexOrThrow("authorName"))));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clearAll(String userId) {
        // The statement is compiled before the transaction starts and closed in finally after it
        // ends, whatever happens in between; an IOException from close is dropped.
        SupportSQLiteStatement stmt = database.compileStatement("DELETE FROM PlayListHistory WHERE userId = ?");
        database.beginTransaction();
        try {
            // A null userId binds NULL, and userId = NULL matches no row, so nothing is removed.
            bindString(stmt, 1, userId);
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            try {
                stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void bindString(android.arch.persistence.db.SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Binds userId, uri and params to three placeholders in a row starting at first: 1 for delete,
     * 9 for the WHERE part of update. A null params becomes NULL; any other is bound as BLOB
     * bytes.
     */
    private static void bindKey(SupportSQLiteStatement stmt, PlayListHistory value, int first) {
        bindString(stmt, first, value.userId);
        bindString(stmt, first + 1, value.uri);
        if (value.params == null) {
            stmt.bindNull(first + 2);
        } else {
            stmt.bindBlob(first + 2, value.params);
        }
    }

    /**
     * Fills placeholders 1 to 8 in the table's column order: the key at 1 to 3, then title, size,
     * pic, playTime and authorName; insert uses it alone, and update follows it with the key
     * again.
     */
    private static void bindAll(SupportSQLiteStatement stmt, PlayListHistory value) {
        bindKey(stmt, value, 1);
        bindString(stmt, 4, value.title);
        stmt.bindLong(5, value.size);
        bindString(stmt, 6, value.pic);
        stmt.bindLong(7, value.playTime);
        bindString(stmt, 8, value.authorName);
    }
}
