/*
 * Immutable value grouping an album's numeric id with three optional string identifiers.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

data class AlbumCoverData(
    val albumId: Long,
    val albumMid: String?,
    val albumPMid: String?,
    val singerPMid: String?
)
