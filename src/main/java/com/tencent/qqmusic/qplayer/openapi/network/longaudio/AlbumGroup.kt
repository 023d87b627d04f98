/*
 * Holds a named list of albums that Gson fills from the JSON keys albumLists and name.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album

internal data class AlbumGroup(
    @SerializedName("albumLists")
    val albumLists: List<Album>,
    @SerializedName("name")
    val name: String
)
