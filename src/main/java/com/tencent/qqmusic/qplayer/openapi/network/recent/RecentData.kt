/*
 * Recent-play payload split by kind into album, all, playlist and song lists; each list is
 * nullable, so a missing kind must be handled.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.SongInfo

data class RecentData(
    @SerializedName("album")
    val album: List<Album>?,
    @SerializedName("all")
    val all: List<All>?,
    @SerializedName("playlist")
    val playlist: List<SimpleFolder>?,
    @SerializedName("song")
    val song: List<SongInfo>?
)
