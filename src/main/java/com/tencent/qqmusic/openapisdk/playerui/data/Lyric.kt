/*
 * Pairs a lyric string with an integer offset that defaults to zero.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

data class Lyric(
    val qrcLyricString: String,
    val currentSongLyricOffset: Int = 0
)
