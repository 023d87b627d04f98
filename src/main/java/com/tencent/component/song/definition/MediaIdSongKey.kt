package com.tencent.component.song.definition

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import com.tencent.component.song.Song

/** Links a media id to a song key; deleting the song deletes the link. */
@Entity(primaryKeys = ["songKey", "mediaId"],
    foreignKeys = [ForeignKey(entity = Song::class, parentColumns = ["songKey"], childColumns = ["songKey"], onDelete = ForeignKey.CASCADE)])
data class MediaIdSongKey(
    @JvmField var songKey: Long,
    @JvmField var mediaId: Long
)
