package com.tencent.component.song.definition

import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey

/** Links a media id to a tag; deleting the tag deletes the link. */
@Entity(primaryKeys = ["tagId", "mediaId"],
    foreignKeys = [ForeignKey(entity = TagEntity::class, parentColumns = ["id"], childColumns = ["tagId"], onDelete = ForeignKey.CASCADE)])
data class MediaIdTagId(
    @JvmField var tagId: Long,
    @JvmField var mediaId: Long
)
