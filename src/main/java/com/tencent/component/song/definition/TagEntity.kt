package com.tencent.component.song.definition

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/** A tag (genre, mood, ...) that songs can carry; linked to media by MediaIdTagId. */
@Entity
data class TagEntity(
    @PrimaryKey @JvmField var id: Long,
    @JvmField var type: Int,
    @JvmField var title: String
)
