/*
 * Defines the app's single Room database, holding songs, singers, player state, downloads, file
 * ekeys, cached songs and traffic records, and hands out one shared instance built lazily behind
 * double-checked locking. Callers reach the tables only through the seven abstract DAO properties,
 * whose implementations Room generates. When the database is first opened, Room compares the
 * stored schema version with 19. For a device on version 5 or later, it runs the chained
 * migrations below in ascending order. If the chain has a gap, or the stored version is below 5,
 * Room drops and recreates every table instead.
 */
package com.tencent.qqmusiccommon.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.room.dao.CacheDao
import com.tencent.qqmusiccommon.room.dao.DownloadDao
import com.tencent.qqmusiccommon.room.dao.EKeyDao
import com.tencent.qqmusiccommon.room.dao.QQMusicPlayerDao
import com.tencent.qqmusiccommon.room.dao.QQMusicSongDao
import com.tencent.qqmusiccommon.room.dao.RecentPlayDao
import com.tencent.qqmusiccommon.room.dao.TrafficDao
import com.tencent.qqmusiccommon.room.entity.CacheSongEntity
import com.tencent.qqmusiccommon.room.entity.DownloadEntity
import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity
import com.tencent.qqmusiccommon.room.entity.SingerEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity
import com.tencent.qqmusiccommon.room.entity.TrafficEntity

/**
 * The seven listed entities become tables on a fresh install. After an upgrade, Room checks the
 * migrated tables against these same entities, so the SQL in the migrations must produce matching
 * columns, nullability and primary keys. version = 19 must equal the end version of the last
 * migration in the array. For example, raising it to 20 without adding a 19→20 migration leaves no
 * path, and fallbackToDestructiveMigration then wipes all stored data. exportSchema = false means
 * Room writes no schema JSON file at build time.
 */
@Database(
    entities = [
        SongEntity::class,
        SingerEntity::class,
        PlayerStateEntity::class,
        DownloadEntity::class,
        EKeyAndFilePathEntity::class,
        CacheSongEntity::class,
        TrafficEntity::class
    ], exportSchema = false,
    version = 19
)
/**
 * Converters declared on the database class are available to every entity and DAO in it, not only
 * to a single entity.
 */
@TypeConverters(
    ConverterData::class,
    SongQualityEntityConverter::class,
    SingerTypeCover::class
)
/**
 * Abstract so that Room's annotation processor can generate the concrete subclass that creates the
 * tables and supplies the DAO instances.
 */
abstract class QQMusicDatabase : RoomDatabase() {

    /**
     * Each DAO property is implemented by Room's generated subclass. Callers reach one through the
     * shared instance, for example getDatabase().recentPlayDao, rather than building DAOs
     * themselves.
     */
    abstract val recentPlayDao: RecentPlayDao

    abstract val qQMusicSongDao: QQMusicSongDao

    abstract val qQMusicPlayerDao: QQMusicPlayerDao

    abstract val downloadDao: DownloadDao

    abstract val eKeyDao: EKeyDao

    abstract val cacheDao: CacheDao

    abstract val trafficDao: TrafficDao

