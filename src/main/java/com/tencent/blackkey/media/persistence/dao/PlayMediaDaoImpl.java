/*
 * Turns PlayMedia objects into rows and back. Each public write wraps one or more calls to a
 * private single-row helper in a transaction, and each helper compiles its statement afresh, binds
 * it through bind(), runs it and closes it. Every read goes through read(), which maps each cursor
 * row to a PlayMedia, so query and findFirstPlayMedia are the same scan with a WHERE clause,
 * keeping the first hit.
 */
package com.tencent.blackkey.media.persistence.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import com.tencent.blackkey.common.utils.ClosableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dordara.paradox.data.store.model.LocalFileInfo;
import dordara.paradox.data.store.model.PlayMedia;

/**
 * Data access for the PlayMedia table. Each write runs in its own transaction; an id of 0 lets the
 * database choose the id on insert.
 */
public final class PlayMediaDaoImpl extends PlayMediaDao {
    private final RoomDatabase __db;

    public PlayMediaDaoImpl(RoomDatabase database) {
        this.__db = database;
    }

    /**
     * Fills positions 1 to 4, which the insert and update statements share; the caller binds
     * position 5, the id. A missing localFileInfo stores NULL in both local columns, while one
     * with a null path stores a NULL path but still its quality.
     */
    private static void bind(SupportSQLiteStatement statement, PlayMedia value) {
        statement.bindString(1, value.uri);
        statement.bindLong(2, value.playListId);
        if (value.localFileInfo == null || value.localFileInfo.localPath == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.localFileInfo.localPath);
        }
        if (value.localFileInfo == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, value.localFileInfo.localQuality);
        }
    }

    /**
     * Returns the new row id, or -1 when OR IGNORE skipped the row on a conflict; callers such as
     * PlaySessionDao treat only ids above 0 as inserted.
     */
    private long insertOne(PlayMedia value) {
        SupportSQLiteStatement statement = __db.compileStatement(
                "INSERT OR IGNORE INTO `PlayMedia`(`uri`,`playListId`,`localPath`,`localQuality`,`id`) VALUES (?,?,?,?,nullif(?, 0))");
        try {
            bind(statement, value);
            statement.bindLong(5, value.id);
            return statement.executeInsert();
        } finally {
            ClosableUtils.safeClose(statement);
        }
    }

    /**
     * Rewrites every column of the row whose id equals value.id and returns how many rows changed:
     * 0 when no row has that id or when the change was ignored on a conflict.
     */
    private int updateOne(PlayMedia value) {
        SupportSQLiteStatement statement = __db.compileStatement(
                "UPDATE OR IGNORE `PlayMedia` SET `uri` = ?,`playListId` = ?,`localPath` = ?,`localQuality` = ? WHERE `id` = ?");
        try {
            bind(statement, value);
            statement.bindLong(5, value.id);
            return statement.executeUpdateDelete();
        } finally {
            ClosableUtils.safeClose(statement);
        }
    }

    /**
     * Only the id is used; a value whose id is not stored deletes nothing.
     */
    private int deleteOne(PlayMedia value) {
        SupportSQLiteStatement statement = __db.compileStatement("DELETE FROM `PlayMedia` WHERE `id` = ?");
        try {
            statement.bindLong(1, value.id);
            return statement.executeUpdateDelete();
        } finally {
            ClosableUtils.safeClose(statement);
        }
    }

    @Override
    public long insert(PlayMedia value) {
        __db.beginTransaction();
        try {
            long id = insertOne(value);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Ids come back in the collection's iteration order, with -1 where a row was ignored. An
     * exception from any row skips setTransactionSuccessful, so endTransaction rolls back every
     * row of the call.
     */
    @Override
    public long[] insertBulk(Collection<PlayMedia> values) {
        __db.beginTransaction();
        try {
            long[] ids = new long[values.size()];
            int i = 0;
            for (PlayMedia value : values) {
                ids[i++] = insertOne(value);
            }
            __db.setTransactionSuccessful();
            return ids;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(PlayMedia value) {
        __db.beginTransaction();
        try {
            int count = updateOne(value);
            __db.setTransactionSuccessful();
            return count;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateBulk(Collection<PlayMedia> values) {
        __db.beginTransaction();
        try {
            for (PlayMedia value : values) {
                updateOne(value);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(PlayMedia value) {
        __db.beginTransaction();
        try {
            deleteOne(value);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBulk(Collection<PlayMedia> values) {
        __db.beginTransaction();
        try {
            for (PlayMedia value : values) {
                deleteOne(value);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Column indices are looked up by name once, so the column order of SELECT * does not matter;
     * a missing column throws IllegalArgumentException. The cursor is closed even when mapping
     * fails.
     */
    private List<PlayMedia> read(String sql, Object[] args) {
        Cursor cursor = __db.query(sql, args);
        try {
            List<PlayMedia> result = new ArrayList<>(cursor.getCount());
            int uri = cursor.getColumnIndexOrThrow("uri");
            int playListId = cursor.getColumnIndexOrThrow("playListId");
            int id = cursor.getColumnIndexOrThrow("id");
            int localPath = cursor.getColumnIndexOrThrow("localPath");
            int localQuality = cursor.getColumnIndexOrThrow("localQuality");
            while (cursor.moveToNext()) {
                PlayMedia media = new PlayMedia(cursor.getInt(id), cursor.getString(uri), cursor.getInt(playListId));
                // A row gets a localFileInfo when either local column holds a value; with both
                // NULL the field is not set here, so bind() writes NULL back for both columns.
                if (!cursor.isNull(localPath) || !cursor.isNull(localQuality)) {
                    media.localFileInfo = new LocalFileInfo(cursor.getString(localPath), cursor.getInt(localQuality));
                }
                result.add(media);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<PlayMedia> queryAll() {
        return read("SELECT * FROM PlayMedia", null);
    }

    @Override
    public PlayMedia query(int id) {
        List<PlayMedia> rows = read("SELECT * FROM PlayMedia WHERE id=?", new Object[]{id});
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public PlayMedia findFirstPlayMedia(String uri) {
        // LIKE compares as a pattern: % and _ in uri act as wildcards, and ASCII letters match
        // regardless of case. With several matches, the first row the query returns is chosen.
        List<PlayMedia> rows = read("SELECT * FROM PlayMedia WHERE uri LIKE ?", new Object[]{uri});
        return rows.isEmpty() ? null : rows.get(0);
    }
}
