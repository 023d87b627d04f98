/*
 * Maps AudioStreamP2PCacheInfo records to and from a player-process database table keyed by file
 * id that holds each file's ekey. queryAll reads every row through fromCursor. save writes a
 * record by updating the row with the same file id and inserts only when no row changed.
 * countByFileId removes the rows of one file id. The bitrate field is not stored, so records read
 * back always carry a null bitrate.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.content.ContentValues
import android.database.Cursor
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.AColumn
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.ATable
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType
import com.tencent.qqmusic.innovation.common.xdb.sql.args.QueryArgs
import com.tencent.qqmusic.innovation.common.xdb.sql.args.WhereArgs
import com.tencent.qqmusicplayerprocess.userdata.PlayerProcessDatabase

@ATable(AudioStreamP2PCacheInfoTable.TABLE_NAME)
object AudioStreamP2PCacheInfoTable {
    const val TABLE_NAME = "p2p_cache_info_table"
    /**
     * The file id is the primary key, so there is at most one ekey row per cached file.
     */
    @AColumn(columnType = ColumnType.TEXT, primaryKey = true)
    const val COLUMN_FILE_ID = "file_id"
    @AColumn(columnType = ColumnType.TEXT)
    const val COLUMN_EKEY = "ekey"


    @JvmStatic
    fun queryAll(): List<AudioStreamP2PCacheInfo> {
        val infoList = PlayerProcessDatabase.getInstance().query(
            QueryArgs(TABLE_NAME),
            {
                return@query fromCursor(it)
            }
        )
        return infoList
    }

    @JvmStatic
    fun fromCursor(cursor: Cursor): AudioStreamP2PCacheInfo {
        // A missing column yields an empty id, and a null id value also becomes empty, while a
        // null ekey value stays null.
        val fileId = cursor.getStringOrDefault(COLUMN_FILE_ID, "") ?: ""
        val ekey = cursor.getStringOrDefault(COLUMN_EKEY,"")
        return AudioStreamP2PCacheInfo(fileId, ekey, null)
    }

    fun count(): Int = PlayerProcessDatabase.getInstance().delete(TABLE_NAME, WhereArgs())

    /**
     * Deletes the rows whose file id matches and returns the database's delete result.
     */
    fun countByFileId(fileId: String): Int =
        PlayerProcessDatabase.getInstance().delete(TABLE_NAME, WhereArgs().equalTo(COLUMN_FILE_ID, fileId))

    /**
     * 先尝试更新，没有更新到记录时再插入
     */
    fun save(audioStreamP2PCacheInfo: AudioStreamP2PCacheInfo) {
        val effect = update(audioStreamP2PCacheInfo)
        // No row matched the file id, so the record is treated as new and inserted.
        if (effect <= 0) {
            val values = toContentValues(audioStreamP2PCacheInfo)
            PlayerProcessDatabase.getInstance().insert(TABLE_NAME, values)
        }
    }

    private fun Cursor.getIntOrDefault(columnName: String, defaultValue: Int): Int {
        val index = getColumnIndex(columnName)
        return if (index > -1) {
            getInt(index)
        } else {
            defaultValue
        }
    }

    private fun Cursor.getLongOrDefault(columnName: String, defaultValue: Long): Long {
        val index = getColumnIndex(columnName)
        return if (index > -1) {
            getLong(index)
        } else {
            defaultValue
        }
    }

    private fun Cursor.getStringOrDefault(columnName: String, defaultValue: String): String? {
        val index = getColumnIndex(columnName)
        return if (index > -1) {
            getString(index)
        } else {
            defaultValue
        }
    }

    fun toContentValues(info: AudioStreamP2PCacheInfo): ContentValues {
        val values = ContentValues()
        values.put(COLUMN_FILE_ID, info.fileId)
        values.put(COLUMN_EKEY, info.ekey)
        return values
    }

    fun update(audioStreamP2PCacheInfo: AudioStreamP2PCacheInfo): Int {
        val values = toContentValues(audioStreamP2PCacheInfo)
        // The row is matched on the same id that is written, so an existing row keeps its key and
        // only its ekey is rewritten.
        val fileId = values.getAsString(COLUMN_FILE_ID)
        return PlayerProcessDatabase.getInstance().update(
            TABLE_NAME,
            values,
            WhereArgs().equalTo(COLUMN_FILE_ID, fileId)
        )
    }
}
