/*
 * Holds a song's playback url, eKey and rate.
 */
package com.tencent.qqmusic.qplayer.core.player

data class OnlineMusicInfo(
    val url: String?,

    val eKey: String?,

    val rate: Int
)
