package com.tencent.component.song.persistence

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity

/** A song's place in one of a user's lists (id and type), with its order, status and sync state. */
@Entity(primaryKeys = ["relate_uin", "relate_id", "relate_type", "relate_song_key"])
class SongRelate(
    @JvmField @ColumnInfo(name = "relate_uin") var uin: String,
    @JvmField @ColumnInfo(name = "relate_id") var id: Long,
    @JvmField @ColumnInfo(name = "relate_type") var type: RelateType,
    @JvmField @ColumnInfo(name = "relate_song_key") var songKey: Long,
    @JvmField var order: Long,
    @JvmField var status: Int,
    /** A ModifyStatus ordinal. */
    @JvmField var modifyStatus: Int,
    @JvmField var extra: String
)
