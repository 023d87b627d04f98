/*
 * Stores and loads Song objects in one Room database table. Songs become bound SQL parameters on
 * the way in, and cursor rows become Song objects on the way out. The constructor builds five
 * reusable statement holders: an insert adapter, a delete-by-key adapter, an update-by-key
 * adapter, a statement that empties the table, and a statement that rewrites matching local paths.
 * The write methods run these on the shared database inside a transaction. Each read method
 * acquires a RoomSQLiteQuery, binds its arguments, runs it, looks up every column index by name
 * once, builds one Song per row, and then closes the cursor and releases the query. A Song's local
 * file info is split over the localPath and localQuality columns. Its singers, file and type pass
 * through converters on Song in both directions.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.tencent.component.song.Song;
import com.tencent.component.song.definition.SongType;
import dordara.paradox.data.store.model.LocalFileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DAO for the Song table. Every write method follows the same order: __db.beginTransaction() before the work,
 * __db.setTransactionSuccessful() only once the work has returned without throwing, and __db.endTransaction() in a finally block so it
 * runs on both paths. A write that throws therefore never reaches __db.setTransactionSuccessful(). The SQL names the
 * table both Song and song; SQLite matches identifiers case-insensitively, so both refer to the
 * same table.
 */
public final class SongDao2
        extends SongDao {
    /**
     * Shared statement whose single argument picks which localPath values clearLocalPaths
     * rewrites. It is acquired at the start of each call and handed back at the end.
     */
    private final SharedSQLiteStatement clearLocalPathStatement;
    /**
     * Deletes the row whose songKey equals the key of the Song it is given. It is used by delete
     * and deleteAll.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Shared statement with no arguments that removes every row. Both clearSongs and
     * deleteAllSongs run it, so the two methods have the same effect.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * The same database object passed to the constructor, held as RoomDatabase. Every method opens
     * its transactions and runs its queries through this one reference.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole Song row with INSERT OR IGNORE. A row that would break a constraint on the
     * table is skipped, and the stored row is neither replaced nor changed.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Rewrites every column of the row whose songKey matches the Song's key. It binds 48
     * arguments: 47 column values, then the key again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Hands the database to the SongDao constructor first and keeps it in __db. The five holders
     * built below keep only the database; each gets its SQL text through its createQuery override.
     */
    public SongDao2(SongDatabase database) {
        super(database);
        __db = database;

        // Anonymous insertion adapter. Room calls bind once for each Song it inserts, on a
        // statement compiled from the SQL returned by createQuery.
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public final String createQuery() {
                // The column order here fixes every parameter position in bind below: name is 1,
                // songKey is 43, songType is 45, and localPath and localQuality are 46 and 47.
                // Adding or moving a column means changing this list and every bind index in the
                // same step, and the same again in the update adapter.
                return "INSERT OR IGNORE INTO `Song`(`name`,`albumId`,`albumMid`,`albumName`,`albumDisplayName`,`singers`,`mid`,`mediaMid`,`index`,`downloadFinish`,`mvid`,`mvWatchId`,`mvWatchType`,`file`,`duration`,`volumeGain`,`volumePeak`,`volumeLra`,`tryBegin`,`tryEnd`,`belongCD`,`cdIndex`,`songSwitch`,`actionIcons`,`payPlay`,`payDownload`,`alert`,`msgId`,`msgPay`,`msgShare`,`msgFav`,`msgDownload`,`payTrackMonth`,`payTrackPrice`,`payAlbumPrice`,`payStatus`,`sosoUrl`,`docId`,`bpm`,`songFlag`,`lastModified`,`genre`,`songKey`,`songId`,`songType`,`localPath`,`localQuality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, Object entity) {
                // The entity arrives as Object and is cast to Song. Handing anything else to
                // insert or insertAll fails here with ClassCastException before any value is
                // bound.
                Song song = (Song) entity;
                // Reference-typed columns bind NULL when the field is null, because
                // SupportSQLiteStatement.bindString takes no null value. Primitive fields such as
                // albumId go straight to bindLong with no null check.
                if (song.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, song.name);
                }
                stmt.bindLong(2, song.albumId);
                if (song.albumMid == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, song.albumMid);
                }
                if (song.albumName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, song.albumName);
                }
                if (song.albumDisplayName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, song.albumDisplayName);
                }
                // Singers are stored as one string produced by Song.SingerConverter.toString, and
                // the read methods turn it back with toSingers. If the converter gives null, the
                // column is stored as NULL.
                String singers = Song.SingerConverter.toString(song.getSingers());
                if (singers == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, singers);
                }
                if (song.mid == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, song.mid);
                }
                if (song.mediaMid == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, song.mediaMid);
                }
                // index and downloadFinish are bound through bindLong, which takes every integer
                // column whatever the Java field width; the read methods take them back with
                // getInt.
                stmt.bindLong(9, song.index);
                stmt.bindLong(10, song.downloadFinish);
                if (song.mvid == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, song.mvid);
                }
                stmt.bindLong(12, song.mvWatchId);
                stmt.bindLong(13, song.mvWatchType);
                // The song file is serialised the same way as the singers, through
                // Song.SongFileConverter. The read methods restore it with toSongFile and setFile.
                String file = Song.SongFileConverter.toString(song.getFile());
                if (file == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, file);
                }
                stmt.bindLong(15, song.duration);
                // The three volume values are bound as doubles, so SQLite keeps them as REAL. Each
                // read method takes them back with getDouble into the same three fields.
                stmt.bindDouble(16, song.volumeGain);
                stmt.bindDouble(17, song.volumePeak);
                stmt.bindDouble(18, song.volumeLra);
                stmt.bindLong(19, song.tryBegin);
                stmt.bindLong(20, song.tryEnd);
                stmt.bindLong(21, song.belongCD);
                if (song.cdIndex == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, song.cdIndex);
                }
                stmt.bindLong(23, song.songSwitch);
                stmt.bindLong(24, song.actionIcons);
                stmt.bindLong(25, song.payPlay);
                stmt.bindLong(26, song.payDownload);
                stmt.bindLong(27, song.alert);
                stmt.bindLong(28, song.msgId);
                stmt.bindLong(29, song.msgPay);
                stmt.bindLong(30, song.msgShare);
                stmt.bindLong(31, song.msgFav);
                stmt.bindLong(32, song.msgDownload);
                stmt.bindLong(33, song.payTrackMonth);
                stmt.bindLong(34, song.payTrackPrice);
                stmt.bindLong(35, song.payAlbumPrice);
                stmt.bindLong(36, song.payStatus);
                if (song.sosoUrl == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, song.sosoUrl);
                }
                if (song.docId == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, song.docId);
                }
                stmt.bindLong(39, song.bpm);
                stmt.bindLong(40, song.songFlag);
                stmt.bindLong(41, song.lastModified);
                stmt.bindLong(42, song.genre);
                // songKey comes from getKey() and songId from getSongId(). Together with the
                // converted songType at 45, these are the three values the read methods pass to
                // the Song constructor.
                stmt.bindLong(43, song.getKey());
                stmt.bindLong(44, song.getSongId());
                // The SongType is stored as the int from SongTypeConverter.toInt. findByIdAndType
                // converts its argument the same way, so the stored form and the queried form
                // agree.
                stmt.bindLong(45, Song.SongTypeConverter.toInt(song.getSongType()));
                // filePath is the only nested object. Its two fields fill columns 46 and 47, and a
                // null filePath leaves both columns NULL. The read methods turn a row with both
                // NULL back into a null filePath, so a null survives the round trip.
                LocalFileInfo fileInfo = song.filePath;
                if (fileInfo != null) {
                    if (fileInfo.localPath == null) {
                        stmt.bindNull(46);
                    } else {
                        stmt.bindString(46, fileInfo.localPath);
                    }
                    stmt.bindLong(47, fileInfo.localQuality);
                    // The early return is possible because 47 is the last placeholder in the
                    // INSERT. The update adapter cannot return early here, since it still has to
                    // bind the key at 48.
                    return;
                }
                // Reached only when filePath is null; both columns of the nested object are stored
                // as NULL.
                stmt.bindNull(46);
                stmt.bindNull(47);
            }
        };
        // Deletion adapter keyed only on songKey. The other fields of the Song passed in play no
        // part in choosing which row is removed.
        deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM `Song` WHERE `songKey` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, Object entity) {
                // Casts to Song and binds its key. A key that matches no row deletes nothing and
                // raises no error.
                stmt.bindLong(1, ((Song) entity).getKey());
            }
        };
        // Update adapter that rewrites the full row found by songKey. Room calls bind on it for
        // each Song passed to update or update2.
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public final String createQuery() {
                // UPDATE OR IGNORE skips a change that would break a constraint instead of failing
                // the statement. A skipped row is not counted among the changed rows that handle
                // reports.
                return "UPDATE OR IGNORE `Song` SET `name` = ?,`albumId` = ?,`albumMid` = ?,`albumName` = ?,`albumDisplayName` = ?,`singers` = ?,`mid` = ?,`mediaMid` = ?,`index` = ?,`downloadFinish` = ?,`mvid` = ?,`mvWatchId` = ?,`mvWatchType` = ?,`file` = ?,`duration` = ?,`volumeGain` = ?,`volumePeak` = ?,`volumeLra` = ?,`tryBegin` = ?,`tryEnd` = ?,`belongCD` = ?,`cdIndex` = ?,`songSwitch` = ?,`actionIcons` = ?,`payPlay` = ?,`payDownload` = ?,`alert` = ?,`msgId` = ?,`msgPay` = ?,`msgShare` = ?,`msgFav` = ?,`msgDownload` = ?,`payTrackMonth` = ?,`payTrackPrice` = ?,`payAlbumPrice` = ?,`payStatus` = ?,`sosoUrl` = ?,`docId` = ?,`bpm` = ?,`songFlag` = ?,`lastModified` = ?,`genre` = ?,`songKey` = ?,`songId` = ?,`songType` = ?,`localPath` = ?,`localQuality` = ? WHERE `songKey` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, Object entity) {
                // Positions 1 to 47 are bound exactly as in the insert adapter, so this bind must
                // follow the SET list in the same order as that one follows its column list.
                Song song = (Song) entity;
                if (song.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, song.name);
                }
                stmt.bindLong(2, song.albumId);
                if (song.albumMid == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, song.albumMid);
                }
                if (song.albumName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, song.albumName);
                }
                if (song.albumDisplayName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, song.albumDisplayName);
                }
                // The singers string is rebuilt from the current Song, so an update stores
                // whatever list the Song now holds, or NULL if the converter gives null.
                String singers = Song.SingerConverter.toString(song.getSingers());
                if (singers == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, singers);
                }
                if (song.mid == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, song.mid);
                }
                if (song.mediaMid == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, song.mediaMid);
                }
                stmt.bindLong(9, song.index);
                stmt.bindLong(10, song.downloadFinish);
                if (song.mvid == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, song.mvid);
                }
                stmt.bindLong(12, song.mvWatchId);
                stmt.bindLong(13, song.mvWatchType);
                // The file goes through the same converter as on insert, so the stored string
                // always has the format the read methods expect from toSongFile.
                String file = Song.SongFileConverter.toString(song.getFile());
                if (file == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, file);
                }
                stmt.bindLong(15, song.duration);
                stmt.bindDouble(16, song.volumeGain);
                stmt.bindDouble(17, song.volumePeak);
                stmt.bindDouble(18, song.volumeLra);
                stmt.bindLong(19, song.tryBegin);
                stmt.bindLong(20, song.tryEnd);
                stmt.bindLong(21, song.belongCD);
                if (song.cdIndex == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, song.cdIndex);
                }
                stmt.bindLong(23, song.songSwitch);
                stmt.bindLong(24, song.actionIcons);
                stmt.bindLong(25, song.payPlay);
                stmt.bindLong(26, song.payDownload);
                stmt.bindLong(27, song.alert);
                stmt.bindLong(28, song.msgId);
                stmt.bindLong(29, song.msgPay);
                stmt.bindLong(30, song.msgShare);
                stmt.bindLong(31, song.msgFav);
                stmt.bindLong(32, song.msgDownload);
                stmt.bindLong(33, song.payTrackMonth);
                stmt.bindLong(34, song.payTrackPrice);
                stmt.bindLong(35, song.payAlbumPrice);
                stmt.bindLong(36, song.payStatus);
                if (song.sosoUrl == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, song.sosoUrl);
                }
                if (song.docId == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, song.docId);
                }
                stmt.bindLong(39, song.bpm);
                stmt.bindLong(40, song.songFlag);
                stmt.bindLong(41, song.lastModified);
                stmt.bindLong(42, song.genre);
                // songKey is written back into its own column at 43 and used again at 48 to find
                // the row. Both come from the same getKey() call result, so the key never changes
                // through this statement.
                stmt.bindLong(43, song.getKey());
                stmt.bindLong(44, song.getSongId());
                stmt.bindLong(45, Song.SongTypeConverter.toInt(song.getSongType()));
                // Unlike the insert bind, this branch uses else instead of an early return. That
                // way position 48 is still bound whether filePath is null or not.
                LocalFileInfo fileInfo = song.filePath;
                if (fileInfo != null) {
                    if (fileInfo.localPath == null) {
                        stmt.bindNull(46);
                    } else {
                        stmt.bindString(46, fileInfo.localPath);
                    }
                    stmt.bindLong(47, fileInfo.localQuality);
                } else {
                    stmt.bindNull(46);
                    stmt.bindNull(47);
                }
                // Binds the WHERE argument. A key with no matching row updates nothing, and handle
                // then reports 0.
                stmt.bindLong(48, song.getKey());
            }
        };
        // Removes every row of the table. The statement has no placeholders, so the statement from
        // acquire can run without any binding.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM song";
            }
        };
        // Rewrites localPath on every row whose current localPath equals the single argument.
        // localQuality and all the other columns are left as they are.
        clearLocalPathStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "UPDATE song SET localPath= \"\" WHERE localPath=?";
            }
        };
    }

    /**
     * Runs the shared path-rewriting statement once inside a transaction. Any number of rows may
     * change, including none, and the count is not returned to the caller.
     */
    public final void clearLocalPaths(String localPath) {
        // The statement taken with acquire() is handed back through clearLocalPathStatement.release(stmt) in
        // the finally block, after __db.endTransaction(), whether the update succeeded or threw.
        SupportSQLiteStatement stmt = clearLocalPathStatement.acquire();
        __db.beginTransaction();
        try {
            // Binding NULL turns the WHERE test into localPath = NULL, which is never true in SQL,
            // so a null argument changes no row.
            if (localPath == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, localPath);
            }
            // executeUpdateDelete returns how many rows changed; that count is dropped here.
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return;
        } finally {
            __db.endTransaction();
            clearLocalPathStatement.release(stmt);
        }
    }

    /**
     * Empties the table in one transaction using the shared delete-all statement. It has the same
     * steps and the same effect as deleteAllSongs.
     */
    public final void clearSongs() {
        // The statement is acquired before the transaction begins and released after it ends, so
        // it is handed back even when the DELETE throws.
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return;
        } finally {
            __db.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    /**
     * Returns the number of rows in the table. count(*) yields exactly one row even on an empty
     * table, where the value is 0, so the fallback in count is used only if moveToFirst returns
     * false.
     */
    public final int count2() {
        int count = 0;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM song", 0);
        Cursor cursor = __db.query(query);
        try {
            // Column 0 is the single count(*) value. For a table of 12 songs, moveToFirst is true
            // and getInt(0) returns 12.
            return cursor.moveToFirst() ? cursor.getInt(0) : count;
        } finally {
            // The cursor is closed and query.release() is called in finally, so both happen even when
            // reading throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Removes the row whose songKey equals the song's key, in its own transaction. The row count
     * from handle is dropped, so callers cannot tell whether a row was found.
     */
    public final void delete(Song song) {
        __db.beginTransaction();
        try {
            deleteAdapter.handle(song);
            __db.setTransactionSuccessful();
            return;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every Song in the collection by key inside one transaction. If a delete throws part
     * way through, endTransaction runs without success being set, so the deletes already made are
     * rolled back with it.
     */
    public final void deleteAll(Collection<Song> songs) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per element on the same statement. An empty
            // collection deletes nothing. A duplicate element finds no row the second time and
            // changes nothing.
            deleteAdapter.handleMultiple(songs);
            __db.setTransactionSuccessful();
            return;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same effect as clearSongs: one DELETE of every row in a transaction, with the shared
     * statement acquired before the transaction and released after it.
     */
    public final void deleteAllSongs() {
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return;
        } finally {
            __db.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    /**
     * Returns one Song per distinct albumId among the rows whose albumName matches the pattern.
     * The argument goes to LIKE as given, so the caller adds any % or _ wildcards. SQLite's LIKE
     * ignores case for ASCII letters by default.
     */
    public final List<Song> findByAlbumName(String albumName) {
        // GROUP BY albumId collapses each album to a single row. SQLite takes the remaining
        // columns from one row of each group without a stated rule, so which song stands for an
        // album is not fixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE albumName LIKE ? GROUP BY albumId", 1);
        // With a null pattern, albumName LIKE NULL is never true, so the method returns an empty
        // list instead of throwing.
        if (albumName == null) {
            // marks the first argument as NULL
            query.bindNull(1);
        } else {
            query.bindString(1, albumName);
        }
        Cursor cursor = __db.query(query);
        List<Song> result;
        try {
            // Each column index is looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a column, so the table and this
            // list of 47 names must stay in step.
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int albumIdIndex = cursor.getColumnIndexOrThrow("albumId");
            int albumMidIndex = cursor.getColumnIndexOrThrow("albumMid");
            int albumNameIndex = cursor.getColumnIndexOrThrow("albumName");
            int albumDisplayNameIndex = cursor.getColumnIndexOrThrow("albumDisplayName");
            int singersIndex = cursor.getColumnIndexOrThrow("singers");
            int midIndex = cursor.getColumnIndexOrThrow("mid");
            int mediaMidIndex = cursor.getColumnIndexOrThrow("mediaMid");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int downloadFinishIndex = cursor.getColumnIndexOrThrow("downloadFinish");
            int mvidIndex = cursor.getColumnIndexOrThrow("mvid");
            int mvWatchIdIndex = cursor.getColumnIndexOrThrow("mvWatchId");
            int mvWatchTypeIndex = cursor.getColumnIndexOrThrow("mvWatchType");
            int fileIndex = cursor.getColumnIndexOrThrow("file");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int volumeGainIndex = cursor.getColumnIndexOrThrow("volumeGain");
            int volumePeakIndex = cursor.getColumnIndexOrThrow("volumePeak");
            int volumeLraIndex = cursor.getColumnIndexOrThrow("volumeLra");
            int tryBeginIndex = cursor.getColumnIndexOrThrow("tryBegin");
            int tryEndIndex = cursor.getColumnIndexOrThrow("tryEnd");
            int belongCDIndex = cursor.getColumnIndexOrThrow("belongCD");
            int cdIndexIndex = cursor.getColumnIndexOrThrow("cdIndex");
            int songSwitchIndex = cursor.getColumnIndexOrThrow("songSwitch");
            int actionIconsIndex = cursor.getColumnIndexOrThrow("actionIcons");
            int payPlayIndex = cursor.getColumnIndexOrThrow("payPlay");
            int payDownloadIndex = cursor.getColumnIndexOrThrow("payDownload");
            int alertIndex = cursor.getColumnIndexOrThrow("alert");
            int msgIdIndex = cursor.getColumnIndexOrThrow("msgId");
            int msgPayIndex = cursor.getColumnIndexOrThrow("msgPay");
            int msgShareIndex = cursor.getColumnIndexOrThrow("msgShare");
            int msgFavIndex = cursor.getColumnIndexOrThrow("msgFav");
            int msgDownloadIndex = cursor.getColumnIndexOrThrow("msgDownload");
            int payTrackMonthIndex = cursor.getColumnIndexOrThrow("payTrackMonth");
            int payTrackPriceIndex = cursor.getColumnIndexOrThrow("payTrackPrice");
            int payAlbumPriceIndex = cursor.getColumnIndexOrThrow("payAlbumPrice");
            int payStatusIndex = cursor.getColumnIndexOrThrow("payStatus");
            int sosoUrlIndex = cursor.getColumnIndexOrThrow("sosoUrl");
            int docIdIndex = cursor.getColumnIndexOrThrow("docId");
            int bpmIndex = cursor.getColumnIndexOrThrow("bpm");
            int songFlagIndex = cursor.getColumnIndexOrThrow("songFlag");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int songKeyIndex = cursor.getColumnIndexOrThrow("songKey");
            int songIdIndex = cursor.getColumnIndexOrThrow("songId");
            int songTypeIndex = cursor.getColumnIndexOrThrow("songType");
            int localPathIndex = cursor.getColumnIndexOrThrow("localPath");
            int localQualityIndex = cursor.getColumnIndexOrThrow("localQuality");
            // getCount gives the row count up front, which sizes the list so it does not grow
            // while rows are added.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The key, id and type are read first because they are the only values the Song
                // constructor takes. Every other field is assigned after the object exists.
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                // filePath is left null only when both columns are NULL, which mirrors how the
                // adapters bind a null filePath. A row with only one of them NULL still gets a
                // LocalFileInfo; a NULL localPath with localQuality 3 gives LocalFileInfo(null,
                // 3).
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                Song song = new Song(songKey, songId, songType);
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                // Singers and file run through the same converters as on write, in reverse, and
                // are applied through setters instead of direct field assignment.
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.mid = cursor.getString(midIndex);
                song.mediaMid = cursor.getString(mediaMidIndex);
                song.index = cursor.getInt(indexIndex);
                song.downloadFinish = cursor.getInt(downloadFinishIndex);
                song.mvid = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.mvWatchType = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLra = cursor.getDouble(volumeLraIndex);
                song.tryBegin = cursor.getInt(tryBeginIndex);
                song.tryEnd = cursor.getInt(tryEndIndex);
                song.belongCD = cursor.getInt(belongCDIndex);
                song.cdIndex = cursor.getString(cdIndexIndex);
                song.songSwitch = cursor.getInt(songSwitchIndex);
                song.actionIcons = cursor.getInt(actionIconsIndex);
                song.payPlay = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.alert = cursor.getInt(alertIndex);
                song.msgId = cursor.getInt(msgIdIndex);
                song.msgPay = cursor.getInt(msgPayIndex);
                song.msgShare = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgDownload = cursor.getInt(msgDownloadIndex);
                song.payTrackMonth = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.payAlbumPrice = cursor.getInt(payAlbumPriceIndex);
                song.payStatus = cursor.getInt(payStatusIndex);
                song.sosoUrl = cursor.getString(sosoUrlIndex);
                song.docId = cursor.getString(docIdIndex);
                song.bpm = cursor.getLong(bpmIndex);
                song.songFlag = cursor.getInt(songFlagIndex);
                song.lastModified = cursor.getLong(lastModifiedIndex);
                song.genre = cursor.getInt(genreIndex);
                // filePath is assigned last, from the LocalFileInfo built before the Song was
                // constructed.
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            // The cursor is closed and the query released on both the normal and the throwing
            // path. The list is returned only after both have happened.
            cursor.close();
            query.release();
        }
        return result;
    }

    /**
     * Returns every row that satisfies the singers condition, built into Songs the same way as in
     * findByAlbumName but with no grouping. Rows come back in whatever order SQLite produces,
     * since the query has no ORDER BY.
     */
    public final List<Song> findBySinger(String singer) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE singers LIKE \"'name'=\" + ?", 1);
        if (singer == null) {
            // marks the first argument as NULL
            query.bindNull(1);
        } else {
            query.bindString(1, singer);
        }
        // The query runs with the singer argument, or NULL, already bound as its only parameter.
        Cursor cursor = __db.query(query);
        List<Song> result;
        try {
            // Same 47 name lookups as the other readers. A column missing from the result stops
            // the method here with an exception, before any Song is built.
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int albumIdIndex = cursor.getColumnIndexOrThrow("albumId");
            int albumMidIndex = cursor.getColumnIndexOrThrow("albumMid");
            int albumNameIndex = cursor.getColumnIndexOrThrow("albumName");
            int albumDisplayNameIndex = cursor.getColumnIndexOrThrow("albumDisplayName");
            int singersIndex = cursor.getColumnIndexOrThrow("singers");
            int midIndex = cursor.getColumnIndexOrThrow("mid");
            int mediaMidIndex = cursor.getColumnIndexOrThrow("mediaMid");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int downloadFinishIndex = cursor.getColumnIndexOrThrow("downloadFinish");
            int mvidIndex = cursor.getColumnIndexOrThrow("mvid");
            int mvWatchIdIndex = cursor.getColumnIndexOrThrow("mvWatchId");
            int mvWatchTypeIndex = cursor.getColumnIndexOrThrow("mvWatchType");
            int fileIndex = cursor.getColumnIndexOrThrow("file");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int volumeGainIndex = cursor.getColumnIndexOrThrow("volumeGain");
            int volumePeakIndex = cursor.getColumnIndexOrThrow("volumePeak");
            int volumeLraIndex = cursor.getColumnIndexOrThrow("volumeLra");
            int tryBeginIndex = cursor.getColumnIndexOrThrow("tryBegin");
            int tryEndIndex = cursor.getColumnIndexOrThrow("tryEnd");
            int belongCDIndex = cursor.getColumnIndexOrThrow("belongCD");
            int cdIndexIndex = cursor.getColumnIndexOrThrow("cdIndex");
            int songSwitchIndex = cursor.getColumnIndexOrThrow("songSwitch");
            int actionIconsIndex = cursor.getColumnIndexOrThrow("actionIcons");
            int payPlayIndex = cursor.getColumnIndexOrThrow("payPlay");
            int payDownloadIndex = cursor.getColumnIndexOrThrow("payDownload");
            int alertIndex = cursor.getColumnIndexOrThrow("alert");
            int msgIdIndex = cursor.getColumnIndexOrThrow("msgId");
            int msgPayIndex = cursor.getColumnIndexOrThrow("msgPay");
            int msgShareIndex = cursor.getColumnIndexOrThrow("msgShare");
            int msgFavIndex = cursor.getColumnIndexOrThrow("msgFav");
            int msgDownloadIndex = cursor.getColumnIndexOrThrow("msgDownload");
            int payTrackMonthIndex = cursor.getColumnIndexOrThrow("payTrackMonth");
            int payTrackPriceIndex = cursor.getColumnIndexOrThrow("payTrackPrice");
            int payAlbumPriceIndex = cursor.getColumnIndexOrThrow("payAlbumPrice");
            int payStatusIndex = cursor.getColumnIndexOrThrow("payStatus");
            int sosoUrlIndex = cursor.getColumnIndexOrThrow("sosoUrl");
            int docIdIndex = cursor.getColumnIndexOrThrow("docId");
            int bpmIndex = cursor.getColumnIndexOrThrow("bpm");
            int songFlagIndex = cursor.getColumnIndexOrThrow("songFlag");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int songKeyIndex = cursor.getColumnIndexOrThrow("songKey");
            int songIdIndex = cursor.getColumnIndexOrThrow("songId");
            int songTypeIndex = cursor.getColumnIndexOrThrow("songType");
            int localPathIndex = cursor.getColumnIndexOrThrow("localPath");
            int localQualityIndex = cursor.getColumnIndexOrThrow("localQuality");
            // The list starts at the cursor's row count; with no matching rows it stays empty and
            // is still returned, never null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                // Both NULL means the stored Song had no filePath. In every other case the two
                // columns are wrapped in a new LocalFileInfo.
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                Song song = new Song(songKey, songId, songType);
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                // The singers column is turned back into a list through toSingers. The stored text
                // is not checked against the singer argument again in Java.
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.mid = cursor.getString(midIndex);
                song.mediaMid = cursor.getString(mediaMidIndex);
                song.index = cursor.getInt(indexIndex);
                song.downloadFinish = cursor.getInt(downloadFinishIndex);
                song.mvid = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.mvWatchType = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLra = cursor.getDouble(volumeLraIndex);
                song.tryBegin = cursor.getInt(tryBeginIndex);
                song.tryEnd = cursor.getInt(tryEndIndex);
                song.belongCD = cursor.getInt(belongCDIndex);
                song.cdIndex = cursor.getString(cdIndexIndex);
                song.songSwitch = cursor.getInt(songSwitchIndex);
                song.actionIcons = cursor.getInt(actionIconsIndex);
                song.payPlay = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.alert = cursor.getInt(alertIndex);
                song.msgId = cursor.getInt(msgIdIndex);
                song.msgPay = cursor.getInt(msgPayIndex);
                song.msgShare = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgDownload = cursor.getInt(msgDownloadIndex);
                song.payTrackMonth = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.payAlbumPrice = cursor.getInt(payAlbumPriceIndex);
                song.payStatus = cursor.getInt(payStatusIndex);
                song.sosoUrl = cursor.getString(sosoUrlIndex);
                song.docId = cursor.getString(docIdIndex);
                song.bpm = cursor.getLong(bpmIndex);
                song.songFlag = cursor.getInt(songFlagIndex);
                song.lastModified = cursor.getLong(lastModifiedIndex);
                song.genre = cursor.getInt(genreIndex);
                // Each Song is complete before it is added, so the list never holds a partly
                // filled object.
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            // Runs even if a converter or getter throws inside the loop. In that case no list is
            // returned and the exception reaches the caller.
            cursor.close();
            query.release();
        }
        return result;
    }

    /**
     * Looks up at most one song by its id and its type together. The type is converted with
     * SongTypeConverter.toInt to match how the adapters store it. Returns null when no row
     * matches.
     */
    public final Song findByIdAndType(long songId, SongType songType) {
        // LIMIT 1 stops after the first match. With several rows sharing the same id and type and
        // no ORDER BY, which one is returned is not fixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM song WHERE songId = ? AND songType = ? LIMIT 1", 2);
        // Positions 1 and 2 follow the order of the placeholders in the SQL: songId first, then
        // the converted songType.
        query.bindLong(1, songId);
        query.bindLong(2, Song.SongTypeConverter.toInt(songType));
        Cursor cursor = __db.query(query);
        Song song;
        try {
            // The indexes are resolved even when the result turns out empty, since the lookups
            // come before moveToFirst.
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int albumIdIndex = cursor.getColumnIndexOrThrow("albumId");
            int albumMidIndex = cursor.getColumnIndexOrThrow("albumMid");
            int albumNameIndex = cursor.getColumnIndexOrThrow("albumName");
            int albumDisplayNameIndex = cursor.getColumnIndexOrThrow("albumDisplayName");
            int singersIndex = cursor.getColumnIndexOrThrow("singers");
            int midIndex = cursor.getColumnIndexOrThrow("mid");
            int mediaMidIndex = cursor.getColumnIndexOrThrow("mediaMid");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int downloadFinishIndex = cursor.getColumnIndexOrThrow("downloadFinish");
            int mvidIndex = cursor.getColumnIndexOrThrow("mvid");
            int mvWatchIdIndex = cursor.getColumnIndexOrThrow("mvWatchId");
            int mvWatchTypeIndex = cursor.getColumnIndexOrThrow("mvWatchType");
            int fileIndex = cursor.getColumnIndexOrThrow("file");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int volumeGainIndex = cursor.getColumnIndexOrThrow("volumeGain");
            int volumePeakIndex = cursor.getColumnIndexOrThrow("volumePeak");
            int volumeLraIndex = cursor.getColumnIndexOrThrow("volumeLra");
            int tryBeginIndex = cursor.getColumnIndexOrThrow("tryBegin");
            int tryEndIndex = cursor.getColumnIndexOrThrow("tryEnd");
            int belongCDIndex = cursor.getColumnIndexOrThrow("belongCD");
            int cdIndexIndex = cursor.getColumnIndexOrThrow("cdIndex");
            int songSwitchIndex = cursor.getColumnIndexOrThrow("songSwitch");
            int actionIconsIndex = cursor.getColumnIndexOrThrow("actionIcons");
            int payPlayIndex = cursor.getColumnIndexOrThrow("payPlay");
            int payDownloadIndex = cursor.getColumnIndexOrThrow("payDownload");
            int alertIndex = cursor.getColumnIndexOrThrow("alert");
            int msgIdIndex = cursor.getColumnIndexOrThrow("msgId");
            int msgPayIndex = cursor.getColumnIndexOrThrow("msgPay");
            int msgShareIndex = cursor.getColumnIndexOrThrow("msgShare");
            int msgFavIndex = cursor.getColumnIndexOrThrow("msgFav");
            int msgDownloadIndex = cursor.getColumnIndexOrThrow("msgDownload");
            int payTrackMonthIndex = cursor.getColumnIndexOrThrow("payTrackMonth");
            int payTrackPriceIndex = cursor.getColumnIndexOrThrow("payTrackPrice");
            int payAlbumPriceIndex = cursor.getColumnIndexOrThrow("payAlbumPrice");
            int payStatusIndex = cursor.getColumnIndexOrThrow("payStatus");
            int sosoUrlIndex = cursor.getColumnIndexOrThrow("sosoUrl");
            int docIdIndex = cursor.getColumnIndexOrThrow("docId");
            int bpmIndex = cursor.getColumnIndexOrThrow("bpm");
            int songFlagIndex = cursor.getColumnIndexOrThrow("songFlag");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int songKeyIndex = cursor.getColumnIndexOrThrow("songKey");
            int songIdIndex = cursor.getColumnIndexOrThrow("songId");
            int songTypeIndex = cursor.getColumnIndexOrThrow("songType");
            int localPathIndex = cursor.getColumnIndexOrThrow("localPath");
            int localQualityIndex = cursor.getColumnIndexOrThrow("localQuality");
            // moveToFirst is false on an empty result, which leaves song null, and that null is
            // what the method returns.
            boolean hasRow = cursor.moveToFirst();
            song = null;
            if (hasRow) {
                long rowSongKey = cursor.getLong(songKeyIndex);
                long rowSongId = cursor.getLong(songIdIndex);
                // The Song is built from the stored key, id and type of the row, not from the
                // method arguments, so the returned object reflects the values in the table.
                SongType rowSongType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                song = new Song(rowSongKey, rowSongId, rowSongType);
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.mid = cursor.getString(midIndex);
                song.mediaMid = cursor.getString(mediaMidIndex);
                song.index = cursor.getInt(indexIndex);
                song.downloadFinish = cursor.getInt(downloadFinishIndex);
                song.mvid = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.mvWatchType = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLra = cursor.getDouble(volumeLraIndex);
                song.tryBegin = cursor.getInt(tryBeginIndex);
                song.tryEnd = cursor.getInt(tryEndIndex);
                song.belongCD = cursor.getInt(belongCDIndex);
                song.cdIndex = cursor.getString(cdIndexIndex);
                song.songSwitch = cursor.getInt(songSwitchIndex);
                song.actionIcons = cursor.getInt(actionIconsIndex);
                song.payPlay = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.alert = cursor.getInt(alertIndex);
                song.msgId = cursor.getInt(msgIdIndex);
                song.msgPay = cursor.getInt(msgPayIndex);
                song.msgShare = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgDownload = cursor.getInt(msgDownloadIndex);
                song.payTrackMonth = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.payAlbumPrice = cursor.getInt(payAlbumPriceIndex);
                song.payStatus = cursor.getInt(payStatusIndex);
                song.sosoUrl = cursor.getString(sosoUrlIndex);
                song.docId = cursor.getString(docIdIndex);
                song.bpm = cursor.getLong(bpmIndex);
                song.songFlag = cursor.getInt(songFlagIndex);
                song.lastModified = cursor.getLong(lastModifiedIndex);
                song.genre = cursor.getInt(genreIndex);
                // After this the Song matches the row column for column, as in the list readers.
                song.filePath = fileInfo;
            }
        } finally {
            // The cursor is closed and the query released whether a row was found or not.
            cursor.close();
            query.release();
        }
        return song;
    }

    /**
     * Returns the song stored under songKey, or null if there is none. The query has no LIMIT, but
     * only the first row, if any, is read into a Song.
     */
    public final Song findByKey(long songKey) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM song WHERE songKey = ?", 1);
        // The key is the only argument and fills the single placeholder.
        query.bindLong(1, songKey);
        Cursor cursor = __db.query(query);
        Song song;
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int albumIdIndex = cursor.getColumnIndexOrThrow("albumId");
            int albumMidIndex = cursor.getColumnIndexOrThrow("albumMid");
            int albumNameIndex = cursor.getColumnIndexOrThrow("albumName");
            int albumDisplayNameIndex = cursor.getColumnIndexOrThrow("albumDisplayName");
            int singersIndex = cursor.getColumnIndexOrThrow("singers");
            int midIndex = cursor.getColumnIndexOrThrow("mid");
            int mediaMidIndex = cursor.getColumnIndexOrThrow("mediaMid");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int downloadFinishIndex = cursor.getColumnIndexOrThrow("downloadFinish");
            int mvidIndex = cursor.getColumnIndexOrThrow("mvid");
            int mvWatchIdIndex = cursor.getColumnIndexOrThrow("mvWatchId");
            int mvWatchTypeIndex = cursor.getColumnIndexOrThrow("mvWatchType");
            int fileIndex = cursor.getColumnIndexOrThrow("file");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int volumeGainIndex = cursor.getColumnIndexOrThrow("volumeGain");
            int volumePeakIndex = cursor.getColumnIndexOrThrow("volumePeak");
            int volumeLraIndex = cursor.getColumnIndexOrThrow("volumeLra");
            int tryBeginIndex = cursor.getColumnIndexOrThrow("tryBegin");
            int tryEndIndex = cursor.getColumnIndexOrThrow("tryEnd");
            int belongCDIndex = cursor.getColumnIndexOrThrow("belongCD");
            int cdIndexIndex = cursor.getColumnIndexOrThrow("cdIndex");
            int songSwitchIndex = cursor.getColumnIndexOrThrow("songSwitch");
            int actionIconsIndex = cursor.getColumnIndexOrThrow("actionIcons");
            int payPlayIndex = cursor.getColumnIndexOrThrow("payPlay");
            int payDownloadIndex = cursor.getColumnIndexOrThrow("payDownload");
            int alertIndex = cursor.getColumnIndexOrThrow("alert");
            int msgIdIndex = cursor.getColumnIndexOrThrow("msgId");
            int msgPayIndex = cursor.getColumnIndexOrThrow("msgPay");
            int msgShareIndex = cursor.getColumnIndexOrThrow("msgShare");
            int msgFavIndex = cursor.getColumnIndexOrThrow("msgFav");
            int msgDownloadIndex = cursor.getColumnIndexOrThrow("msgDownload");
            int payTrackMonthIndex = cursor.getColumnIndexOrThrow("payTrackMonth");
            int payTrackPriceIndex = cursor.getColumnIndexOrThrow("payTrackPrice");
            int payAlbumPriceIndex = cursor.getColumnIndexOrThrow("payAlbumPrice");
            int payStatusIndex = cursor.getColumnIndexOrThrow("payStatus");
            int sosoUrlIndex = cursor.getColumnIndexOrThrow("sosoUrl");
            int docIdIndex = cursor.getColumnIndexOrThrow("docId");
            int bpmIndex = cursor.getColumnIndexOrThrow("bpm");
            int songFlagIndex = cursor.getColumnIndexOrThrow("songFlag");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int songKeyIndex = cursor.getColumnIndexOrThrow("songKey");
            int songIdIndex = cursor.getColumnIndexOrThrow("songId");
            int songTypeIndex = cursor.getColumnIndexOrThrow("songType");
            int localPathIndex = cursor.getColumnIndexOrThrow("localPath");
            int localQualityIndex = cursor.getColumnIndexOrThrow("localQuality");
            // Any rows after the first are left unread; the cursor is closed in finally
            // regardless.
            boolean hasRow = cursor.moveToFirst();
            song = null;
            if (hasRow) {
                long rowSongKey = cursor.getLong(songKeyIndex);
                long rowSongId = cursor.getLong(songIdIndex);
                // The type is read from the row and converted back to a SongType, so the returned
                // Song carries its stored type.
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                // The constructor takes the key read back from the row; this equals the argument,
                // because the WHERE clause matched on it.
                song = new Song(rowSongKey, rowSongId, songType);
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.mid = cursor.getString(midIndex);
                song.mediaMid = cursor.getString(mediaMidIndex);
                song.index = cursor.getInt(indexIndex);
                song.downloadFinish = cursor.getInt(downloadFinishIndex);
                song.mvid = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.mvWatchType = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLra = cursor.getDouble(volumeLraIndex);
                song.tryBegin = cursor.getInt(tryBeginIndex);
                song.tryEnd = cursor.getInt(tryEndIndex);
                song.belongCD = cursor.getInt(belongCDIndex);
                song.cdIndex = cursor.getString(cdIndexIndex);
                song.songSwitch = cursor.getInt(songSwitchIndex);
                song.actionIcons = cursor.getInt(actionIconsIndex);
                song.payPlay = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.alert = cursor.getInt(alertIndex);
                song.msgId = cursor.getInt(msgIdIndex);
                song.msgPay = cursor.getInt(msgPayIndex);
                song.msgShare = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgDownload = cursor.getInt(msgDownloadIndex);
                song.payTrackMonth = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.payAlbumPrice = cursor.getInt(payAlbumPriceIndex);
                song.payStatus = cursor.getInt(payStatusIndex);
                song.sosoUrl = cursor.getString(sosoUrlIndex);
                song.docId = cursor.getString(docIdIndex);
                song.bpm = cursor.getLong(bpmIndex);
                song.songFlag = cursor.getInt(songFlagIndex);
                song.lastModified = cursor.getLong(lastModifiedIndex);
                song.genre = cursor.getInt(genreIndex);
                // The nested file info is set last, after every plain column has been copied.
                song.filePath = fileInfo;
            }
        } finally {
            // Closing and releasing here also covers the path where getColumnIndexOrThrow threw
            // above.
            cursor.close();
            query.release();
        }
        return song;
    }

    /**
     * Fetches every row whose songKey is among songKeys, building the IN list with one placeholder
     * per element. For songKeys {7, 9} the SQL becomes SELECT * FROM song WHERE `songKey` IN
     * (?,?), with 7 bound at 1 and 9 at 2. A null array throws NullPointerException at
     * songKeys.length.
     */
    @Override
    public final List<Song> findByKeys(long[] songKeys) {
        // StringUtil supplies the builder. appendPlaceholders then writes length question marks
        // separated by commas, so an array of 3 keys gives ?,?,?.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM song WHERE `songKey` IN (");
        int length = songKeys.length;
        StringUtil.appendPlaceholders(builder, length);
        // The query is acquired with as many arguments as placeholders were just written. For an
        // empty array the list is IN (), which SQLite accepts and which matches no row, so the
        // result is an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").toString(), length + 0);
        // Bind positions start at 1 and advance by one per key, in array order.
        int argIndex = 1;
        for (long songKey : songKeys) {
            query.bindLong(argIndex, songKey);
            argIndex++;
        }
        // Rows come back in SQLite's order, not in the order of songKeys. A key listed twice still
        // yields its row once, because IN tests membership. Keys with no row are simply absent
        // from the result.
        Cursor cursor = __db.query(query);
        List<Song> result;
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int albumIdIndex = cursor.getColumnIndexOrThrow("albumId");
            int albumMidIndex = cursor.getColumnIndexOrThrow("albumMid");
            int albumNameIndex = cursor.getColumnIndexOrThrow("albumName");
            int albumDisplayNameIndex = cursor.getColumnIndexOrThrow("albumDisplayName");
            int singersIndex = cursor.getColumnIndexOrThrow("singers");
            int midIndex = cursor.getColumnIndexOrThrow("mid");
            int mediaMidIndex = cursor.getColumnIndexOrThrow("mediaMid");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int downloadFinishIndex = cursor.getColumnIndexOrThrow("downloadFinish");
            int mvidIndex = cursor.getColumnIndexOrThrow("mvid");
            int mvWatchIdIndex = cursor.getColumnIndexOrThrow("mvWatchId");
            int mvWatchTypeIndex = cursor.getColumnIndexOrThrow("mvWatchType");
            int fileIndex = cursor.getColumnIndexOrThrow("file");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int volumeGainIndex = cursor.getColumnIndexOrThrow("volumeGain");
            int volumePeakIndex = cursor.getColumnIndexOrThrow("volumePeak");
            int volumeLraIndex = cursor.getColumnIndexOrThrow("volumeLra");
            int tryBeginIndex = cursor.getColumnIndexOrThrow("tryBegin");
            int tryEndIndex = cursor.getColumnIndexOrThrow("tryEnd");
            int belongCDIndex = cursor.getColumnIndexOrThrow("belongCD");
            int cdIndexIndex = cursor.getColumnIndexOrThrow("cdIndex");
            int songSwitchIndex = cursor.getColumnIndexOrThrow("songSwitch");
            int actionIconsIndex = cursor.getColumnIndexOrThrow("actionIcons");
            int payPlayIndex = cursor.getColumnIndexOrThrow("payPlay");
            int payDownloadIndex = cursor.getColumnIndexOrThrow("payDownload");
            int alertIndex = cursor.getColumnIndexOrThrow("alert");
            int msgIdIndex = cursor.getColumnIndexOrThrow("msgId");
            int msgPayIndex = cursor.getColumnIndexOrThrow("msgPay");
            int msgShareIndex = cursor.getColumnIndexOrThrow("msgShare");
            int msgFavIndex = cursor.getColumnIndexOrThrow("msgFav");
            int msgDownloadIndex = cursor.getColumnIndexOrThrow("msgDownload");
            int payTrackMonthIndex = cursor.getColumnIndexOrThrow("payTrackMonth");
            int payTrackPriceIndex = cursor.getColumnIndexOrThrow("payTrackPrice");
            int payAlbumPriceIndex = cursor.getColumnIndexOrThrow("payAlbumPrice");
            int payStatusIndex = cursor.getColumnIndexOrThrow("payStatus");
            int sosoUrlIndex = cursor.getColumnIndexOrThrow("sosoUrl");
            int docIdIndex = cursor.getColumnIndexOrThrow("docId");
            int bpmIndex = cursor.getColumnIndexOrThrow("bpm");
            int songFlagIndex = cursor.getColumnIndexOrThrow("songFlag");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int songKeyIndex = cursor.getColumnIndexOrThrow("songKey");
            int songIdIndex = cursor.getColumnIndexOrThrow("songId");
            int songTypeIndex = cursor.getColumnIndexOrThrow("songType");
            int localPathIndex = cursor.getColumnIndexOrThrow("localPath");
            int localQualityIndex = cursor.getColumnIndexOrThrow("localQuality");
            // The list length equals the number of distinct stored keys found, which can be
            // smaller than songKeys.length.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                // Same null rule as the other readers: both columns NULL means no LocalFileInfo.
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                // Each returned Song keeps the songKey read from the row, which lets callers match
                // results back to their requested keys.
                Song song = new Song(songKey, songId, songType);
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.mid = cursor.getString(midIndex);
                song.mediaMid = cursor.getString(mediaMidIndex);
                song.index = cursor.getInt(indexIndex);
                song.downloadFinish = cursor.getInt(downloadFinishIndex);
                song.mvid = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.mvWatchType = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLra = cursor.getDouble(volumeLraIndex);
                song.tryBegin = cursor.getInt(tryBeginIndex);
                song.tryEnd = cursor.getInt(tryEndIndex);
                song.belongCD = cursor.getInt(belongCDIndex);
                song.cdIndex = cursor.getString(cdIndexIndex);
                song.songSwitch = cursor.getInt(songSwitchIndex);
                song.actionIcons = cursor.getInt(actionIconsIndex);
                song.payPlay = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.alert = cursor.getInt(alertIndex);
                song.msgId = cursor.getInt(msgIdIndex);
                song.msgPay = cursor.getInt(msgPayIndex);
                song.msgShare = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgDownload = cursor.getInt(msgDownloadIndex);
                song.payTrackMonth = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.payAlbumPrice = cursor.getInt(payAlbumPriceIndex);
                song.payStatus = cursor.getInt(payStatusIndex);
                song.sosoUrl = cursor.getString(sosoUrlIndex);
                song.docId = cursor.getString(docIdIndex);
                song.bpm = cursor.getLong(bpmIndex);
                song.songFlag = cursor.getInt(songFlagIndex);
                song.lastModified = cursor.getLong(lastModifiedIndex);
                song.genre = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            // Resources are freed before the list is returned, on the normal and the throwing path
            // alike.
            cursor.close();
            query.release();
        }
        return result;
    }

    /**
     * Returns every row, sorted by the index column in ascending order. Rows with equal index
     * values have no fixed order among themselves.
     */
    public final List<Song> getAll() {
        // index is quoted with backticks because INDEX is an SQL keyword. The same name, unquoted,
        // finds the column through getColumnIndexOrThrow below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM song ORDER BY `index` ASC", 0);
        Cursor cursor = __db.query(query);
        List<Song> result;
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int albumIdIndex = cursor.getColumnIndexOrThrow("albumId");
            int albumMidIndex = cursor.getColumnIndexOrThrow("albumMid");
            int albumNameIndex = cursor.getColumnIndexOrThrow("albumName");
            int albumDisplayNameIndex = cursor.getColumnIndexOrThrow("albumDisplayName");
            int singersIndex = cursor.getColumnIndexOrThrow("singers");
            int midIndex = cursor.getColumnIndexOrThrow("mid");
            int mediaMidIndex = cursor.getColumnIndexOrThrow("mediaMid");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int downloadFinishIndex = cursor.getColumnIndexOrThrow("downloadFinish");
            int mvidIndex = cursor.getColumnIndexOrThrow("mvid");
            int mvWatchIdIndex = cursor.getColumnIndexOrThrow("mvWatchId");
            int mvWatchTypeIndex = cursor.getColumnIndexOrThrow("mvWatchType");
            int fileIndex = cursor.getColumnIndexOrThrow("file");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int volumeGainIndex = cursor.getColumnIndexOrThrow("volumeGain");
            int volumePeakIndex = cursor.getColumnIndexOrThrow("volumePeak");
            int volumeLraIndex = cursor.getColumnIndexOrThrow("volumeLra");
            int tryBeginIndex = cursor.getColumnIndexOrThrow("tryBegin");
            int tryEndIndex = cursor.getColumnIndexOrThrow("tryEnd");
            int belongCDIndex = cursor.getColumnIndexOrThrow("belongCD");
            int cdIndexIndex = cursor.getColumnIndexOrThrow("cdIndex");
            int songSwitchIndex = cursor.getColumnIndexOrThrow("songSwitch");
            int actionIconsIndex = cursor.getColumnIndexOrThrow("actionIcons");
            int payPlayIndex = cursor.getColumnIndexOrThrow("payPlay");
            int payDownloadIndex = cursor.getColumnIndexOrThrow("payDownload");
            int alertIndex = cursor.getColumnIndexOrThrow("alert");
            int msgIdIndex = cursor.getColumnIndexOrThrow("msgId");
            int msgPayIndex = cursor.getColumnIndexOrThrow("msgPay");
            int msgShareIndex = cursor.getColumnIndexOrThrow("msgShare");
            int msgFavIndex = cursor.getColumnIndexOrThrow("msgFav");
            int msgDownloadIndex = cursor.getColumnIndexOrThrow("msgDownload");
            int payTrackMonthIndex = cursor.getColumnIndexOrThrow("payTrackMonth");
            int payTrackPriceIndex = cursor.getColumnIndexOrThrow("payTrackPrice");
            int payAlbumPriceIndex = cursor.getColumnIndexOrThrow("payAlbumPrice");
            int payStatusIndex = cursor.getColumnIndexOrThrow("payStatus");
            int sosoUrlIndex = cursor.getColumnIndexOrThrow("sosoUrl");
            int docIdIndex = cursor.getColumnIndexOrThrow("docId");
            int bpmIndex = cursor.getColumnIndexOrThrow("bpm");
            int songFlagIndex = cursor.getColumnIndexOrThrow("songFlag");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int songKeyIndex = cursor.getColumnIndexOrThrow("songKey");
            int songIdIndex = cursor.getColumnIndexOrThrow("songId");
            int songTypeIndex = cursor.getColumnIndexOrThrow("songType");
            int localPathIndex = cursor.getColumnIndexOrThrow("localPath");
            int localQualityIndex = cursor.getColumnIndexOrThrow("localQuality");
            // On an empty table the cursor has no rows and an empty list is returned.
            result = new ArrayList<>(cursor.getCount());
            // moveToNext steps from before the first row, so the first call lands on row 0 and the
            // loop ends once the last row has been read.
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                // localPath and localQuality are tested together; a single NULL is not enough to
                // drop the file info.
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                Song song = new Song(songKey, songId, songType);
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.mid = cursor.getString(midIndex);
                song.mediaMid = cursor.getString(mediaMidIndex);
                // The sort key is also copied into the Song, so callers can see the order the list
                // was built in.
                song.index = cursor.getInt(indexIndex);
                song.downloadFinish = cursor.getInt(downloadFinishIndex);
                song.mvid = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.mvWatchType = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLra = cursor.getDouble(volumeLraIndex);
                song.tryBegin = cursor.getInt(tryBeginIndex);
                song.tryEnd = cursor.getInt(tryEndIndex);
                song.belongCD = cursor.getInt(belongCDIndex);
                song.cdIndex = cursor.getString(cdIndexIndex);
                song.songSwitch = cursor.getInt(songSwitchIndex);
                song.actionIcons = cursor.getInt(actionIconsIndex);
                song.payPlay = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.alert = cursor.getInt(alertIndex);
                song.msgId = cursor.getInt(msgIdIndex);
                song.msgPay = cursor.getInt(msgPayIndex);
                song.msgShare = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgDownload = cursor.getInt(msgDownloadIndex);
                song.payTrackMonth = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.payAlbumPrice = cursor.getInt(payAlbumPriceIndex);
                song.payStatus = cursor.getInt(payStatusIndex);
                song.sosoUrl = cursor.getString(sosoUrlIndex);
                song.docId = cursor.getString(docIdIndex);
                song.bpm = cursor.getLong(bpmIndex);
                song.songFlag = cursor.getInt(songFlagIndex);
                song.lastModified = cursor.getLong(lastModifiedIndex);
                song.genre = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            // Closing the cursor here releases its window, and query.release hands the
            // RoomSQLiteQuery back to Room's pool.
            cursor.close();
            query.release();
        }
        return result;
    }

    /**
     * Inserts one Song in its own transaction and returns the row id from insertAndReturnId.
     * Because the INSERT uses OR IGNORE, a row that conflicts is not written, and the id returned
     * is then -1.
     */
    @Override
    public final long insert(Song song) {
        __db.beginTransaction();
        try {
            // The id is captured before setTransactionSuccessful, so it is returned only once the
            // transaction has been marked for commit.
            long id = insertAdapter.insertAndReturnId(song);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts the whole collection in one transaction. The returned array has one id per element,
     * in the collection's iteration order, with -1 for each element the OR IGNORE clause skipped.
     * An empty collection gives an empty array.
     */
    public final long[] insertAll(Collection<Song> songs) {
        __db.beginTransaction();
        try {
            // insertAndReturnIdsArray binds and runs the shared insert statement once per element.
            // If one element throws, none of the batch is committed.
            long[] value = insertAdapter.insertAndReturnIdsArray(songs);
            __db.setTransactionSuccessful();
            return value;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns at most limit songs whose name matches the LIKE pattern. The pattern is taken as
     * given, so any wildcards are the caller's. SQLite treats a negative limit as no limit, and a
     * limit of 0 returns an empty list.
     */
    public final List<Song> searchByName(String name, int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Song WHERE name LIKE ? LIMIT ?", 2);
        // A null name makes the LIKE test never true, so the result is empty whatever the limit
        // is.
        if (name == null) {
            // marks the first argument as NULL
            query.bindNull(1);
        } else {
            query.bindString(1, name);
        }
        // limit fills the second placeholder, after the pattern, matching the order of the two ?
        // marks in the SQL.
        query.bindLong(2, limit);
        Cursor cursor = __db.query(query);
        List<Song> result;
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int albumIdIndex = cursor.getColumnIndexOrThrow("albumId");
            int albumMidIndex = cursor.getColumnIndexOrThrow("albumMid");
            int albumNameIndex = cursor.getColumnIndexOrThrow("albumName");
            int albumDisplayNameIndex = cursor.getColumnIndexOrThrow("albumDisplayName");
            int singersIndex = cursor.getColumnIndexOrThrow("singers");
            int midIndex = cursor.getColumnIndexOrThrow("mid");
            int mediaMidIndex = cursor.getColumnIndexOrThrow("mediaMid");
            int indexIndex = cursor.getColumnIndexOrThrow("index");
            int downloadFinishIndex = cursor.getColumnIndexOrThrow("downloadFinish");
            int mvidIndex = cursor.getColumnIndexOrThrow("mvid");
            int mvWatchIdIndex = cursor.getColumnIndexOrThrow("mvWatchId");
            int mvWatchTypeIndex = cursor.getColumnIndexOrThrow("mvWatchType");
            int fileIndex = cursor.getColumnIndexOrThrow("file");
            int durationIndex = cursor.getColumnIndexOrThrow("duration");
            int volumeGainIndex = cursor.getColumnIndexOrThrow("volumeGain");
            int volumePeakIndex = cursor.getColumnIndexOrThrow("volumePeak");
            int volumeLraIndex = cursor.getColumnIndexOrThrow("volumeLra");
            int tryBeginIndex = cursor.getColumnIndexOrThrow("tryBegin");
            int tryEndIndex = cursor.getColumnIndexOrThrow("tryEnd");
            int belongCDIndex = cursor.getColumnIndexOrThrow("belongCD");
            int cdIndexIndex = cursor.getColumnIndexOrThrow("cdIndex");
            int songSwitchIndex = cursor.getColumnIndexOrThrow("songSwitch");
            int actionIconsIndex = cursor.getColumnIndexOrThrow("actionIcons");
            int payPlayIndex = cursor.getColumnIndexOrThrow("payPlay");
            int payDownloadIndex = cursor.getColumnIndexOrThrow("payDownload");
            int alertIndex = cursor.getColumnIndexOrThrow("alert");
            int msgIdIndex = cursor.getColumnIndexOrThrow("msgId");
            int msgPayIndex = cursor.getColumnIndexOrThrow("msgPay");
            int msgShareIndex = cursor.getColumnIndexOrThrow("msgShare");
            int msgFavIndex = cursor.getColumnIndexOrThrow("msgFav");
            int msgDownloadIndex = cursor.getColumnIndexOrThrow("msgDownload");
            int payTrackMonthIndex = cursor.getColumnIndexOrThrow("payTrackMonth");
            int payTrackPriceIndex = cursor.getColumnIndexOrThrow("payTrackPrice");
            int payAlbumPriceIndex = cursor.getColumnIndexOrThrow("payAlbumPrice");
            int payStatusIndex = cursor.getColumnIndexOrThrow("payStatus");
            int sosoUrlIndex = cursor.getColumnIndexOrThrow("sosoUrl");
            int docIdIndex = cursor.getColumnIndexOrThrow("docId");
            int bpmIndex = cursor.getColumnIndexOrThrow("bpm");
            int songFlagIndex = cursor.getColumnIndexOrThrow("songFlag");
            int lastModifiedIndex = cursor.getColumnIndexOrThrow("lastModified");
            int genreIndex = cursor.getColumnIndexOrThrow("genre");
            int songKeyIndex = cursor.getColumnIndexOrThrow("songKey");
            int songIdIndex = cursor.getColumnIndexOrThrow("songId");
            int songTypeIndex = cursor.getColumnIndexOrThrow("songType");
            int localPathIndex = cursor.getColumnIndexOrThrow("localPath");
            int localQualityIndex = cursor.getColumnIndexOrThrow("localQuality");
            // The list is sized from the cursor, which already reflects the LIMIT. With limit 5
            // and 20 matching names, it holds at most 5 Songs.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                // Rows written from a Song with no filePath come back with filePath null.
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                Song song = new Song(songKey, songId, songType);
                // Name is copied back as stored, including the case the LIKE match ignored.
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.mid = cursor.getString(midIndex);
                song.mediaMid = cursor.getString(mediaMidIndex);
                song.index = cursor.getInt(indexIndex);
                song.downloadFinish = cursor.getInt(downloadFinishIndex);
                song.mvid = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.mvWatchType = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLra = cursor.getDouble(volumeLraIndex);
                song.tryBegin = cursor.getInt(tryBeginIndex);
                song.tryEnd = cursor.getInt(tryEndIndex);
                song.belongCD = cursor.getInt(belongCDIndex);
                song.cdIndex = cursor.getString(cdIndexIndex);
                song.songSwitch = cursor.getInt(songSwitchIndex);
                song.actionIcons = cursor.getInt(actionIconsIndex);
                song.payPlay = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.alert = cursor.getInt(alertIndex);
                song.msgId = cursor.getInt(msgIdIndex);
                song.msgPay = cursor.getInt(msgPayIndex);
                song.msgShare = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgDownload = cursor.getInt(msgDownloadIndex);
                song.payTrackMonth = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.payAlbumPrice = cursor.getInt(payAlbumPriceIndex);
                song.payStatus = cursor.getInt(payStatusIndex);
                song.sosoUrl = cursor.getString(sosoUrlIndex);
                song.docId = cursor.getString(docIdIndex);
                song.bpm = cursor.getLong(bpmIndex);
                song.songFlag = cursor.getInt(songFlagIndex);
                song.lastModified = cursor.getLong(lastModifiedIndex);
                song.genre = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                // Songs are added in cursor order; with no ORDER BY, which rows fill the limit is
                // not fixed.
                result.add(song);
            }
        } finally {
            // Closing and releasing happen after the loop or after any exception inside it.
            cursor.close();
            query.release();
        }
        return result;
    }

    /**
     * Applies the update adapter to each Song in one transaction. The counts of changed rows are
     * dropped, and a Song whose key has no row changes nothing.
     */
    public final void update(Collection<Song> songs) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per element. An exception on one element stops
            // the loop, and the whole batch is rolled back when endTransaction runs without
            // success set.
            updateAdapter.handleMultiple(songs);
            __db.setTransactionSuccessful();
            return;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one Song by key and returns the count from handle. That count is 0 when no row has
     * its key or when OR IGNORE skipped the change, and 1 when its row was rewritten.
     */
    public final int update2(Song song) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed by this single UPDATE. The count is kept
            // in updated before the transaction is marked successful, so it can be returned after
            // endTransaction runs in finally.
            int updated = updateAdapter.handle(song) + 0;
            __db.setTransactionSuccessful();
            return updated;
        } finally {
            __db.endTransaction();
        }
    }
}
