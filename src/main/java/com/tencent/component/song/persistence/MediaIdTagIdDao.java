/*
 * Reads and writes the MediaIdTagId link rows that tie media ids to tags, using Room's statement
 * adapters and the shared database. Insert, update and delete each go through an adapter prepared
 * in the constructor with tagId and mediaId as its bindings. Every write, including the upserts
 * inherited from the parent, runs inside its own begin, success and end transaction, so nothing is
 * committed when a step throws. Lookups by tag or by media id use one private helper that binds
 * one long argument and turns cursor rows into MediaIdTagId objects.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.tencent.component.song.definition.MediaIdTagId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Room data access implementation of {@link MediaTagDao}: rows of MediaIdTagId keyed by (tagId, mediaId).
 */
public final class MediaIdTagIdDao extends MediaTagDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<MediaIdTagId> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<MediaIdTagId> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<MediaIdTagId> updateAdapter;

    public MediaIdTagIdDao(SongDatabase database) {
        super(database);
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<MediaIdTagId>(database) {
            @Override
            public String createQuery() {
                // With OR IGNORE, an already stored (tagId, mediaId) pair is left as it is and the
                // call reports -1 rather than throwing a constraint error.
                return "INSERT OR IGNORE INTO `MediaIdTagId`(`tagId`,`mediaId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaIdTagId value) {
                stmt.bindLong(1, value.tagId);
                stmt.bindLong(2, value.mediaId);
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<MediaIdTagId>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MediaIdTagId` WHERE `tagId` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaIdTagId value) {
                stmt.bindLong(1, value.tagId);
                stmt.bindLong(2, value.mediaId);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<MediaIdTagId>(database) {
            @Override
            public String createQuery() {
                // For tagId 3 and mediaId 7 the bindings are 3, 7, 3, 7: the row is rewritten with
                // its own values, so the result only tells whether the pair exists (1) or not (0).
                return "UPDATE OR ABORT `MediaIdTagId` SET `tagId` = ?,`mediaId` = ? WHERE `tagId` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaIdTagId value) {
                stmt.bindLong(1, value.tagId);
                stmt.bindLong(2, value.mediaId);
                stmt.bindLong(3, value.tagId);
                stmt.bindLong(4, value.mediaId);
            }
        };
    }

    @Override
    public long insert(MediaIdTagId value) {
        database.beginTransaction();
        try {
            // Gives back SQLite's row id for the inserted row, which is separate from the tag id
            // and the media id.
            long id = insertAdapter.insertAndReturnId(value);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long[] insertBulk(Collection<MediaIdTagId> values) {
        database.beginTransaction();
        try {
            // Ids come back in the collection's iteration order, with -1 for each pair skipped as
            // a duplicate.
            long[] ids = insertAdapter.insertAndReturnIdsArray(values);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(MediaIdTagId value) {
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
    public void updateBulk(Collection<MediaIdTagId> values) {
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(MediaIdTagId value) {
        database.beginTransaction();
        try {
            // Deleting an absent pair does nothing; the adapter's row count is dropped.
            deleteAdapter.handle(value);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(Collection<MediaIdTagId> values) {
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public MediaIdTagId upsert(MediaIdTagId value) {
        database.beginTransaction();
        try {
            // Calling the parent's upsert between begin and end makes its reads and writes one
            // unit: they commit only when it returns normally.
            MediaIdTagId result = super.upsert(value);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upsert(long mediaId, long[] tagIdList) {
        database.beginTransaction();
        try {
            // Whatever the parent writes for this media id commits together or not at all.
            super.upsert(mediaId, tagIdList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upsertBulk(Collection<MediaIdTagId> values) {
        database.beginTransaction();
        try {
            super.upsertBulk(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MediaIdTagId> queryByTagId(long tagId) {
        return select("SELECT * FROM MediaIdTagId WHERE tagId=?", tagId);
    }

    @Override
    public List<MediaIdTagId> queryByMediaId(long mediaId) {
        return select("SELECT * FROM MediaIdTagId WHERE mediaId=?", mediaId);
    }

    private List<MediaIdTagId> select(String sql, long arg) {
        // Borrows a pooled query with one argument slot; the query goes back to the pool in
        // finally, after the cursor that reads it is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, arg);
        Cursor cursor = database.query(query);
        try {
            // Both indexes are found once per query; getColumnIndexOrThrow fails at once if the
            // table lacks a column.
            int tagIdColumn = cursor.getColumnIndexOrThrow("tagId");
            int mediaIdColumn = cursor.getColumnIndexOrThrow("mediaId");
            List<MediaIdTagId> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new MediaIdTagId(cursor.getLong(tagIdColumn), cursor.getLong(mediaIdColumn)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
