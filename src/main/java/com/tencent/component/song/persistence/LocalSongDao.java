/*
 * Room data access for the LocalSongRelate table, which pairs a song key with an order value, and
 * for reading the songs joined to it. Each write begins a transaction on the shared database, runs
 * either a statement adapter or the parent class's logic, marks success, and ends the transaction
 * in finally, so a thrown exception leaves the work uncommitted. The constructor builds three
 * adapters that hold the insert, delete and update SQL and bind entity fields to their
 * placeholders. query0 joins song to the relate table and copies every column of each row into a
 * Song.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.tencent.component.song.Song;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.Song.SingerConverter;
import com.tencent.component.song.Song.SongFileConverter;
import com.tencent.component.song.Song.SongTypeConverter;
import com.tencent.component.song.definition.SongType;
import dordara.paradox.data.store.model.LocalFileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The list insert and delete, upsert and upsertBulk run the parent's own logic via super; the
 * overrides here only add the transaction around those calls.
 */
public final class LocalSongDao extends LocalSongRelateDao {
    /**
     * Same database object handed to the parent; used here to begin and end transactions and to
     * run the query.
     */
    private final RoomDatabase database;
    /**
     * Uses INSERT OR IGNORE, so a row that conflicts with an existing one is skipped instead of
     * raising an error.
     */
    private final EntityInsertionAdapter<LocalSongRelate> insertAdapter;
    /**
     * Matches rows by local_song_key only, so local_order plays no part in which row is deleted.
     */
    private final EntityDeletionOrUpdateAdapter<LocalSongRelate> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<LocalSongRelate> updateAdapter;