    /**
     * Kotlin runs the companion's property initializers in declaration order. That is why the
     * migrations array is declared after every MIGRATION_x_y it lists: placed above them, it would
     * read those fields before they were assigned and store nulls.
     */
    companion object {

        /**
         * Volatile makes the write done by the building thread visible to other threads that read
         * INSTANCE outside the lock, which the unlocked fast path in both getters relies on.
         */
        @Volatile
        private var INSTANCE: QQMusicDatabase? = null

        /**
         * Entry point that needs no Context: it returns the existing instance, or builds one with
         * whatever UtilContext.getApp() returns.
         */
        fun getDatabase(): QQMusicDatabase {
            // Once an instance exists, UtilContext.getApp() is not called at all.
            return INSTANCE
                    ?: getDatabaseWithContext(UtilContext.getApp())
        }

        /**
         * Double-checked locking keeps the common path cheap. The unlocked read returns a cached
         * instance directly. Only when that read is null does the thread take the companion's
         * monitor and check again, so two threads racing on first use end up with one database,
         * and the second gets the first one's instance. The context argument matters only on that
         * first build; later calls ignore it.
         */
        fun getDatabaseWithContext(context: Context): QQMusicDatabase {
            // The database lives in a file named qq-music-data. addMigrations registers the whole
            // 5→19 chain, and fallbackToDestructiveMigration makes Room drop and recreate the
            // tables when no path covers the stored version. For example, a device still on
            // version 3 loses its rows and gets a fresh version-19 schema. apply stores the new
            // instance in INSTANCE while the lock is still held. build() does not open the file;
            // Room opens it, and runs any migrations, on first access.
            return INSTANCE
                    ?: synchronized(this) { INSTANCE ?: Room
                        .databaseBuilder(
                            context,
                            QQMusicDatabase::class.java,
                            "qq-music-data"
                        ).addMigrations(*migrations)
                        .fallbackToDestructiveMigration()
                        .build().apply { INSTANCE = this } }
        }

        /**
         * Each migration below has the same shape. Statements run in order inside one try block.
         * The first one that throws ends the block, and the exception is logged with the
         * migration's name instead of being rethrown, so migrate returns normally. This step adds
         * five nullable SongEntity columns with no default, so rows already present read NULL for
         * each of them, for example volumeGain.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN volumeGain REAL"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN volumePeak REAL"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN songTypeGalaxy TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN songPlayUrlGalaxy TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN songSizeGalaxy INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    // Reached only when every statement above ran without throwing.
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_5_6 update suc")
                } catch (e: Exception) {
                    // The tag is the class's simple name; the message names the step, so the log
                    // shows which version jump failed.
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_5_6", e)
                }
            }
        }

        /**
         * 6→7 touches only SongEntity, because download_song_table does not exist until 8→9
         * creates it.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN chorusBegin INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN chorusEnd INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_6_7 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_6_7", e)
                }
            }
        }

        /**
         * 7→8 adds one nullable integer column; existing rows read NULL for longAudioVip.
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN longAudioVip INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_7_8 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_7_8", e)
                }
            }
        }

        /**
         * 8→9 adds two columns to SongEntity and then creates two new tables. The download table's
         * column list already includes every song column added up to this version, such as
         * volumeGain, chorusBegin, longAudioVip, filePath and downloadQuality. From here on, each
         * new song column is therefore added to both tables so that they stay parallel.
         */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN filePath TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN downloadQuality INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    // action and key are backtick-quoted because both are SQL keywords. key is NOT
                    // NULL DEFAULT 0, so an insert that omits it stores 0. songIdKey is the
                    // primary key, so the table holds one row per songIdKey.
                    val createTable =
                        "CREATE TABLE IF NOT EXISTS download_song_table (songIdKey INTEGER NOT NULL PRIMARY KEY, downloadStatus INTEGER NOT NULL, quality INTEGER NOT NULL, errCode INTEGER, downloadUrl TEXT NOT NULL, ekey TEXT, fileDir TEXT, fileName TEXT, totalFileSize INTEGER, createTime INTEGER, songId INTEGER NOT NULL, songMid TEXT, songName TEXT NOT NULL, subTitle TEXT, albumId INTEGER, albumMid TEXT, albumName TEXT, albumPic TEXT, albumPic150x150 TEXT, albumPic300x300 TEXT, albumPic500x500 TEXT, albumTitle TEXT, author TEXT, copyright INTEGER, genre TEXT, hot INTEGER, digitalAlbum INTEGER, only INTEGER, kSongId INTEGER, kSongMid TEXT, language TEXT, matchLyric TEXT, mvId INTEGER, mvVid TEXT, origin INTEGER, playable INTEGER, publicTime TEXT, singerId INTEGER, singerMid TEXT, singerName TEXT, singerPic TEXT, singerPic150x150 TEXT, singerPic300x300 TEXT, singerPic500x500 TEXT, singerTitle TEXT, songH5Url TEXT, songPlayTime INTEGER, songPlayUrl TEXT, songPlayUrlHq TEXT, songPlayUrlDolby TEXT, songPlayUrlHiRes TEXT, songPlayUrlSq TEXT, songPlayUrlStandard TEXT, songSize INTEGER, songSizeHq INTEGER, songSizeSq INTEGER, songSizeDolby INTEGER, songSizeHiRes INTEGER, songSizeStandard INTEGER, tryBegin INTEGER, tryEnd INTEGER, chorusBegin INTEGER, chorusEnd INTEGER, tryFileSize INTEGER, tryPlayable INTEGER, unplayableCode INTEGER, unplayableMsg TEXT, userOwnRule INTEGER, vip INTEGER, longAudioVip INTEGER, musicFlag INTEGER, opiPlayFlag INTEGER, songType INTEGER, updateTime TEXT, listenCount INTEGER, singer TEXT, size320mp3 INTEGER, sizeFlac INTEGER, filterOffsetForSearch INTEGER, songVersion INTEGER, songTypeDolby TEXT, bpm INTEGER, songToken TEXT, `action` TEXT, shouldPay INTEGER, payPrice INTEGER, volumeGain REAL, volumePeak REAL, songTypeGalaxy TEXT, songPlayUrlGalaxy TEXT, songSizeGalaxy INTEGER, filePath TEXT, downloadQuality INTEGER, `key` INTEGER NOT NULL DEFAULT 0)"
                    // IF NOT EXISTS turns this statement into a no-op when the table is already
                    // present.
                    database.execSQL(createTable)
                    // filePath is the primary key, so each path maps to exactly one ekey, and
                    // neither column may be NULL.
                    val createEkeyTable =
                        "CREATE TABLE IF NOT EXISTS audio_file_ekey_table (filePath TEXT NOT NULL PRIMARY KEY, ekey TEXT NOT NULL)"
                    database.execSQL(createEkeyTable)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_8_9 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_8_9", e)
                }
            }
        }

        /**
         * 9→10 adds the same three columns to both song tables. The download_song_table statements
         * depend on 8→9 having already created that table, which Room's ascending order
         * guarantees.
         */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN vkeyLeftSec INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN supportGalaxy INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN supportExcellent INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE download_song_table ADD COLUMN vkeyLeftSec INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE download_song_table ADD COLUMN supportGalaxy INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE download_song_table ADD COLUMN supportExcellent INTEGER"
                    database.execSQL(execSqlForNewColumn)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_9_10 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_9_10", e)
                }
            }
        }

        /**
         * 10→11 adds qualityList to both song tables, SongEntity first.
         */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN qualityList TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE download_song_table ADD COLUMN qualityList TEXT"
                    database.execSQL(execSqlForNewColumn)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_10_11 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_10_11", e)
                }
            }
        }

        /**
         * 11→12 adds otherSingerList to both song tables, following the same pattern.
         */
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN otherSingerList TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE download_song_table ADD COLUMN otherSingerList TEXT"
                    database.execSQL(execSqlForNewColumn)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_11_12 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_11_12", e)
                }
            }
        }

        /**
         * 12→13 adds two text columns to each of the two song tables, four statements in all.
         */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN extra TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE SongEntity ADD COLUMN tmpPlayKey TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE download_song_table ADD COLUMN extra TEXT"
                    database.execSQL(execSqlForNewColumn)
                    execSqlForNewColumn =
                        "ALTER TABLE download_song_table ADD COLUMN tmpPlayKey TEXT"
                    database.execSQL(execSqlForNewColumn)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_12_13 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_12_13", e)
                }
            }
        }

        /**
         * 13→14 creates CacheSongEntity with every song column up to version 13 already in its
         * list, including vkeyLeftSec, qualityList, otherSingerList, extra and tmpPlayKey. That is
         * why no earlier migration touches it. From 14→15 onward, each column change covers all
         * three song-shaped tables. songIdKey is made the primary key by a separate PRIMARY KEY
         * clause rather than inline.
         */
        private val MIGRATION_13_14 = object : Migration(13, 14) {

            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // 缓存表，单独存储
                    val createTable =
                        "CREATE TABLE IF NOT EXISTS `CacheSongEntity` (`songIdKey` INTEGER NOT NULL, `cacheInfoJson` TEXT, `songId` INTEGER NOT NULL, `songMid` TEXT, `songName` TEXT NOT NULL, `subTitle` TEXT, `albumId` INTEGER, `albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, `albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumTitle` TEXT, `author` TEXT, `copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, `only` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, `matchLyric` TEXT, `mvId` INTEGER, `mvVid` TEXT, `origin` INTEGER, `otherSingerList` TEXT, `playable` INTEGER, `publicTime` TEXT, `singerId` INTEGER, `singerMid` TEXT, `singerName` TEXT, `singerPic` TEXT, `singerPic150x150` TEXT, `singerPic300x300` TEXT, `singerPic500x500` TEXT, `singerTitle` TEXT, `songH5Url` TEXT, `songPlayTime` INTEGER, `songPlayUrl` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlDolby` TEXT, `songPlayUrlHiRes` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlStandard` TEXT, `songSize` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, `songSizeDolby` INTEGER, `songSizeHiRes` INTEGER, `songSizeStandard` INTEGER, `tryBegin` INTEGER, `tryEnd` INTEGER, `chorusBegin` INTEGER, `chorusEnd` INTEGER, `tryFileSize` INTEGER, `tryPlayable` INTEGER, `unplayableCode` INTEGER, `unplayableMsg` TEXT, `userOwnRule` INTEGER, `vip` INTEGER, `longAudioVip` INTEGER, `musicFlag` INTEGER, `opiPlayFlag` INTEGER, `songType` INTEGER, `updateTime` TEXT, `listenCount` INTEGER, `singer` TEXT, `size320mp3` INTEGER, `sizeFlac` INTEGER, `filterOffsetForSearch` INTEGER, `songVersion` INTEGER, `songTypeDolby` TEXT, `bpm` INTEGER, `songToken` TEXT, `action` TEXT, `extra` TEXT, `shouldPay` INTEGER, `payPrice` INTEGER, `volumeGain` REAL, `volumePeak` REAL, `songTypeGalaxy` TEXT, `songPlayUrlGalaxy` TEXT, `songSizeGalaxy` INTEGER, `vkeyLeftSec` INTEGER, `supportGalaxy` INTEGER, `supportExcellent` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, `qualityList` TEXT, `tmpPlayKey` TEXT, `key` INTEGER NOT NULL, PRIMARY KEY(`songIdKey`))"
                    // This statement must run first in the block, because if it throws, the catch
                    // below skips creating TrafficEntity too.
                    database.execSQL(createTable)

                    // 历史表
                    val createTableHistory = """
                        CREATE TABLE TrafficEntity (
                            id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                            fileType INTEGER NOT NULL DEFAULT -1,
                            trafficSource INTEGER NOT NULL DEFAULT -1,
                            flowByte INTEGER NOT NULL DEFAULT 0,
                            timestamp INTEGER NOT NULL DEFAULT 0
                        )
                    """.trimIndent()
                    // TrafficEntity's id is autoincremented, and every other column is NOT NULL
                    // with a default. For example, an insert that names only fileType stores
                    // trafficSource -1, flowByte 0 and timestamp 0. trimIndent only strips the raw
                    // string's shared indentation; SQLite ignores the whitespace either way.
                    database.execSQL(createTableHistory)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_13_14 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_13_14", e)
                }
            }
        }

        /**
         * 14→15 adds two columns to each of the three song tables, six statements in all. For each
         * column the order is SongEntity, then download_song_table, then CacheSongEntity. The
         * CacheSongEntity statements depend on 13→14 having created that table.
         */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN songSizeAccom INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN songSizeAccom INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN songSizeAccom INTEGER"
                    database.execSQL(alterTable)

                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN songPlayUrlAccom TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN songPlayUrlAccom TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN songPlayUrlAccom TEXT"
                    database.execSQL(alterTable)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_14_15 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_14_15", e)
                }
            }
        }

        /**
         * 15→16 adds nullable shuffleList to PlayerStateEntity; existing player-state rows read
         * NULL for it.
         */
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var alterTable =
                        "ALTER TABLE PlayerStateEntity ADD COLUMN shuffleList TEXT"
                    database.execSQL(alterTable)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_15_16 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_15_16", e)
                }
            }
        }

        /**
         * 16→17 adds three columns across three tables, nine ALTER statements in all. The group
         * order is again SongEntity, download_song_table, CacheSongEntity.
         */
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN alert INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN alert INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN alert INTEGER"
                    database.execSQL(alterTable)


                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN entityType INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN entityType INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN entityType INTEGER"
                    database.execSQL(alterTable)

                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN entityId INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN entityId INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN entityId INTEGER"
                    database.execSQL(alterTable)
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_16_17 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_16_17", e)
                }
            }
        }

        /**
         * 17→18 adds the same fourteen columns to each of the three song tables, 42 statements in
         * all. It runs the full list on SongEntity, then on download_song_table, then on
         * CacheSongEntity. Every column is nullable with no default, so existing rows read NULL
         * for all of them.
         */
        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN desc TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN songKey INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN songMediaMid TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN albumPMId TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN version INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN downloadBitRate INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN trace TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN tjReport TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN playPath TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN ext TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN needEncrypt INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN url TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN sourceId TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE SongEntity ADD COLUMN sourceType INTEGER"
                    database.execSQL(alterTable)


                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN desc TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN songKey INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN songMediaMid TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN albumPMId TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN version INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN downloadBitRate INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN trace TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN tjReport TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN playPath TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN ext TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN needEncrypt INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN url TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN sourceId TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE download_song_table ADD COLUMN sourceType INTEGER"
                    database.execSQL(alterTable)

                    // Same fourteen columns, in the same order, now applied to the cache table.
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN desc TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN songKey INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN songMediaMid TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN albumPMId TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN version INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN downloadBitRate INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN trace TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN tjReport TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN playPath TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN ext TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN needEncrypt INTEGER"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN url TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN sourceId TEXT"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE CacheSongEntity ADD COLUMN sourceType INTEGER"
                    database.execSQL(alterTable)
                 MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_17_18 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_17_18", e)
                }
            }
        }

        /**
         * 18→19 is the only step here that adds NOT NULL columns. SQLite accepts ADD COLUMN with
         * NOT NULL only when a non-null default is given, hence DEFAULT 0. Every existing
         * player-state row therefore gets 0 for both playListType and playListTypeId.
         */
        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    var alterTable =
                        "ALTER TABLE PlayerStateEntity ADD COLUMN playListType INTEGER NOT NULL DEFAULT 0"
                    database.execSQL(alterTable)
                    alterTable =
                        "ALTER TABLE PlayerStateEntity ADD COLUMN playListTypeId INTEGER NOT NULL DEFAULT 0"
                    database.execSQL(alterTable)
                    // Both columns exist once this runs, and the stored version moves to 19,
                    // matching the @Database version.
                    MLog.i(QQMusicDatabase::class.java.simpleName, "MIGRATION_18_19 update suc")
                } catch (e: Exception) {
                    MLog.e(QQMusicDatabase::class.java.simpleName, "MIGRATION_18_19", e)
                }
            }
        }

        /**
         * TODO:如果插入的是创建表的逻辑则需要考虑数据库之间的差异问题，建议正常操作
         */
        private val migrations: Array<Migration> = arrayOf(
            /**
             * 创建对应的migration进行数据库升级
             */
            MIGRATION_5_6,
            MIGRATION_6_7,
            MIGRATION_7_8,
            MIGRATION_8_9,
            MIGRATION_9_10,
            MIGRATION_10_11,
            MIGRATION_11_12,
            MIGRATION_12_13,
            MIGRATION_13_14,
            MIGRATION_14_15,
            MIGRATION_15_16,
            MIGRATION_16_17,
            MIGRATION_17_18,
            MIGRATION_18_19
        )
    }
}
