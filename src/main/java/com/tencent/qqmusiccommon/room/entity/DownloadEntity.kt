/*
 * Room row in download_song_table that tracks one song's download: status, quality, error code,
 * URL, ekey, file location, size and creation time. The song's columns are embedded and songIdKey
 * is the key.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "download_song_table")
data class DownloadEntity(
    @PrimaryKey
    var songIdKey: Long = 0L,
    var downloadStatus: Int,
    var quality: Int,
    var errCode: Int? = null,
    var downloadUrl: String,
    var ekey: String? = null,
    var fileDir: String? = null,
    var fileName: String? = null,
    var totalFileSize: Long? = null,
    var createTime: Long? = null,
    @Embedded
    var song: SongEntity,
) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is DownloadEntity) return false
        // Identity ignores download progress: two rows are equal when the other row's song id
        // matches this songIdKey. The hash uses songIdKey alone.
        return other.song.songId == songIdKey
    }

    override fun hashCode(): Int = songIdKey.hashCode()
}
