/*
 * Stores song cache records in the cache_table database table through PlayerProcessDatabase and
 * turns each row back into a CacheInfoInDB. A row is found by file_id for a P2P cache and by
 * cache_path for any other cache, and cache_type 1 marks the P2P rows. save tries an update on
 * that key first and inserts only when the update changes nothing. Reads go through the OrDefault
 * helpers, so a missing column gives 0, false or an empty string instead of failing.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache

import android.content.ContentValues
import android.database.Cursor
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.AColumn
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.ATable
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType
import com.tencent.qqmusic.innovation.common.xdb.sql.args.QueryArgs
import com.tencent.qqmusic.innovation.common.xdb.sql.args.WhereArgs
import com.tencent.qqmusicplayerprocess.userdata.PlayerProcessDatabase
import com.tencent.qqmusicsdk.player.playermanager.p2p.CacheInfoInDB
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * Song cache table access helper class.
 */
@ATable(CacheTable.TABLE_NAME)
internal object CacheTable {
    const val TABLE_NAME = "cache_table"

    /**
     * Both song_id and bitrate are annotated as primary key, but update and delete match rows on
     * file_id or cache_path instead.
     */
    @AColumn(columnType = ColumnType.LONG, primaryKey = true)
    const val COLUMN_SONG_ID = "song_id"

    @AColumn(columnType = ColumnType.INTEGER, primaryKey = true)
    const val COLUMN_BITRATE = "bitrate"

    @AColumn(columnType = ColumnType.TEXT)
    const val COLUMN_FILE_ID = "file_id"

    @AColumn(columnType = ColumnType.TEXT)
    const val COLUMN_CACHE_PATH = "cache_path"

    /**
     * Holds 1 for P2P caches and 0 otherwise. fromCursor turns it back into isP2P by comparing
     * with 1, so any other stored value reads as non-P2P.
     */
    @AColumn(columnType = ColumnType.INTEGER)
    const val COLUMN_CACHE_TYPE = "cache_type"

    @AColumn(columnType = ColumnType.LONG)
    const val COLUMN_LAST_ACC_TS = "last_acc_ts"

    /**
     * Reads every row without a filter and converts each one through fromCursor.
     */
    @JvmStatic
    fun queryAll(): List<CacheInfoInDB> {
        val query = QueryArgs(TABLE_NAME)
        return PlayerProcessDatabase.getInstance().query(query) {
            fromCursor(it)
        }
    }

    /**
     * file_id falls back to an empty string even when the stored value is null. cache_path is
     * passed on exactly as the cursor returns it.
     */
    private fun fromCursor(cursor: Cursor): CacheInfoInDB {
        return CacheInfoInDB(
            getLongOrDefault(cursor, COLUMN_SONG_ID, 0),
            getIntOrDefault(cursor, COLUMN_BITRATE, 0),
            getStringOrDefault(cursor, COLUMN_FILE_ID, "") ?: "",
            getStringOrDefault(cursor, COLUMN_CACHE_PATH, ""),
            getIntOrDefault(cursor, COLUMN_CACHE_TYPE, 0) == 1,
            getLongOrDefault(cursor, COLUMN_LAST_ACC_TS, 0)
        )
    }

    /**
     * Counts by loading and converting every row, so the cost grows with the size of the table.
     */
    fun count(): Int {
        return queryAll().size
    }

    /**
     * key is a file id when isP2P is true and a cache path otherwise, the same key that update
     * uses for that kind of row.
     */
    fun deleteCache(key: String, isP2P: Boolean) {
        if (isP2P) {
            deleteByFileId(key)
        } else {
            deleteByCachePath(key)
        }
    }

    /**
     * Returns whatever the database delete returns for the rows whose cache_path equals the
     * argument.
     */
    fun deleteByCachePath(cachePath: String): Int {
        val where = WhereArgs().equalTo(COLUMN_CACHE_PATH, cachePath)
        return PlayerProcessDatabase.getInstance().delete(TABLE_NAME, where)
    }

    fun deleteByFileId(fileId: String): Int {
        val where = WhereArgs().equalTo(COLUMN_FILE_ID, fileId)
        return PlayerProcessDatabase.getInstance().delete(TABLE_NAME, where)
    }

    private fun cacheTypeOf(cacheInfo: CacheInfoInDB): Int = if (cacheInfo.isP2P) 1 else 0

    /**
     * Works as an upsert: an update result of 0 or less is taken to mean there is no row yet. For
     * example, the first save of a new cache path inserts a row, and a second save overwrites
     * every column of that row.
     */
    fun save(song: SongInfomation, cacheInfo: CacheInfoInDB) {
        val id = update(song, cacheInfo)
        if (id <= 0) {
            val values = toContentValues(song, cacheInfo)
            PlayerProcessDatabase.getInstance().insert(TABLE_NAME, values)
        }
    }

    /**
     * getColumnIndex returns -1 for an absent column, which selects the default; a present column
     * is read as stored. The Long and String helpers below follow the same rule.
     */
    private fun getIntOrDefault(cursor: Cursor, column: String, defaultValue: Int): Int {
        val index = cursor.getColumnIndex(column)
        return if (index > -1) {
            cursor.getInt(index)
        } else {
            defaultValue
        }
    }

    private fun getLongOrDefault(cursor: Cursor, column: String, defaultValue: Long): Long {
        val index = cursor.getColumnIndex(column)
        return if (index > -1) {
            cursor.getLong(index)
        } else {
            defaultValue
        }
    }

    private fun getStringOrDefault(cursor: Cursor, column: String, defaultValue: String): String? {
        val index = cursor.getColumnIndex(column)
        return if (index > -1) {
            cursor.getString(index)
        } else {
            defaultValue
        }
    }

    /**
     * song_id comes from song and every other column comes from cacheInfo. The same values serve
     * both insert and update.
     */
    private fun toContentValues(song: SongInfomation, cacheInfo: CacheInfoInDB): ContentValues {
        return ContentValues().apply {
            put(COLUMN_SONG_ID, song.songId)
            put(COLUMN_BITRATE, cacheInfo.bitrate)
            put(COLUMN_FILE_ID, cacheInfo.fileId)
            put(COLUMN_LAST_ACC_TS, cacheInfo.lastAccTS)
            put(COLUMN_CACHE_PATH, cacheInfo.cachePath)
            put(COLUMN_CACHE_TYPE, cacheTypeOf(cacheInfo))
        }
    }

    /**
     * Rewrites every column, song_id and bitrate included, of each row that matches the key. It
     * returns the database's update result, which save compares with 0.
     */
    fun update(song: SongInfomation, cacheInfo: CacheInfoInDB): Int {
        val values = toContentValues(song, cacheInfo)

        // 对于P2P缓存，判断是否存在的条件是 file_id
        val whereCause = if (cacheInfo.isP2P) {
            WhereArgs().equalTo(COLUMN_FILE_ID, cacheInfo.fileId)
        } else {
            WhereArgs().equalTo(COLUMN_CACHE_PATH, cacheInfo.cachePath)
        }

        return PlayerProcessDatabase.getInstance().update(TABLE_NAME, values, whereCause)
    }
}
