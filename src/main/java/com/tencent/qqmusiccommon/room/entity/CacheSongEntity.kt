/*
 * Room row that caches a song, holding JSON cache info alongside the song's embedded columns,
 * keyed by songIdKey.
 */
package com.tencent.qqmusiccommon.room.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CacheSongEntity(
    @PrimaryKey
    var songIdKey: Long = 0L,
    var cacheInfoJson: String? = null,
    @Embedded
    var song: SongEntity,
) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is CacheSongEntity) return false
        // Two rows are equal when the other row's embedded song id matches this row's songIdKey;
        // cacheInfoJson is ignored.
        return other.song.songId == songIdKey
    }

    override fun hashCode(): Int {
        return songIdKey.hashCode()
    }
}