    @Override
    public final void insert(List<? extends SongInfo> songs) {
        // If super.insert throws, setTransactionSuccessful is skipped and endTransaction does not
        // commit, so no part of the list is kept.
        this.database.beginTransaction();
        try {
            super.insert(songs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void delete(List<? extends SongInfo> songs) {
        this.database.beginTransaction();
        try {
            // Same transaction pattern around the parent's list delete: either every delete it
            // performs commits or none does.
            super.delete(songs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void delete(LocalSongRelate obj) {
        LocalSongRelate entity = (LocalSongRelate) obj;
        this.database.beginTransaction();
        try {
            // Only localSongKey is bound, so any row with that key is removed whatever its order
            // value.
            this.deleteAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final int update(LocalSongRelate obj) {
        // Delegates to updateRelate, which returns how many rows the update statement changed.
        return updateRelate((LocalSongRelate) obj);
    }

    @Override
    public final void deleteBulk(Collection<LocalSongRelate> entities) {
        this.database.beginTransaction();
        try {
            // handleMultiple runs the delete statement once per entity, all inside this single
            // transaction.
            this.deleteAdapter.handleMultiple(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void upsertBulk(Collection<LocalSongRelate> entities) {
        this.database.beginTransaction();
        try {
            // The parent's bulk upsert commits as one unit; a failure part way through commits
            // none of it.
            super.upsertBulk(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final long insert(LocalSongRelate obj) {
        // Returns the new row id; with INSERT OR IGNORE a skipped row yields -1, as SQLite reports
        // when no row was added.
        return insertRelate((LocalSongRelate) obj);
    }

    /**
     * Passes the database to the parent and keeps it for transactions, then builds all three
     * adapters; every write method below depends on them.
     */
    public LocalSongDao(SongDatabase __db) {
        super(__db);
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<LocalSongRelate>(__db) {
            @Override
            public final String createQuery() {
                return "INSERT OR IGNORE INTO `LocalSongRelate`(`local_song_key`,`local_order`) VALUES (?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement __stmt, LocalSongRelate value) {
                // Bind indexes follow the VALUES order: 1 is local_song_key, 2 is local_order.
                __stmt.bindLong(1, value.localSongKey);
                __stmt.bindLong(2, value.localOrder);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<LocalSongRelate>(__db) {
            @Override
            public final String createQuery() {
                return "DELETE FROM `LocalSongRelate` WHERE `local_song_key` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement __stmt, LocalSongRelate value) {
                // Only the WHERE key is bound, at placeholder 1.
                __stmt.bindLong(1, value.localSongKey);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalSongRelate>(__db) {
            @Override
            public final String createQuery() {
                // With OR IGNORE, an update that would break a uniqueness rule leaves the row
                // unchanged instead of raising an error.
                return "UPDATE OR IGNORE `LocalSongRelate` SET `local_song_key` = ?,`local_order` = ? WHERE `local_song_key` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement __stmt, LocalSongRelate entity) {
                // Placeholders 1 and 3 both take localSongKey, so the key never changes and only
                // local_order moves. Example: an entity with key 7 and order 3 runs SET key 7,
                // order 3 WHERE key 7.
                __stmt.bindLong(1, entity.localSongKey);
                __stmt.bindLong(2, entity.localOrder);
                __stmt.bindLong(3, entity.localSongKey);
            }
        };
    }

    @Override
    public final long[] insertBulk(Collection<LocalSongRelate> relates) {
        this.database.beginTransaction();
        try {
            // Returns one row id per entity in iteration order; an ignored insert leaves -1 in its
            // slot.
            long[] insertBulk = this.insertAdapter.insertAndReturnIdsArray(relates);
            this.database.setTransactionSuccessful();
            return insertBulk;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Single-row insert in its own transaction; backs the public insert(LocalSongRelate).
     */
    private long insertRelate(LocalSongRelate relate) {
        this.database.beginTransaction();
        try {
            long id = this.insertAdapter.insertAndReturnId(relate);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes one relate row by key inside its own transaction, the same path as
     * delete(LocalSongRelate).
     */
    private void deleteRelate(LocalSongRelate relate) {
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(relate);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void updateBulk(Collection<LocalSongRelate> relates) {
        this.database.beginTransaction();
        try {
            // Runs the update once per entity, all within this single transaction.
            this.updateAdapter.handleMultiple(relates);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final LocalSongRelate upsert(LocalSongRelate relate) {
        this.database.beginTransaction();
        try {
            // Returns whatever the parent's upsert returns; that result is committed only if the
            // call did not throw.
            LocalSongRelate upsert = super.upsert(relate);
            this.database.setTransactionSuccessful();
            return upsert;
        } finally {
            this.database.endTransaction();
        }
    }

    private int updateRelate(LocalSongRelate relate) {
        this.database.beginTransaction();
        try {
            // The count is the number of rows the update changed: 0 when no row has that key or
            // the update was ignored.
            int count = 0 + this.updateAdapter.handle(relate);
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List<Song> query0() {
        LocalFileInfo localFileInfo;
        // The query has no bind arguments. It returns only songs with songId above 0 that have a
        // relate row, ordered by local_order from largest to smallest.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT song.* FROM song INNER JOIN localsongrelate ON song.songKey = localsongrelate.local_song_key WHERE song.songId > 0 ORDER BY localsongrelate.`local_order` DESC", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Each index is tied to a column by the string passed here, not by the variable's
            // name. For example, _cursorIndexOfGenre holds the mid column and feeds _item.mid. A
            // missing column makes the whole query throw before any row is read.
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
            int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
            int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
            int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
            int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
            int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("mid");
            int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mediaMid");
            int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("index");
            int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("downloadFinish");
            int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("mvid");
            int _cursorIndexOfMvid = _cursor.getColumnIndexOrThrow("mvWatchId");
            int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("mvWatchType");
            int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("file");
            int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("duration");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("volumeGain");
            int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("volumePeak");
            int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("volumeLra");
            int _cursorIndexOfCdIndex = _cursor.getColumnIndexOrThrow("tryBegin");
            int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("tryEnd");
            int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("belongCD");
            int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("cdIndex");
            int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("songSwitch");
            int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("actionIcons");
            int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payPlay");
            int _cursorIndexOfMvid2 = _cursor.getColumnIndexOrThrow("payDownload");
            int _cursorIndexOfHasMv = _cursor.getColumnIndexOrThrow("alert");
            int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("msgId");
            int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("msgPay");
            int _cursorIndexOfFileMid = _cursor.getColumnIndexOrThrow("msgShare");
            int _cursorIndexOfDocId2 = _cursor.getColumnIndexOrThrow("msgFav");
            int _cursorIndexOfBpm = _cursor.getColumnIndexOrThrow("msgDownload");
            int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("payTrackMonth");
            int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("payTrackPrice");
            int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("payAlbumPrice");
            int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("payStatus");
            int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("sosoUrl");
            int _cursorIndexOfVolumeLra2 = _cursor.getColumnIndexOrThrow("docId");
            int _cursorIndexOfCdIndex2 = _cursor.getColumnIndexOrThrow("bpm");
            int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songFlag");
            int _cursorIndexOfActionIcons2 = _cursor.getColumnIndexOrThrow("lastModified");
            int _cursorIndexOfDuration2 = _cursor.getColumnIndexOrThrow("genre");
            int _cursorIndexOfFileMid2 = _cursor.getColumnIndexOrThrow("songKey");
            int _cursorIndexOfHasMv2 = _cursor.getColumnIndexOrThrow("songId");
            int _cursorIndexOfMvWatchType2 = _cursor.getColumnIndexOrThrow("songType");
            int _cursorIndexOfMvWatchId2 = _cursor.getColumnIndexOrThrow("localPath");
            int _cursorIndexOfSongType2 = _cursor.getColumnIndexOrThrow("localQuality");
            // Sized to the cursor's row count, so the list does not need to grow while filling.
            List<Song> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // songKey, songId and songType are read first because the Song constructor needs
                // them; every other field is assigned afterwards.
                long songKey = _cursor.getLong(_cursorIndexOfFileMid2);
                long songId = _cursor.getLong(_cursorIndexOfHasMv2);
                SongType songType = SongTypeConverter.toSongType(_cursor.getInt(_cursorIndexOfMvWatchType2));
                // filePath stays null only when both localPath and localQuality are null. If only
                // one of them is null, a LocalFileInfo is still built from whatever the cursor
                // returns for that column.
                if (_cursor.isNull(_cursorIndexOfMvWatchId2) && _cursor.isNull(_cursorIndexOfSongType2)) {
                    localFileInfo = null;
                } else {
                    LocalFileInfo localFileInfo2 = new LocalFileInfo(_cursor.getString(_cursorIndexOfMvWatchId2), _cursor.getInt(_cursorIndexOfSongType2));
                    localFileInfo = localFileInfo2;
                }
                Song _item = new Song(songKey, songId, songType);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.albumId = _cursor.getLong(_cursorIndexOfAlbumId);
                _item.albumMid = _cursor.getString(_cursorIndexOfAlbumMid);
                _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
                _item.albumDisplayName = _cursor.getString(_cursorIndexOfAlbumDisplayName);
                // singers and file are stored as strings, and their converters turn them back into
                // objects.
                _item.setSingers(SingerConverter.toSingers(_cursor.getString(_cursorIndexOfSingers)));
                _item.mid = _cursor.getString(_cursorIndexOfGenre);
                _item.mediaMid = _cursor.getString(_cursorIndexOfMid);
                _item.index = _cursor.getInt(_cursorIndexOfActionIcons);
                _item.downloadFinish = _cursor.getInt(_cursorIndexOfIndex);
                _item.mvid = _cursor.getString(_cursorIndexOfDocId);
                _item.mvWatchId = _cursor.getLong(_cursorIndexOfMvid);
                _item.mvWatchType = _cursor.getInt(_cursorIndexOfVolumeGain);
                _item.setFile(SongFileConverter.toSongFile(_cursor.getString(_cursorIndexOfVolumeLra)));
                _item.duration = _cursor.getLong(_cursorIndexOfSongFlag);
                // volumeGain, volumePeak and volumeLra are read as doubles; the other numeric
                // columns are read as int or long.
                _item.volumeGain = _cursor.getDouble(_cursorIndexOfDuration);
                _item.volumePeak = _cursor.getDouble(_cursorIndexOfFile);
                _item.volumeLra = _cursor.getDouble(_cursorIndexOfBelongCD);
                _item.tryBegin = _cursor.getInt(_cursorIndexOfCdIndex);
                _item.tryEnd = _cursor.getInt(_cursorIndexOfSosoUrl);
                _item.belongCD = _cursor.getInt(_cursorIndexOfPayStatus);
                _item.cdIndex = _cursor.getString(_cursorIndexOfPayTrackMonth);
                _item.songSwitch = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
                _item.actionIcons = _cursor.getInt(_cursorIndexOfPayPlay);
                _item.payPlay = _cursor.getInt(_cursorIndexOfPayTrackPrice);
                _item.payDownload = _cursor.getInt(_cursorIndexOfMvid2);
                _item.alert = _cursor.getInt(_cursorIndexOfHasMv);
                _item.msgId = _cursor.getInt(_cursorIndexOfMvWatchId);
                _item.msgPay = _cursor.getInt(_cursorIndexOfMvWatchType);
                _item.msgShare = _cursor.getInt(_cursorIndexOfFileMid);
                _item.msgFav = _cursor.getInt(_cursorIndexOfDocId2);
                _item.msgDownload = _cursor.getInt(_cursorIndexOfBpm);
                _item.payTrackMonth = _cursor.getInt(_cursorIndexOfSongKey);
                _item.payTrackPrice = _cursor.getInt(_cursorIndexOfSongId);
                _item.payAlbumPrice = _cursor.getInt(_cursorIndexOfSongType);
                _item.payStatus = _cursor.getInt(_cursorIndexOfLocalPath);
                _item.sosoUrl = _cursor.getString(_cursorIndexOfLocalQuality);
                _item.docId = _cursor.getString(_cursorIndexOfVolumeLra2);
                _item.bpm = _cursor.getLong(_cursorIndexOfCdIndex2);
                // songFlag is read as an int, the word form that the SongFlagHelper checks take.
                _item.songFlag = _cursor.getInt(_cursorIndexOfSongSwitch);
                _item.lastModified = _cursor.getLong(_cursorIndexOfActionIcons2);
                _item.genre = _cursor.getInt(_cursorIndexOfDuration2);
                // Set from the localPath and localQuality decision made before the Song was built.
                _item.filePath = localFileInfo;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
