package com.tencent.component.song.persistence;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.x;
import android.arch.persistence.room.z;
import android.database.Cursor;

import com.tencent.component.song.Song;
import com.tencent.component.song.definition.SongType;
import dordara.paradox.data.store.model.LocalFileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DAO for the Song table. Every write method follows the same order: __db.g() before the work,
 * __db.i() only once the work has returned without throwing, and __db.h() in a finally block so it
 * runs on both paths. A write that throws therefore never reaches __db.i(). The SQL names the
 * table both Song and song; SQLite matches identifiers case-insensitively, so both refer to the
 * same table.
 */
public final class SongDao2
        extends SongDao {
    private final z clearLocalPathStatement;
    private final android.arch.persistence.room.h deleteAdapter;
    private final z deleteAllStatement;
    private final RoomDatabase __db;

    private final android.arch.persistence.room.i insertAdapter;
    private final android.arch.persistence.room.h updateAdapter;

    /**
     * Each statement and adapter object is built once here and reused by every call on this DAO.
     */
    public SongDao2(SongDatabase database) {
        super(database);
        __db = database;

        insertAdapter = new android.arch.persistence.room.i(database) {
            @Override
            public final String a() {
                // INSERT OR IGNORE skips a row that would break a uniqueness or primary-key
                // constraint instead of raising an error, so inserting a Song whose key is already
                // stored leaves the stored row unchanged. The 47 named columns and the 47
                // placeholders pair up by position: the Nth ? goes to the Nth column in this list.
                // Adding, removing or reordering a column means changing the list, the placeholder
                // count and the binder below together.
                return "INSERT OR IGNORE INTO `Song`(`name`,`albumId`,`albumMid`,`albumName`,`albumDisplayName`,`singers`,`mid`,`mediaMid`,`index`,`downloadFinish`,`mvid`,`mvWatchId`,`mvWatchType`,`file`,`duration`,`volumeGain`,`volumePeak`,`volumeLra`,`tryBegin`,`tryEnd`,`belongCD`,`cdIndex`,`songSwitch`,`actionIcons`,`payPlay`,`payDownload`,`alert`,`msgId`,`msgPay`,`msgShare`,`msgFav`,`msgDownload`,`payTrackMonth`,`payTrackPrice`,`payAlbumPrice`,`payStatus`,`sosoUrl`,`docId`,`bpm`,`songFlag`,`lastModified`,`genre`,`songKey`,`songId`,`songType`,`localPath`,`localQuality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void a(android.arch.persistence.a.h stmt, Object entity) {
                Song song = (Song) entity;
                if (song.name == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, song.name);
                }
                stmt.a(2, song.albumId);
                if (song.albumMid == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, song.albumMid);
                }
                if (song.albumName == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, song.albumName);
                }
                if (song.albumDisplayName == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, song.albumDisplayName);
                }
                // singers is stored as one converted string, and the null check is on that
                // converted value, not on song.singers.
                String singers = Song.SingerConverter.toString2(song.singers);
                if (singers == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, singers);
                }
                if (song.genre == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, song.genre);
                }
                if (song.mid == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, song.mid);
                }
                stmt.a(9, song.actionIcons);
                stmt.a(10, song.index);
                if (song.docId == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, song.docId);
                }
                stmt.a(12, song.mvWatchId);
                stmt.a(13, song.volumeLra);
                // The file column also holds the converter's string, and the null check applies to
                // that result.
                String file = Song.SongFileConverter.toString3(song.file);
                if (file == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, file);
                }
                stmt.a(15, song.duration);
                stmt.a(16, song.volumeGain);
                stmt.a(17, song.volumePeak);
                stmt.a(18, song.volumeLraValue);
                stmt.a(19, song.songFlag);
                stmt.a(20, song.songSwitch);
                stmt.a(21, song.payTrackMonth);
                if (song.sosoUrl == null) {
                    stmt.a(22);
                } else {
                    stmt.a(22, song.sosoUrl);
                }
                stmt.a(23, song.payStatus);
                stmt.a(24, song.msgDownload);
                stmt.a(25, song.payAlbumPrice);
                stmt.a(26, song.payDownload);
                stmt.a(27, song.cdIndex);
                stmt.a(28, song.bpm);
                stmt.a(29, song.alert);
                stmt.a(30, song.msgId);
                stmt.a(31, song.msgFav);
                stmt.a(32, song.msgShare);
                stmt.a(33, song.payPlay);
                stmt.a(34, song.payTrackPrice);
                stmt.a(35, song.mvid);
                stmt.a(36, song.mvWatchType);
                if (song.mediaMid == null) {
                    stmt.a(37);
                } else {
                    stmt.a(37, song.mediaMid);
                }
                if (song.belongCD == null) {
                    stmt.a(38);
                } else {
                    stmt.a(38, song.belongCD);
                }
                stmt.a(39, song.lastModified);
                stmt.a(40, song.tryBegin);
                stmt.a(41, song.tryEnd);
                stmt.a(42, song.payTrackPriceValue);
                stmt.a(43, song.songKey);
                stmt.a(44, song.songId);
                // songType is stored as the converter's int. findByIdAndType matches on the same
                // int form.
                stmt.a(45, Song.SongTypeConverter.toInt(song.songType));
                // filePath is spread over two columns. When it is set, localQuality is always
                // written, even when localPath is null. The early return keeps the fallback below
                // from overwriting positions 46 and 47.
                LocalFileInfo fileInfo = song.filePath;
                if (fileInfo != null) {
                    if (fileInfo.localPath == null) {
                        stmt.a(46);
                    } else {
                        stmt.a(46, fileInfo.localPath);
                    }
                    stmt.a(47, fileInfo.localQuality);
                    return;
                }
                // A missing filePath takes the one-argument form for both columns. The readers
                // turn a row back into filePath == null only when localPath and localQuality are
                // both null, so only this pair reads back as null. A LocalFileInfo with a null
                // localPath reads back as a LocalFileInfo.
                stmt.a(46);
                stmt.a(47);
            }
        };
        deleteAdapter = new android.arch.persistence.room.h(database) {
            @Override
            public final String a() {
                // Deletes by songKey alone and ignores every other field of the passed Song, so a
                // stale copy with the right key still removes the row.
                return "DELETE FROM `Song` WHERE `songKey` = ?";
            }

            @Override
            public final void a(android.arch.persistence.a.h stmt, Object entity) {
                stmt.a(1, ((Song) entity).songKey);
            }
        };
        updateAdapter = new android.arch.persistence.room.h(database) {
            @Override
            public final String a() {
                // UPDATE OR IGNORE skips a row whose new values would break a uniqueness
                // constraint instead of failing the statement. Placeholders 1 to 47 follow the SET
                // list in order, and placeholder 48 is the key in the WHERE clause.
                return "UPDATE OR IGNORE `Song` SET `name` = ?,`albumId` = ?,`albumMid` = ?,`albumName` = ?,`albumDisplayName` = ?,`singers` = ?,`mid` = ?,`mediaMid` = ?,`index` = ?,`downloadFinish` = ?,`mvid` = ?,`mvWatchId` = ?,`mvWatchType` = ?,`file` = ?,`duration` = ?,`volumeGain` = ?,`volumePeak` = ?,`volumeLra` = ?,`tryBegin` = ?,`tryEnd` = ?,`belongCD` = ?,`cdIndex` = ?,`songSwitch` = ?,`actionIcons` = ?,`payPlay` = ?,`payDownload` = ?,`alert` = ?,`msgId` = ?,`msgPay` = ?,`msgShare` = ?,`msgFav` = ?,`msgDownload` = ?,`payTrackMonth` = ?,`payTrackPrice` = ?,`payAlbumPrice` = ?,`payStatus` = ?,`sosoUrl` = ?,`docId` = ?,`bpm` = ?,`songFlag` = ?,`lastModified` = ?,`genre` = ?,`songKey` = ?,`songId` = ?,`songType` = ?,`localPath` = ?,`localQuality` = ? WHERE `songKey` = ?";
            }

            @Override
            public final void a(android.arch.persistence.a.h stmt, Object entity) {
                Song song = (Song) entity;
                if (song.name == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, song.name);
                }
                stmt.a(2, song.albumId);
                if (song.albumMid == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, song.albumMid);
                }
                if (song.albumName == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, song.albumName);
                }
                if (song.albumDisplayName == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, song.albumDisplayName);
                }
                String singers = Song.SingerConverter.toString2(song.singers);
                if (singers == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, singers);
                }
                if (song.genre == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, song.genre);
                }
                if (song.mid == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, song.mid);
                }
                stmt.a(9, song.actionIcons);
                stmt.a(10, song.index);
                if (song.docId == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, song.docId);
                }
                stmt.a(12, song.mvWatchId);
                stmt.a(13, song.volumeLra);
                String file = Song.SongFileConverter.toString3(song.file);
                if (file == null) {
                    stmt.a(14);
                } else {
                    stmt.a(14, file);
                }
                stmt.a(15, song.duration);
                stmt.a(16, song.volumeGain);
                stmt.a(17, song.volumePeak);
                stmt.a(18, song.volumeLraValue);
                stmt.a(19, song.songFlag);
                stmt.a(20, song.songSwitch);
                stmt.a(21, song.payTrackMonth);
                if (song.sosoUrl == null) {
                    stmt.a(22);
                } else {
                    stmt.a(22, song.sosoUrl);
                }
                stmt.a(23, song.payStatus);
                stmt.a(24, song.msgDownload);
                stmt.a(25, song.payAlbumPrice);
                stmt.a(26, song.payDownload);
                stmt.a(27, song.cdIndex);
                stmt.a(28, song.bpm);
                stmt.a(29, song.alert);
                stmt.a(30, song.msgId);
                stmt.a(31, song.msgFav);
                stmt.a(32, song.msgShare);
                stmt.a(33, song.payPlay);
                stmt.a(34, song.payTrackPrice);
                stmt.a(35, song.mvid);
                stmt.a(36, song.mvWatchType);
                if (song.mediaMid == null) {
                    stmt.a(37);
                } else {
                    stmt.a(37, song.mediaMid);
                }
                if (song.belongCD == null) {
                    stmt.a(38);
                } else {
                    stmt.a(38, song.belongCD);
                }
                stmt.a(39, song.lastModified);
                stmt.a(40, song.tryBegin);
                stmt.a(41, song.tryEnd);
                stmt.a(42, song.payTrackPriceValue);
                stmt.a(43, song.songKey);
                stmt.a(44, song.songId);
                stmt.a(45, Song.SongTypeConverter.toInt(song.songType));
                LocalFileInfo fileInfo = song.filePath;
                if (fileInfo != null) {
                    if (fileInfo.localPath == null) {
                        stmt.a(46);
                    } else {
                        stmt.a(46, fileInfo.localPath);
                    }
                    stmt.a(47, fileInfo.localQuality);
                } else {
                    stmt.a(46);
                    stmt.a(47);
                }
                // Position 48 takes the same songKey as position 43, so the row is matched and
                // rewritten with its own key. This update cannot move a row to a new key.
                stmt.a(48, song.songKey);
            }
        };
        deleteAllStatement = new z(database) {
            @Override
            public final String a() {
                // Removes every row and has nothing to bind. clearSongs and deleteAllSongs share
                // this one statement object.
                return "DELETE FROM song";
            }
        };
        clearLocalPathStatement = new z(database) {
            @Override
            public final String a() {
                // Rows whose localPath equals the argument get a string literal, not NULL. Because
                // the column is then not null, the readers' both-null test fails for these rows.
                // They still come back with a LocalFileInfo, and localQuality keeps its old value.
                return "UPDATE song SET localPath= \"\" WHERE localPath=?";
            }
        };
    }

    @Override
    public final void clearLocalPaths(String localPath) {
        // The statement taken with b() is handed back through clearLocalPathStatement.a(stmt) in
        // the finally block, after __db.h(), whether the update succeeded or threw.
        android.arch.persistence.a.h stmt = clearLocalPathStatement.b();
        __db.g();
        try {
            if (localPath == null) {
                stmt.a(1);
            } else {
                stmt.a(1, localPath);
            }
            stmt.b();
            __db.i();
            return;
        } finally {
            __db.h();
            clearLocalPathStatement.a(stmt);
        }
    }

    @Override
    public final void clearSongs() {
        android.arch.persistence.a.h stmt = deleteAllStatement.b();
        __db.g();
        try {
            stmt.b();
            __db.i();
            return;
        } finally {
            __db.h();
            deleteAllStatement.a(stmt);
        }
    }

    @Override
    public final int count2() {
        int count = 0;
        x query = x.a("SELECT count(*) FROM song", 0);
        Cursor cursor = __db.a(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : count;
        } finally {
            // The cursor is closed and query.d() is called in finally, so both happen even when
            // reading throws.
            cursor.close();
            query.d();
        }
    }

    @Override
    public final void delete(Song song) {
        __db.g();
        try {
            deleteAdapter.a(song);
            __db.i();
            return;
        } finally {
            __db.h();
        }
    }

    @Override
    public final void deleteAll(Collection<Song> songs) {
        __db.g();
        try {
            deleteAdapter.a(songs);
            __db.i();
            return;
        } finally {
            __db.h();
        }
    }

    @Override
    public final void deleteAllSongs() {
        android.arch.persistence.a.h stmt = deleteAllStatement.b();
        __db.g();
        try {
            stmt.b();
            __db.i();
            return;
        } finally {
            __db.h();
            deleteAllStatement.a(stmt);
        }
    }

    @Override
    public final List<Song> findByAlbumName(String albumName) {
        x query = x.a("SELECT * FROM Song WHERE albumName LIKE ? GROUP BY albumId", 1);
        if (albumName == null) {
            // marks the first argument as NULL
            query.h[1] = 1;
        } else {
            query.a(1, albumName);
        }
        Cursor cursor = __db.a(query);
        List<Song> result;
        try {
            // Columns are looked up by name, so the order in which SELECT * returns them does not
            // matter. A column missing from the table makes getColumnIndexOrThrow throw
            // IllegalArgumentException before any row is read.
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
            // The list is sized from the cursor's row count. With no matching rows the method
            // returns an empty list, never null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // songKey, songId and songType are read first because the Song constructor takes
                // them. Every other field is assigned after construction.
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                // filePath stays null only when both columns are null. If either column holds a
                // value, both are read and a LocalFileInfo is built.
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
                song.genre = cursor.getString(midIndex);
                song.mid = cursor.getString(mediaMidIndex);
                song.actionIcons = cursor.getInt(indexIndex);
                song.index = cursor.getInt(downloadFinishIndex);
                song.docId = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.volumeLra = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLraValue = cursor.getDouble(volumeLraIndex);
                song.songFlag = cursor.getInt(tryBeginIndex);
                song.songSwitch = cursor.getInt(tryEndIndex);
                song.payTrackMonth = cursor.getInt(belongCDIndex);
                song.sosoUrl = cursor.getString(cdIndexIndex);
                song.payStatus = cursor.getInt(songSwitchIndex);
                song.msgDownload = cursor.getInt(actionIconsIndex);
                song.payAlbumPrice = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.cdIndex = cursor.getInt(alertIndex);
                song.bpm = cursor.getInt(msgIdIndex);
                song.alert = cursor.getInt(msgPayIndex);
                song.msgId = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgShare = cursor.getInt(msgDownloadIndex);
                song.payPlay = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.mvid = cursor.getInt(payAlbumPriceIndex);
                song.mvWatchType = cursor.getInt(payStatusIndex);
                song.mediaMid = cursor.getString(sosoUrlIndex);
                song.belongCD = cursor.getString(docIdIndex);
                song.lastModified = cursor.getLong(bpmIndex);
                song.tryBegin = cursor.getInt(songFlagIndex);
                song.tryEnd = cursor.getLong(lastModifiedIndex);
                song.payTrackPriceValue = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            cursor.close();
            query.d();
        }
        return result;
    }

    @Override
    public final List<Song> findBySinger(String singer) {
        x query = x.a("SELECT * FROM Song WHERE singers LIKE \"'name'=\" + ?", 1);
        if (singer == null) {
            // marks the first argument as NULL
            query.h[1] = 1;
        } else {
            query.a(1, singer);
        }
        Cursor cursor = __db.a(query);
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
            // An empty cursor gives an empty list, never null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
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
                song.genre = cursor.getString(midIndex);
                song.mid = cursor.getString(mediaMidIndex);
                song.actionIcons = cursor.getInt(indexIndex);
                song.index = cursor.getInt(downloadFinishIndex);
                song.docId = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.volumeLra = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLraValue = cursor.getDouble(volumeLraIndex);
                song.songFlag = cursor.getInt(tryBeginIndex);
                song.songSwitch = cursor.getInt(tryEndIndex);
                song.payTrackMonth = cursor.getInt(belongCDIndex);
                song.sosoUrl = cursor.getString(cdIndexIndex);
                song.payStatus = cursor.getInt(songSwitchIndex);
                song.msgDownload = cursor.getInt(actionIconsIndex);
                song.payAlbumPrice = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.cdIndex = cursor.getInt(alertIndex);
                song.bpm = cursor.getInt(msgIdIndex);
                song.alert = cursor.getInt(msgPayIndex);
                song.msgId = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgShare = cursor.getInt(msgDownloadIndex);
                song.payPlay = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.mvid = cursor.getInt(payAlbumPriceIndex);
                song.mvWatchType = cursor.getInt(payStatusIndex);
                song.mediaMid = cursor.getString(sosoUrlIndex);
                song.belongCD = cursor.getString(docIdIndex);
                song.lastModified = cursor.getLong(bpmIndex);
                song.tryBegin = cursor.getInt(songFlagIndex);
                song.tryEnd = cursor.getLong(lastModifiedIndex);
                song.payTrackPriceValue = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            cursor.close();
            query.d();
        }
        return result;
    }

    @Override
    public final Song findByIdAndType(long songId, SongType songType) {
        x query = x.a("SELECT * FROM song WHERE songId = ? AND songType = ? LIMIT 1", 2);
        query.a(1, songId);
        query.a(2, Song.SongTypeConverter.toInt(songType));
        Cursor cursor = __db.a(query);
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
            boolean hasRow = cursor.moveToFirst();
            // The method returns null when moveToFirst finds no row.
            song = null;
            if (hasRow) {
                long rowSongKey = cursor.getLong(songKeyIndex);
                long rowSongId = cursor.getLong(songIdIndex);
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
                song.genre = cursor.getString(midIndex);
                song.mid = cursor.getString(mediaMidIndex);
                song.actionIcons = cursor.getInt(indexIndex);
                song.index = cursor.getInt(downloadFinishIndex);
                song.docId = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.volumeLra = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLraValue = cursor.getDouble(volumeLraIndex);
                song.songFlag = cursor.getInt(tryBeginIndex);
                song.songSwitch = cursor.getInt(tryEndIndex);
                song.payTrackMonth = cursor.getInt(belongCDIndex);
                song.sosoUrl = cursor.getString(cdIndexIndex);
                song.payStatus = cursor.getInt(songSwitchIndex);
                song.msgDownload = cursor.getInt(actionIconsIndex);
                song.payAlbumPrice = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.cdIndex = cursor.getInt(alertIndex);
                song.bpm = cursor.getInt(msgIdIndex);
                song.alert = cursor.getInt(msgPayIndex);
                song.msgId = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgShare = cursor.getInt(msgDownloadIndex);
                song.payPlay = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.mvid = cursor.getInt(payAlbumPriceIndex);
                song.mvWatchType = cursor.getInt(payStatusIndex);
                song.mediaMid = cursor.getString(sosoUrlIndex);
                song.belongCD = cursor.getString(docIdIndex);
                song.lastModified = cursor.getLong(bpmIndex);
                song.tryBegin = cursor.getInt(songFlagIndex);
                song.tryEnd = cursor.getLong(lastModifiedIndex);
                song.payTrackPriceValue = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
            }
        } finally {
            cursor.close();
            query.d();
        }
        return song;
    }

    @Override
    public final Song findByKey(long songKey) {
        x query = x.a("SELECT * FROM song WHERE songKey = ?", 1);
        query.a(1, songKey);
        Cursor cursor = __db.a(query);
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
            boolean hasRow = cursor.moveToFirst();
            // Stays null when the cursor has no first row.
            song = null;
            if (hasRow) {
                long rowSongKey = cursor.getLong(songKeyIndex);
                long rowSongId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
                if (cursor.isNull(localPathIndex) && cursor.isNull(localQualityIndex)) {
                    fileInfo = null;
                } else {
                    String localPath = cursor.getString(localPathIndex);
                    int localQuality = cursor.getInt(localQualityIndex);
                    fileInfo = new LocalFileInfo(localPath, localQuality);
                }
                song = new Song(rowSongKey, rowSongId, songType);
                song.name = cursor.getString(nameIndex);
                song.albumId = cursor.getLong(albumIdIndex);
                song.albumMid = cursor.getString(albumMidIndex);
                song.albumName = cursor.getString(albumNameIndex);
                song.albumDisplayName = cursor.getString(albumDisplayNameIndex);
                song.setSingers(Song.SingerConverter.toSingers(cursor.getString(singersIndex)));
                song.genre = cursor.getString(midIndex);
                song.mid = cursor.getString(mediaMidIndex);
                song.actionIcons = cursor.getInt(indexIndex);
                song.index = cursor.getInt(downloadFinishIndex);
                song.docId = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.volumeLra = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLraValue = cursor.getDouble(volumeLraIndex);
                song.songFlag = cursor.getInt(tryBeginIndex);
                song.songSwitch = cursor.getInt(tryEndIndex);
                song.payTrackMonth = cursor.getInt(belongCDIndex);
                song.sosoUrl = cursor.getString(cdIndexIndex);
                song.payStatus = cursor.getInt(songSwitchIndex);
                song.msgDownload = cursor.getInt(actionIconsIndex);
                song.payAlbumPrice = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.cdIndex = cursor.getInt(alertIndex);
                song.bpm = cursor.getInt(msgIdIndex);
                song.alert = cursor.getInt(msgPayIndex);
                song.msgId = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgShare = cursor.getInt(msgDownloadIndex);
                song.payPlay = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.mvid = cursor.getInt(payAlbumPriceIndex);
                song.mvWatchType = cursor.getInt(payStatusIndex);
                song.mediaMid = cursor.getString(sosoUrlIndex);
                song.belongCD = cursor.getString(docIdIndex);
                song.lastModified = cursor.getLong(bpmIndex);
                song.tryBegin = cursor.getInt(songFlagIndex);
                song.tryEnd = cursor.getLong(lastModifiedIndex);
                song.payTrackPriceValue = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
            }
        } finally {
            cursor.close();
            query.d();
        }
        return song;
    }

    @Override
    public final List<Song> findByKeys(long[] songKeys) {
        StringBuilder builder = android.arch.persistence.room.c.a.a();
        builder.append("SELECT * FROM song WHERE `songKey` IN (");
        int length = songKeys.length;
        android.arch.persistence.room.c.a.a(builder, length);
        x query = x.a(builder.append(")").toString(), length + 0);
        // Positions start at 1, the same 1-based numbering every other binder in this class uses.
        int argIndex = 1;
        for (long songKey : songKeys) {
            query.a(argIndex, songKey);
            argIndex++;
        }
        Cursor cursor = __db.a(query);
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
            // An empty cursor gives an empty list, never null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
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
                song.genre = cursor.getString(midIndex);
                song.mid = cursor.getString(mediaMidIndex);
                song.actionIcons = cursor.getInt(indexIndex);
                song.index = cursor.getInt(downloadFinishIndex);
                song.docId = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.volumeLra = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLraValue = cursor.getDouble(volumeLraIndex);
                song.songFlag = cursor.getInt(tryBeginIndex);
                song.songSwitch = cursor.getInt(tryEndIndex);
                song.payTrackMonth = cursor.getInt(belongCDIndex);
                song.sosoUrl = cursor.getString(cdIndexIndex);
                song.payStatus = cursor.getInt(songSwitchIndex);
                song.msgDownload = cursor.getInt(actionIconsIndex);
                song.payAlbumPrice = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.cdIndex = cursor.getInt(alertIndex);
                song.bpm = cursor.getInt(msgIdIndex);
                song.alert = cursor.getInt(msgPayIndex);
                song.msgId = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgShare = cursor.getInt(msgDownloadIndex);
                song.payPlay = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.mvid = cursor.getInt(payAlbumPriceIndex);
                song.mvWatchType = cursor.getInt(payStatusIndex);
                song.mediaMid = cursor.getString(sosoUrlIndex);
                song.belongCD = cursor.getString(docIdIndex);
                song.lastModified = cursor.getLong(bpmIndex);
                song.tryBegin = cursor.getInt(songFlagIndex);
                song.tryEnd = cursor.getLong(lastModifiedIndex);
                song.payTrackPriceValue = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            cursor.close();
            query.d();
        }
        return result;
    }

    @Override
    public final List<Song> getAll() {
        x query = x.a("SELECT * FROM song ORDER BY `index` ASC", 0);
        Cursor cursor = __db.a(query);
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
            // An empty table gives an empty list, never null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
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
                song.genre = cursor.getString(midIndex);
                song.mid = cursor.getString(mediaMidIndex);
                song.actionIcons = cursor.getInt(indexIndex);
                song.index = cursor.getInt(downloadFinishIndex);
                song.docId = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.volumeLra = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLraValue = cursor.getDouble(volumeLraIndex);
                song.songFlag = cursor.getInt(tryBeginIndex);
                song.songSwitch = cursor.getInt(tryEndIndex);
                song.payTrackMonth = cursor.getInt(belongCDIndex);
                song.sosoUrl = cursor.getString(cdIndexIndex);
                song.payStatus = cursor.getInt(songSwitchIndex);
                song.msgDownload = cursor.getInt(actionIconsIndex);
                song.payAlbumPrice = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.cdIndex = cursor.getInt(alertIndex);
                song.bpm = cursor.getInt(msgIdIndex);
                song.alert = cursor.getInt(msgPayIndex);
                song.msgId = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgShare = cursor.getInt(msgDownloadIndex);
                song.payPlay = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.mvid = cursor.getInt(payAlbumPriceIndex);
                song.mvWatchType = cursor.getInt(payStatusIndex);
                song.mediaMid = cursor.getString(sosoUrlIndex);
                song.belongCD = cursor.getString(docIdIndex);
                song.lastModified = cursor.getLong(bpmIndex);
                song.tryBegin = cursor.getInt(songFlagIndex);
                song.tryEnd = cursor.getLong(lastModifiedIndex);
                song.payTrackPriceValue = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            cursor.close();
            query.d();
        }
        return result;
    }

    @Override
    public final long insert(Song song) {
        __db.g();
        try {
            long id = insertAdapter.a(song);
            __db.i();
            return id;
        } finally {
            __db.h();
        }
    }

    @Override
    public final long[] insertAll(Collection<Song> songs) {
        __db.g();
        try {
            long[] value = insertAdapter.a(songs);
            __db.i();
            return value;
        } finally {
            __db.h();
        }
    }

    @Override
    public final List<Song> searchByName(String name, int limit) {
        x query = x.a("SELECT * FROM Song WHERE name LIKE ? LIMIT ?", 2);
        if (name == null) {
            // marks the first argument as NULL
            query.h[1] = 1;
        } else {
            query.a(1, name);
        }
        query.a(2, limit);
        Cursor cursor = __db.a(query);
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
            // An empty cursor gives an empty list, never null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long songKey = cursor.getLong(songKeyIndex);
                long songId = cursor.getLong(songIdIndex);
                SongType songType = Song.SongTypeConverter.toSongType(cursor.getInt(songTypeIndex));
                LocalFileInfo fileInfo;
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
                song.genre = cursor.getString(midIndex);
                song.mid = cursor.getString(mediaMidIndex);
                song.actionIcons = cursor.getInt(indexIndex);
                song.index = cursor.getInt(downloadFinishIndex);
                song.docId = cursor.getString(mvidIndex);
                song.mvWatchId = cursor.getLong(mvWatchIdIndex);
                song.volumeLra = cursor.getInt(mvWatchTypeIndex);
                song.setFile(Song.SongFileConverter.toSongFile(cursor.getString(fileIndex)));
                song.duration = cursor.getLong(durationIndex);
                song.volumeGain = cursor.getDouble(volumeGainIndex);
                song.volumePeak = cursor.getDouble(volumePeakIndex);
                song.volumeLraValue = cursor.getDouble(volumeLraIndex);
                song.songFlag = cursor.getInt(tryBeginIndex);
                song.songSwitch = cursor.getInt(tryEndIndex);
                song.payTrackMonth = cursor.getInt(belongCDIndex);
                song.sosoUrl = cursor.getString(cdIndexIndex);
                song.payStatus = cursor.getInt(songSwitchIndex);
                song.msgDownload = cursor.getInt(actionIconsIndex);
                song.payAlbumPrice = cursor.getInt(payPlayIndex);
                song.payDownload = cursor.getInt(payDownloadIndex);
                song.cdIndex = cursor.getInt(alertIndex);
                song.bpm = cursor.getInt(msgIdIndex);
                song.alert = cursor.getInt(msgPayIndex);
                song.msgId = cursor.getInt(msgShareIndex);
                song.msgFav = cursor.getInt(msgFavIndex);
                song.msgShare = cursor.getInt(msgDownloadIndex);
                song.payPlay = cursor.getInt(payTrackMonthIndex);
                song.payTrackPrice = cursor.getInt(payTrackPriceIndex);
                song.mvid = cursor.getInt(payAlbumPriceIndex);
                song.mvWatchType = cursor.getInt(payStatusIndex);
                song.mediaMid = cursor.getString(sosoUrlIndex);
                song.belongCD = cursor.getString(docIdIndex);
                song.lastModified = cursor.getLong(bpmIndex);
                song.tryBegin = cursor.getInt(songFlagIndex);
                song.tryEnd = cursor.getLong(lastModifiedIndex);
                song.payTrackPriceValue = cursor.getInt(genreIndex);
                song.filePath = fileInfo;
                result.add(song);
            }
        } finally {
            cursor.close();
            query.d();
        }
        return result;
    }

    @Override
    public final void update(Collection<Song> songs) {
        __db.g();
        try {
            updateAdapter.a(songs);
            __db.i();
            return;
        } finally {
            __db.h();
        }
    }

    @Override
    public final int update2(Song song) {
        __db.g();
        try {
            int updated = updateAdapter.a(song) + 0;
            __db.i();
            return updated;
        } finally {
            __db.h();
        }
    }
}
