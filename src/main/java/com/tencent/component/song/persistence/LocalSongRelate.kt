package com.tencent.component.song.persistence

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/** A song in the local list; the higher order is listed first. */
@Entity
class LocalSongRelate(
    @JvmField @PrimaryKey @ColumnInfo(name = "local_song_key") var localSongKey: Long,
    @JvmField @ColumnInfo(name = "local_order") var localOrder: Long
)
