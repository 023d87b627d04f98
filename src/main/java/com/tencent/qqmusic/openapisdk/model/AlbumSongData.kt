/*
 * Pairs a song list with an Int orderBy value, and @Keep stops code shrinking from removing it.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

@Keep
data class AlbumSongData(val songList: List<SongInfo>, val orderBy: Int)
