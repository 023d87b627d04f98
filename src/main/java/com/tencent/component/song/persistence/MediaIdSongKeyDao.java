/*
 * Stores and reads the links between media ids and song keys in the MediaIdSongKey table through
 * Room. The constructor builds three prepared-statement adapters, each bound by the two columns.
 * Every write method opens a transaction on the shared database, runs one adapter or an inherited
 * upsert inside it, marks it successful and ends it in a finally block, so a throw rolls the whole
 * call back. The two query methods share one select helper that binds a single long and maps each
 * cursor row back to a MediaIdSongKey.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.tencent.component.song.definition.MediaIdSongKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Room data access implementation of {@link MediaSongDao}: rows of MediaIdSongKey keyed by (songKey, mediaId).
 */
public final class MediaIdSongKeyDao extends MediaSongDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<MediaIdSongKey> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<MediaIdSongKey> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<MediaIdSongKey> updateAdapter;

    public MediaIdSongKeyDao(SongDatabase database) {
        super(database);
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<MediaIdSongKey>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a pair that is already stored instead of failing, so repeated
                // links do no harm; such an insert reports -1 as its id.
                return "INSERT OR IGNORE INTO `MediaIdSongKey`(`songKey`,`mediaId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaIdSongKey value) {
                stmt.bindLong(1, value.songKey);
                stmt.bindLong(2, value.mediaId);
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter<MediaIdSongKey>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MediaIdSongKey` WHERE `songKey` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaIdSongKey value) {
                stmt.bindLong(1, value.songKey);
                stmt.bindLong(2, value.mediaId);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<MediaIdSongKey>(database) {
            @Override
            public String createQuery() {
                // Both columns are the key and are bound twice with the same values, so for (5, 9)
                // the statement sets songKey 5 and mediaId 9 where they already are 5 and 9; its
                // count is 1 when the pair exists and 0 when not.
                return "UPDATE OR ABORT `MediaIdSongKey` SET `songKey` = ?,`mediaId` = ? WHERE `songKey` = ? AND `mediaId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaIdSongKey value) {
                stmt.bindLong(1, value.songKey);
                stmt.bindLong(2, value.mediaId);
                stmt.bindLong(3, value.songKey);
                stmt.bindLong(4, value.mediaId);
            }
        };
    }

    @Override
    public long insert(MediaIdSongKey value) {
        database.beginTransaction();
        try {
            // The returned id is the row id SQLite gave the new row, not songKey or mediaId.
            long id = insertAdapter.insertAndReturnId(value);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long[] insertBulk(Collection<MediaIdSongKey> values) {
        database.beginTransaction();
        try {
            // Returns one id per value, in the collection's iteration order; a duplicate pair
            // gives -1 in its slot.
            long[] ids = insertAdapter.insertAndReturnIdsArray(values);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(MediaIdSongKey value) {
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
    public void updateBulk(Collection<MediaIdSongKey> values) {
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(MediaIdSongKey value) {
        database.beginTransaction();
        try {
            // A pair that is not stored deletes nothing and raises no error.
            deleteAdapter.handle(value);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(Collection<MediaIdSongKey> values) {
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public MediaIdSongKey upsert(MediaIdSongKey value) {
        database.beginTransaction();
        try {
            // The inherited upsert runs inside this transaction, so all the writes it makes commit
            // together or, if it throws, are rolled back together.
            MediaIdSongKey result = super.upsert(value);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upsert(long mediaId, long[] songKeyList) {
        database.beginTransaction();
        try {
            super.upsert(mediaId, songKeyList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upsertBulk(Collection<MediaIdSongKey> values) {
        database.beginTransaction();
        try {
            super.upsertBulk(values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MediaIdSongKey> queryBySongKey(long songKey) {
        return select("SELECT * FROM MediaIdSongKey WHERE songKey=?", songKey);
    }

    @Override
    public List<MediaIdSongKey> queryByMediaId(long mediaId) {
        return select("SELECT * FROM MediaIdSongKey WHERE mediaId=?", mediaId);
    }

    private List<MediaIdSongKey> select(String sql, long arg) {
        // Takes a query object from Room's pool with one argument slot; the finally block closes
        // the cursor first and then releases the query back to the pool, so neither may be used
        // after return.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, arg);
        Cursor cursor = database.query(query);
        try {
            // Column indexes are looked up once, before the loop; a missing column throws instead
            // of reading the wrong data.
            int songKeyColumn = cursor.getColumnIndexOrThrow("songKey");
            int mediaIdColumn = cursor.getColumnIndexOrThrow("mediaId");
            // Sized to the row count; when no row matches, the result is an empty list, never
            // null.
            List<MediaIdSongKey> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new MediaIdSongKey(cursor.getLong(songKeyColumn), cursor.getLong(mediaIdColumn)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
