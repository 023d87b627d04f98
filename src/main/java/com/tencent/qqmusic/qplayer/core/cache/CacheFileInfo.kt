package com.tencent.qqmusic.qplayer.core.cache

import com.tencent.qqmusic.openapisdk.model.SongInfo
import java.lang.ref.WeakReference

/** One cached song file: the cache kind (1 P2P, 2 HTTP), its path and the song, held weakly. */
data class CacheFileInfo(
    val type: Int,
    val path: String,
    val songInfo: WeakReference<SongInfo>
)
