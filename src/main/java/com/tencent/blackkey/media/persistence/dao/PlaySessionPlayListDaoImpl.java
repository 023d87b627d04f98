/*
 * Links play sessions to play lists through rows keyed by both ids. The single-row insert and
 * delete wrap the value in a one-element list and reuse the bulk methods, so every write goes
 * through run() inside one transaction per call.
 */
package com.tencent.blackkey.media.persistence.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;

import com.tencent.blackkey.common.utils.ClosableUtils;

import java.util.Collection;

import dordara.paradox.data.store.model.relation.PlaySessionRef;

/** Data access for the PlaySessionPlayList join table; each write runs in its own transaction. */
public final class PlaySessionPlayListDaoImpl extends PlaySessionPlayListDao {
    /**
     * OR IGNORE turns inserting a pair that is already stored into a no-op that yields -1 instead
     * of an exception.
     */
    private static final String INSERT = "INSERT OR IGNORE INTO `PlaySessionPlayList`(`playSessionId`,`playListId`) VALUES (?,?)";
    private static final String DELETE = "DELETE FROM `PlaySessionPlayList` WHERE `playSessionId` = ? AND `playListId` = ?";
    private final RoomDatabase __db;

    public PlaySessionPlayListDaoImpl(RoomDatabase database) {
        this.__db = database;
    }

    /**
     * Both statements bind the session id first and the list id second; the insert flag decides
     * whether the result is a new row id or a count of deleted rows.
     */
    private long run(String sql, PlaySessionRef value, boolean insert) {
        SupportSQLiteStatement statement = __db.compileStatement(sql);
        try {
            statement.bindLong(1, value.playSessionId);
            statement.bindLong(2, value.playListId);
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            ClosableUtils.safeClose(statement);
        }
    }

    @Override
    public long insert(PlaySessionRef value) {
        // Returns the single id from the bulk call, which is -1 when the pair was already there.
        return insertBulk(java.util.Collections.singletonList(value))[0];
    }

    @Override
    public long[] insertBulk(Collection<PlaySessionRef> values) {
        __db.beginTransaction();
        try {
            long[] ids = new long[values.size()];
            int i = 0;
            for (PlaySessionRef value : values) {
                ids[i++] = run(INSERT, value, true);
            }
            __db.setTransactionSuccessful();
            return ids;
        } finally {
            __db.endTransaction();
        }
    }

    /** Both columns are the key, so an update changes nothing a row can be found by: 0 rows. */
    @Override
    public int update(PlaySessionRef value) {
        return 0;
    }

    /**
     * Runs no statement, as with update, since no column can change without changing the key.
     */
    @Override
    public void updateBulk(Collection<PlaySessionRef> values) {
    }

    @Override
    public void delete(PlaySessionRef value) {
        deleteBulk(java.util.Collections.singletonList(value));
    }

    @Override
    public void deleteBulk(Collection<PlaySessionRef> values) {
        __db.beginTransaction();
        try {
            // A pair that is not stored deletes nothing and raises no error.
            for (PlaySessionRef value : values) {
                run(DELETE, value, false);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
