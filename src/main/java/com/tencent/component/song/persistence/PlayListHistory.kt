package com.tencent.component.song.persistence

import android.arch.persistence.room.Entity

/** One list a user played: its uri and parameters, what it showed (title, size, picture, author) and when. */
@Entity(primaryKeys = ["userId", "uri", "params"])
class PlayListHistory(
    @JvmField var userId: String,
    @JvmField var uri: String,
    @JvmField var params: ByteArray,
    @JvmField var title: String,
    @JvmField var size: Int,
    @JvmField var pic: String,
    @JvmField var playTime: Long,
    @JvmField var authorName: String
)
