/*
 * Groups one recent-play detail as read from JSON: an Album, a Comm summary and a Folder stored
 * under the "playlist" key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Folder

data class Detail(
    @SerializedName("album")
    val album: Album,
    @SerializedName("comm")
    val comm: Comm,
    @SerializedName("playlist")
    val playlist: Folder
)
