/*
 * Implements the abstract SongDatabase on top of Room and SQLite. It creates eight tables and
 * their indexes in a fresh file, checks the live schema after migrations, registers the same
 * tables for change tracking, wipes them on demand, and hands out one lazily built DAO per
 * accessor. createOpenHelper wraps a RoomOpenHelper delegate into the configured SQLite helper
 * factory, and the helper then drives the delegate's callbacks: createAllTables and onCreate for a
 * new file, validateMigration after migrations, and onOpen when a connection opens. The DAO fields
 * are shared state guarded by this object's monitor, so concurrent callers of one accessor get the
 * same instance.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class SongDatabase_Impl extends SongDatabase {
    /**
     * Cached DAO instances, null until their accessor first runs; volatile lets the unlocked fast
     * path in each accessor see a fully constructed object written by another thread.
     */
    private volatile SongDao songDao;
    private volatile SongRelateDao songRelateDao;
    private volatile LocalSongRelateDao localSongRelateDao;
    private volatile PlayListHistoryDao playListHistoryDao;
    private volatile MusicTypeListDao musicTypeListDao;
    private volatile TagDao tagDao;
    private volatile MediaTagDao mediaTagDao;
    private volatile MediaSongDao mediaSongDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's constructor argument 3 is the schema version RoomOpenHelper compares with
        // the file's stored version to decide between create, migrate or plain open. The two hash
        // strings passed after the delegate are compared against the hash kept in
        // room_master_table, so a schema change without a version change is detected on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public final void dropAllTables(SupportSQLiteDatabase database) {
                // Drops every table this database owns, used when Room recreates the schema
                // instead of migrating; IF EXISTS keeps it from failing on a file where a table
                // was never created.
                database.execSQL("DROP TABLE IF EXISTS `Song`");
                database.execSQL("DROP TABLE IF EXISTS `LocalSongRelate`");
                database.execSQL("DROP TABLE IF EXISTS `SongRelate`");
                database.execSQL("DROP TABLE IF EXISTS `PlayListHistory`");
                database.execSQL("DROP TABLE IF EXISTS `MusicTypeList`");
                database.execSQL("DROP TABLE IF EXISTS `TagEntity`");
                database.execSQL("DROP TABLE IF EXISTS `MediaIdTagId`");
                database.execSQL("DROP TABLE IF EXISTS `MediaIdSongKey`");
            }

            @Override
            public final void createAllTables(SupportSQLiteDatabase database) {
                // Primary key is songKey alone. Columns without NOT NULL (name, mid, cdIndex,
                // localPath, localQuality and others) are the ones declared with notNull false in
                // validateMigration; the two places must change together or the check after a
                // migration throws.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Song` (`name` TEXT, `albumId` INTEGER NOT NULL, `albumMid` TEXT, `albumName` TEXT, `albumDisplayName` TEXT, `singers` TEXT NOT NULL, `mid` TEXT, `mediaMid` TEXT, `index` INTEGER NOT NULL, `downloadFinish` INTEGER NOT NULL, `mvid` TEXT, `mvWatchId` INTEGER NOT NULL, `mvWatchType` INTEGER NOT NULL, `file` TEXT NOT NULL, `duration` INTEGER NOT NULL, `volumeGain` REAL NOT NULL, `volumePeak` REAL NOT NULL, `volumeLra` REAL NOT NULL, `tryBegin` INTEGER NOT NULL, `tryEnd` INTEGER NOT NULL, `belongCD` INTEGER NOT NULL, `cdIndex` TEXT, `songSwitch` INTEGER NOT NULL, `actionIcons` INTEGER NOT NULL, `payPlay` INTEGER NOT NULL, `payDownload` INTEGER NOT NULL, `alert` INTEGER NOT NULL, `msgId` INTEGER NOT NULL, `msgPay` INTEGER NOT NULL, `msgShare` INTEGER NOT NULL, `msgFav` INTEGER NOT NULL, `msgDownload` INTEGER NOT NULL, `payTrackMonth` INTEGER NOT NULL, `payTrackPrice` INTEGER NOT NULL, `payAlbumPrice` INTEGER NOT NULL, `payStatus` INTEGER NOT NULL, `sosoUrl` TEXT, `docId` TEXT, `bpm` INTEGER NOT NULL, `songFlag` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `genre` INTEGER NOT NULL, `songKey` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `songType` INTEGER NOT NULL, `localPath` TEXT, `localQuality` INTEGER, PRIMARY KEY(`songKey`))");
                // Non-unique indexes for lookups by songId and songType; their names must match
                // the Index entries validateMigration expects for Song.
                database.execSQL("CREATE  INDEX `index_Song_songId` ON `Song` (`songId`)");
                database.execSQL("CREATE  INDEX `index_Song_songType` ON `Song` (`songType`)");
                // One row per local song key with its position in the local list; re-inserting the
                // same key collides on the primary key.
                database.execSQL("CREATE TABLE IF NOT EXISTS `LocalSongRelate` (`local_song_key` INTEGER NOT NULL, `local_order` INTEGER NOT NULL, PRIMARY KEY(`local_song_key`))");
                // The four-column key lets one song key appear once per (relate_uin, relate_id,
                // relate_type) combination, with order, status and modifyStatus carried per link.
                database.execSQL("CREATE TABLE IF NOT EXISTS `SongRelate` (`relate_uin` TEXT NOT NULL, `relate_id` INTEGER NOT NULL, `relate_type` INTEGER NOT NULL, `relate_song_key` INTEGER NOT NULL, `order` INTEGER NOT NULL, `status` INTEGER NOT NULL, `modifyStatus` INTEGER NOT NULL, `extra` TEXT NOT NULL, PRIMARY KEY(`relate_uin`, `relate_id`, `relate_type`, `relate_song_key`))");
                // The key includes the BLOB column params, so two history rows with the same
                // userId and uri are distinct when their params bytes differ.
                database.execSQL("CREATE TABLE IF NOT EXISTS `PlayListHistory` (`userId` TEXT NOT NULL, `uri` TEXT NOT NULL, `params` BLOB NOT NULL, `title` TEXT NOT NULL, `size` INTEGER NOT NULL, `pic` TEXT NOT NULL, `playTime` INTEGER NOT NULL, `authorName` TEXT NOT NULL, PRIMARY KEY(`userId`, `uri`, `params`))");
                // Keyed by (uin, id, type), although those columns come last in the column list;
                // SQLite takes the key from the PRIMARY KEY clause, not column order.
                database.execSQL("CREATE TABLE IF NOT EXISTS `MusicTypeList` (`order` INTEGER NOT NULL, `status` INTEGER NOT NULL, `modifyStatus` INTEGER NOT NULL, `name` TEXT NOT NULL, `author` TEXT NOT NULL, `authorId` TEXT NOT NULL, `num` INTEGER NOT NULL, `pic` TEXT NOT NULL, `condition` INTEGER NOT NULL, `fid` INTEGER NOT NULL, `create` INTEGER NOT NULL, `modify` INTEGER NOT NULL, `playCount` TEXT NOT NULL, `favCount` TEXT NOT NULL, `uin` TEXT NOT NULL, `id` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`uin`, `id`, `type`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `TagEntity` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Each row links a tagId to a mediaId; ON DELETE CASCADE removes the links when
                // their TagEntity row is deleted, but only on connections where onOpen has turned
                // foreign keys on.
                database.execSQL("CREATE TABLE IF NOT EXISTS `MediaIdTagId` (`tagId` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, PRIMARY KEY(`tagId`, `mediaId`), FOREIGN KEY(`tagId`) REFERENCES `TagEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.execSQL("CREATE  INDEX `index_MediaIdTagId_tagId` ON `MediaIdTagId` (`tagId`)");
                database.execSQL("CREATE  INDEX `index_MediaIdTagId_mediaId` ON `MediaIdTagId` (`mediaId`)");
                // Links song keys to media ids; deleting a Song row cascades to its rows here
                // under the same foreign-key condition as the tag links.
                database.execSQL("CREATE TABLE IF NOT EXISTS `MediaIdSongKey` (`songKey` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, PRIMARY KEY(`songKey`, `mediaId`), FOREIGN KEY(`songKey`) REFERENCES `Song`(`songKey`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.execSQL("CREATE  INDEX `index_MediaIdSongKey_songKey` ON `MediaIdSongKey` (`songKey`)");
                database.execSQL("CREATE  INDEX `index_MediaIdSongKey_mediaId` ON `MediaIdSongKey` (`mediaId`)");
                // room_master_table stores the identity hash that RoomOpenHelper checks on later
                // opens; INSERT OR REPLACE on the fixed id keeps exactly one row even if this runs
                // again.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2dda94ab99c8d5b467f838769011a4c4\")");
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase database) {
                // The handle is stored before anything else so that the invalidation tracker and
                // user callbacks below work against an initialised database object.
                mDatabase = database;
                // SQLite leaves foreign-key enforcement off per connection, so it is switched on
                // at every open; without it the CASCADE rules on MediaIdTagId and MediaIdSongKey
                // never fire.
                database.execSQL("PRAGMA foreign_keys = ON");
                // Prepares change tracking for the tables named in createInvalidationTracker on
                // this connection, before any callback code can write to them.
                internalInitInvalidationTracker(database);
                // mCallbacks stays null when no callbacks were registered; indexing with a
                // captured size walks the list without an iterator.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i += 1) {
                        mCallbacks.get(_i).onOpen(database);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase database) {
                // Only forwards to registered callbacks; the tables already exist because the
                // helper runs createAllTables before this.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i += 1) {
                        mCallbacks.get(_i).onCreate(database);
                    }
                }
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase database) {
                // Builds the expected shape of each table and compares it with what is actually on
                // disk, in the same table order as createAllTables; the first mismatch throws
                // IllegalStateException carrying both descriptions. Each Column takes name, type
                // affinity, notNull and primary-key position, where 0 means not in the key. The
                // map's initial capacity matches Song's 47 columns.
                HashMap<String, TableInfo.Column> _columnsSong = new HashMap<>(47);
                _columnsSong.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsSong.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0));
                _columnsSong.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0));
                _columnsSong.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0));
                _columnsSong.put("albumDisplayName", new TableInfo.Column("albumDisplayName", "TEXT", false, 0));
                _columnsSong.put("singers", new TableInfo.Column("singers", "TEXT", true, 0));
                _columnsSong.put("mid", new TableInfo.Column("mid", "TEXT", false, 0));
                _columnsSong.put("mediaMid", new TableInfo.Column("mediaMid", "TEXT", false, 0));
                _columnsSong.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
                _columnsSong.put("downloadFinish", new TableInfo.Column("downloadFinish", "INTEGER", true, 0));
                _columnsSong.put("mvid", new TableInfo.Column("mvid", "TEXT", false, 0));
                _columnsSong.put("mvWatchId", new TableInfo.Column("mvWatchId", "INTEGER", true, 0));
                _columnsSong.put("mvWatchType", new TableInfo.Column("mvWatchType", "INTEGER", true, 0));
                _columnsSong.put("file", new TableInfo.Column("file", "TEXT", true, 0));
                _columnsSong.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                _columnsSong.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", true, 0));
                _columnsSong.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", true, 0));
                _columnsSong.put("volumeLra", new TableInfo.Column("volumeLra", "REAL", true, 0));
                _columnsSong.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", true, 0));
                _columnsSong.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", true, 0));
                _columnsSong.put("belongCD", new TableInfo.Column("belongCD", "INTEGER", true, 0));
                _columnsSong.put("cdIndex", new TableInfo.Column("cdIndex", "TEXT", false, 0));
                _columnsSong.put("songSwitch", new TableInfo.Column("songSwitch", "INTEGER", true, 0));
                _columnsSong.put("actionIcons", new TableInfo.Column("actionIcons", "INTEGER", true, 0));
                _columnsSong.put("payPlay", new TableInfo.Column("payPlay", "INTEGER", true, 0));
                _columnsSong.put("payDownload", new TableInfo.Column("payDownload", "INTEGER", true, 0));
                _columnsSong.put("alert", new TableInfo.Column("alert", "INTEGER", true, 0));
                _columnsSong.put("msgId", new TableInfo.Column("msgId", "INTEGER", true, 0));
                _columnsSong.put("msgPay", new TableInfo.Column("msgPay", "INTEGER", true, 0));
                _columnsSong.put("msgShare", new TableInfo.Column("msgShare", "INTEGER", true, 0));
                _columnsSong.put("msgFav", new TableInfo.Column("msgFav", "INTEGER", true, 0));
                _columnsSong.put("msgDownload", new TableInfo.Column("msgDownload", "INTEGER", true, 0));
                _columnsSong.put("payTrackMonth", new TableInfo.Column("payTrackMonth", "INTEGER", true, 0));
                _columnsSong.put("payTrackPrice", new TableInfo.Column("payTrackPrice", "INTEGER", true, 0));
                _columnsSong.put("payAlbumPrice", new TableInfo.Column("payAlbumPrice", "INTEGER", true, 0));
                _columnsSong.put("payStatus", new TableInfo.Column("payStatus", "INTEGER", true, 0));
                _columnsSong.put("sosoUrl", new TableInfo.Column("sosoUrl", "TEXT", false, 0));
                _columnsSong.put("docId", new TableInfo.Column("docId", "TEXT", false, 0));
                _columnsSong.put("bpm", new TableInfo.Column("bpm", "INTEGER", true, 0));
                _columnsSong.put("songFlag", new TableInfo.Column("songFlag", "INTEGER", true, 0));
                _columnsSong.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0));
                _columnsSong.put("genre", new TableInfo.Column("genre", "INTEGER", true, 0));
                // songKey is the only column with a nonzero key position, so position 1 marks it
                // as the whole primary key, matching PRIMARY KEY(`songKey`).
                _columnsSong.put("songKey", new TableInfo.Column("songKey", "INTEGER", true, 1));
                _columnsSong.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0));
                _columnsSong.put("songType", new TableInfo.Column("songType", "INTEGER", true, 0));
                _columnsSong.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
                _columnsSong.put("localQuality", new TableInfo.Column("localQuality", "INTEGER", false, 0));
                // Song declares no foreign keys, so the expected set is empty; an existing file
                // with an added constraint would fail the comparison.
                HashSet<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesSong = new HashSet<>(2);
                _indicesSong.add(new TableInfo.Index("index_Song_songId", false, Arrays.asList("songId")));
                _indicesSong.add(new TableInfo.Index("index_Song_songType", false, Arrays.asList("songType")));
                TableInfo expectedSong = new TableInfo("Song", _columnsSong, _foreignKeysSong, _indicesSong);
                // TableInfo.read queries the live schema of the named table; a missing table
                // yields a description that cannot equal the expected one, so the check throws.
                TableInfo existingSong = TableInfo.read(database, "Song");
                // Equality covers the table's columns with their types, nullability and key
                // positions, as well as its foreign keys, so a column added or retyped by a
                // migration fails here.
                if (!expectedSong.equals(existingSong)) {
                    throw new IllegalStateException("Migration didn't properly handle Song(com.tencent.component.song.Song).\n Expected:\n" + expectedSong + "\n Found:\n" + existingSong);
                }
                HashMap<String, TableInfo.Column> _columnsLocalSongRelate = new HashMap<>(2);
                // The single key column gets position 1, matching PRIMARY KEY(`local_song_key`) in
                // createAllTables.
                _columnsLocalSongRelate.put("local_song_key", new TableInfo.Column("local_song_key", "INTEGER", true, 1));
                _columnsLocalSongRelate.put("local_order", new TableInfo.Column("local_order", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysLocalSongRelate = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLocalSongRelate = new HashSet<>(0);
                TableInfo expectedLocalSongRelate = new TableInfo("LocalSongRelate", _columnsLocalSongRelate, _foreignKeysLocalSongRelate, _indicesLocalSongRelate);
                TableInfo existingLocalSongRelate = TableInfo.read(database, "LocalSongRelate");
                if (!expectedLocalSongRelate.equals(existingLocalSongRelate)) {
                    throw new IllegalStateException("Migration didn't properly handle LocalSongRelate(com.tencent.component.song.persistence.LocalSongRelate).\n Expected:\n" + expectedLocalSongRelate + "\n Found:\n" + existingLocalSongRelate);
                }
                HashMap<String, TableInfo.Column> _columnsSongRelate = new HashMap<>(8);
                // Key positions 1 to 4 follow the column order in PRIMARY KEY(`relate_uin`,
                // `relate_id`, `relate_type`, `relate_song_key`); swapping two positions here
                // would make a correctly migrated table fail the check.
                _columnsSongRelate.put("relate_uin", new TableInfo.Column("relate_uin", "TEXT", true, 1));
                _columnsSongRelate.put("relate_id", new TableInfo.Column("relate_id", "INTEGER", true, 2));
                _columnsSongRelate.put("relate_type", new TableInfo.Column("relate_type", "INTEGER", true, 3));
                _columnsSongRelate.put("relate_song_key", new TableInfo.Column("relate_song_key", "INTEGER", true, 4));
                _columnsSongRelate.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                _columnsSongRelate.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsSongRelate.put("modifyStatus", new TableInfo.Column("modifyStatus", "INTEGER", true, 0));
                _columnsSongRelate.put("extra", new TableInfo.Column("extra", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysSongRelate = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesSongRelate = new HashSet<>(0);
                TableInfo expectedSongRelate = new TableInfo("SongRelate", _columnsSongRelate, _foreignKeysSongRelate, _indicesSongRelate);
                TableInfo existingSongRelate = TableInfo.read(database, "SongRelate");
                if (!expectedSongRelate.equals(existingSongRelate)) {
                    throw new IllegalStateException("Migration didn't properly handle SongRelate(com.tencent.component.song.persistence.SongRelate).\n Expected:\n" + expectedSongRelate + "\n Found:\n" + existingSongRelate);
                }
                HashMap<String, TableInfo.Column> _columnsPlayListHistory = new HashMap<>(8);
                _columnsPlayListHistory.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
                _columnsPlayListHistory.put("uri", new TableInfo.Column("uri", "TEXT", true, 2));
                // params is the third key column with BLOB affinity; a migration that stored it as
                // TEXT would not match.
                _columnsPlayListHistory.put("params", new TableInfo.Column("params", "BLOB", true, 3));
                _columnsPlayListHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsPlayListHistory.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
                _columnsPlayListHistory.put("pic", new TableInfo.Column("pic", "TEXT", true, 0));
                _columnsPlayListHistory.put("playTime", new TableInfo.Column("playTime", "INTEGER", true, 0));
                _columnsPlayListHistory.put("authorName", new TableInfo.Column("authorName", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysPlayListHistory = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesPlayListHistory = new HashSet<>(0);
                TableInfo expectedPlayListHistory = new TableInfo("PlayListHistory", _columnsPlayListHistory, _foreignKeysPlayListHistory, _indicesPlayListHistory);
                TableInfo existingPlayListHistory = TableInfo.read(database, "PlayListHistory");
                if (!expectedPlayListHistory.equals(existingPlayListHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle PlayListHistory(com.tencent.component.song.persistence.PlayListHistory).\n Expected:\n" + expectedPlayListHistory + "\n Found:\n" + existingPlayListHistory);
                }
                HashMap<String, TableInfo.Column> _columnsMusicTypeList = new HashMap<>(17);
                // Non-key columns use position 0; as with SongRelate, only position numbers define
                // the key, not insertion order into the map.
                _columnsMusicTypeList.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
                _columnsMusicTypeList.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsMusicTypeList.put("modifyStatus", new TableInfo.Column("modifyStatus", "INTEGER", true, 0));
                _columnsMusicTypeList.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsMusicTypeList.put("author", new TableInfo.Column("author", "TEXT", true, 0));
                _columnsMusicTypeList.put("authorId", new TableInfo.Column("authorId", "TEXT", true, 0));
                _columnsMusicTypeList.put("num", new TableInfo.Column("num", "INTEGER", true, 0));
                _columnsMusicTypeList.put("pic", new TableInfo.Column("pic", "TEXT", true, 0));
                _columnsMusicTypeList.put("condition", new TableInfo.Column("condition", "INTEGER", true, 0));
                _columnsMusicTypeList.put("fid", new TableInfo.Column("fid", "INTEGER", true, 0));
                _columnsMusicTypeList.put("create", new TableInfo.Column("create", "INTEGER", true, 0));
                _columnsMusicTypeList.put("modify", new TableInfo.Column("modify", "INTEGER", true, 0));
                _columnsMusicTypeList.put("playCount", new TableInfo.Column("playCount", "TEXT", true, 0));
                _columnsMusicTypeList.put("favCount", new TableInfo.Column("favCount", "TEXT", true, 0));
                // uin, id and type get positions 1, 2 and 3 even though they are the last entries,
                // matching PRIMARY KEY(`uin`, `id`, `type`).
                _columnsMusicTypeList.put("uin", new TableInfo.Column("uin", "TEXT", true, 1));
                _columnsMusicTypeList.put("id", new TableInfo.Column("id", "INTEGER", true, 2));
                _columnsMusicTypeList.put("type", new TableInfo.Column("type", "INTEGER", true, 3));
                HashSet<TableInfo.ForeignKey> _foreignKeysMusicTypeList = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMusicTypeList = new HashSet<>(0);
                TableInfo expectedMusicTypeList = new TableInfo("MusicTypeList", _columnsMusicTypeList, _foreignKeysMusicTypeList, _indicesMusicTypeList);
                TableInfo existingMusicTypeList = TableInfo.read(database, "MusicTypeList");
                if (!expectedMusicTypeList.equals(existingMusicTypeList)) {
                    throw new IllegalStateException("Migration didn't properly handle MusicTypeList(com.tencent.component.song.persistence.MusicTypeList).\n Expected:\n" + expectedMusicTypeList + "\n Found:\n" + existingMusicTypeList);
                }
                HashMap<String, TableInfo.Column> _columnsTagEntity = new HashMap<>(3);
                // TagEntity's key is its id alone, which is also the column MediaIdTagId's foreign
                // key points at.
                _columnsTagEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTagEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsTagEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysTagEntity = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesTagEntity = new HashSet<>(0);
                TableInfo expectedTagEntity = new TableInfo("TagEntity", _columnsTagEntity, _foreignKeysTagEntity, _indicesTagEntity);
                TableInfo existingTagEntity = TableInfo.read(database, "TagEntity");
                if (!expectedTagEntity.equals(existingTagEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle TagEntity(com.tencent.component.song.definition.TagEntity).\n Expected:\n" + expectedTagEntity + "\n Found:\n" + existingTagEntity);
                }
                HashMap<String, TableInfo.Column> _columnsMediaIdTagId = new HashMap<>(2);
                // Two-column key (tagId, mediaId), so a tag can be attached to a given media id
                // only once.
                _columnsMediaIdTagId.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 1));
                _columnsMediaIdTagId.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 2));
                HashSet<TableInfo.ForeignKey> _foreignKeysMediaIdTagId = new HashSet<>(1);
                // Arguments are referenced table, on-delete action, on-update action, local
                // columns and referenced columns, matching the FOREIGN KEY clause in
                // createAllTables; changing either side alone breaks the check.
                _foreignKeysMediaIdTagId.add(new TableInfo.ForeignKey("TagEntity", "CASCADE", "NO ACTION", Arrays.asList("tagId"), Arrays.asList("id")));
                HashSet<TableInfo.Index> _indicesMediaIdTagId = new HashSet<>(2);
                // Each side of the composite key also has its own non-unique index, matching the
                // two CREATE INDEX statements for this table.
                _indicesMediaIdTagId.add(new TableInfo.Index("index_MediaIdTagId_tagId", false, Arrays.asList("tagId")));
                _indicesMediaIdTagId.add(new TableInfo.Index("index_MediaIdTagId_mediaId", false, Arrays.asList("mediaId")));
                TableInfo expectedMediaIdTagId = new TableInfo("MediaIdTagId", _columnsMediaIdTagId, _foreignKeysMediaIdTagId, _indicesMediaIdTagId);
                TableInfo existingMediaIdTagId = TableInfo.read(database, "MediaIdTagId");
                if (!expectedMediaIdTagId.equals(existingMediaIdTagId)) {
                    throw new IllegalStateException("Migration didn't properly handle MediaIdTagId(com.tencent.component.song.definition.MediaIdTagId).\n Expected:\n" + expectedMediaIdTagId + "\n Found:\n" + existingMediaIdTagId);
                }
                HashMap<String, TableInfo.Column> _columnsMediaIdSongKey = new HashMap<>(2);
                // Same two-column key layout as MediaIdTagId, with songKey first and mediaId
                // second.
                _columnsMediaIdSongKey.put("songKey", new TableInfo.Column("songKey", "INTEGER", true, 1));
                _columnsMediaIdSongKey.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 2));
                HashSet<TableInfo.ForeignKey> _foreignKeysMediaIdSongKey = new HashSet<>(1);
                // songKey references Song.songKey with CASCADE on delete and NO ACTION on update,
                // matching the DDL at table creation.
                _foreignKeysMediaIdSongKey.add(new TableInfo.ForeignKey("Song", "CASCADE", "NO ACTION", Arrays.asList("songKey"), Arrays.asList("songKey")));
                HashSet<TableInfo.Index> _indicesMediaIdSongKey = new HashSet<>(2);
                _indicesMediaIdSongKey.add(new TableInfo.Index("index_MediaIdSongKey_songKey", false, Arrays.asList("songKey")));
                _indicesMediaIdSongKey.add(new TableInfo.Index("index_MediaIdSongKey_mediaId", false, Arrays.asList("mediaId")));
                TableInfo expectedMediaIdSongKey = new TableInfo("MediaIdSongKey", _columnsMediaIdSongKey, _foreignKeysMediaIdSongKey, _indicesMediaIdSongKey);
                TableInfo existingMediaIdSongKey = TableInfo.read(database, "MediaIdSongKey");
                if (!expectedMediaIdSongKey.equals(existingMediaIdSongKey)) {
                    throw new IllegalStateException("Migration didn't properly handle MediaIdSongKey(com.tencent.component.song.definition.MediaIdSongKey).\n Expected:\n" + expectedMediaIdSongKey + "\n Found:\n" + existingMediaIdSongKey);
                }
            }
        }, "2dda94ab99c8d5b467f838769011a4c4", "5ed80663dc156cc5c5f8954c03e40f20");
        // The helper configuration carries the application context and the file name taken from
        // the Room configuration.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        // Registering the RoomOpenHelper as callback is what makes the delegate methods above run
        // when the SQLite helper creates, upgrades or opens the file.
        builder.callback(openHelper);
        // The factory from the configuration chooses the concrete SQLite helper; this object only
        // supplies its name and callback.
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Table names must match the SQL names exactly, since change observers are matched against
        // these names; a table left out here would never notify observers.
        return new InvalidationTracker(this, "Song", "LocalSongRelate", "SongRelate", "PlayListHistory", "MusicTypeList", "TagEntity", "MediaIdTagId", "MediaIdSongKey");
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Deferring foreign keys needs API 21; older versions switch them off for the wipe instead
        boolean supportsDeferForeignKeys = Build.VERSION.SDK_INT >= 21;
        try {
            // SQLite ignores changes to foreign_keys inside an open transaction, so on older
            // platforms enforcement is switched off before beginTransaction rather than after it.
            if (!supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            if (supportsDeferForeignKeys) {
                // defer_foreign_keys only applies to the current transaction and resets when it
                // ends, so it is set after beginTransaction; checks are then postponed to commit,
                // when every table is already empty.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // With checks off or deferred, deleting parent tables (Song, TagEntity) before their
            // link tables cannot fail partway through.
            _db.execSQL("DELETE FROM `Song`");
            _db.execSQL("DELETE FROM `LocalSongRelate`");
            _db.execSQL("DELETE FROM `SongRelate`");
            _db.execSQL("DELETE FROM `PlayListHistory`");
            _db.execSQL("DELETE FROM `MusicTypeList`");
            _db.execSQL("DELETE FROM `TagEntity`");
            _db.execSQL("DELETE FROM `MediaIdTagId`");
            _db.execSQL("DELETE FROM `MediaIdSongKey`");
            // Marked successful only after every DELETE has run; if one throws, endTransaction in
            // the finally block rolls all of them back.
            super.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction and restores enforcement on older platforms
            // even when a DELETE failed, so the connection is not left with foreign keys off.
            super.endTransaction();
            if (!supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A full checkpoint copies write-ahead-log contents into the main file; the cursor is
            // closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller's enclosing
            // transaction is still open after endTransaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SongDao songDao() {
        // Double-checked lazy creation: the unlocked read serves every call after the first, and
        // the second null check inside the lock stops two threads from each building an instance.
        if (this.songDao != null) {
            return this.songDao;
        }
        // Locking on this database object serialises first-time creation across every DAO
        // accessor, not just this one.
        synchronized (this) {
            if (this.songDao == null) {
                this.songDao = new SongDao2(this);
            }
            return this.songDao;
        }
    }

    @Override
    public final SongRelateDao songRelateDao() {
        // Same lazy, locked creation as songDao, caching a single SongRelateDaoImpl bound to this
        // database.
        if (this.songRelateDao != null) {
            return this.songRelateDao;
        }
        synchronized (this) {
            if (this.songRelateDao == null) {
                this.songRelateDao = new SongRelateDaoImpl(this);
            }
            return this.songRelateDao;
        }
    }

    @Override
    public final LocalSongRelateDao localSongRelate() {
        // Cached after first use; later calls return the same LocalSongDao without taking the
        // lock.
        if (this.localSongRelateDao != null) {
            return this.localSongRelateDao;
        }
        synchronized (this) {
            if (this.localSongRelateDao == null) {
                this.localSongRelateDao = new LocalSongDao(this);
            }
            return this.localSongRelateDao;
        }
    }

    @Override
    public final PlayListHistoryDao playListHistoryDao() {
        // Follows the same check, lock and recheck sequence; the instance is created at most once
        // per database object.
        if (this.playListHistoryDao != null) {
            return this.playListHistoryDao;
        }
        synchronized (this) {
            if (this.playListHistoryDao == null) {
                this.playListHistoryDao = new PlayListHistoryDaoImpl(this);
            }
            return this.playListHistoryDao;
        }
    }

    @Override
    public final MusicTypeListDao musicTypeListDao() {
        // Lazily created under the shared monitor, so a call racing with another accessor's first
        // use may briefly wait.
        if (this.musicTypeListDao != null) {
            return this.musicTypeListDao;
        }
        synchronized (this) {
            if (this.musicTypeListDao == null) {
                this.musicTypeListDao = new MusicTypeListDao2(this);
            }
            return this.musicTypeListDao;
        }
    }

    @Override
    public final TagDao tagDao() {
        // Same pattern; a TagDaoImpl is created on first request and reused afterwards.
        if (this.tagDao != null) {
            return this.tagDao;
        }
        synchronized (this) {
            if (this.tagDao == null) {
                this.tagDao = new TagDaoImpl(this);
            }
            return this.tagDao;
        }
    }

    @Override
    public final MediaTagDao mediaTagDao() {
        // Returns the cached MediaIdTagIdDao once set; otherwise creates it under the lock.
        if (this.mediaTagDao != null) {
            return this.mediaTagDao;
        }
        synchronized (this) {
            if (this.mediaTagDao == null) {
                this.mediaTagDao = new MediaIdTagIdDao(this);
            }
            return this.mediaTagDao;
        }
    }

    @Override
    public final MediaSongDao mediaSongDao() {
        // Last of the lazily created DAOs, built and cached with the same double-checked sequence
        // as the others.
        if (this.mediaSongDao != null) {
            return this.mediaSongDao;
        }
        synchronized (this) {
            if (this.mediaSongDao == null) {
                this.mediaSongDao = new MediaIdSongKeyDao(this);
            }
            return this.mediaSongDao;
        }
    }
}
