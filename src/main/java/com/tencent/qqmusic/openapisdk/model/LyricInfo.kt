/*
 * Holds one song's lyric record, filled from snake_case JSON keys; every field has a default, so
 * absent keys leave zeros or empty strings.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class LyricInfo(
    @SerializedName("album_id")
    val albumId: Int = 0,
    @SerializedName("album_name")
    val albumName: String = "",
    @SerializedName("lyric")
    val lyric: String = "",
    @SerializedName("singer_name")
    val singerName: String = "",
    @SerializedName("song_id")
    val songId: Int = 0,
    @SerializedName("song_mid")
    val songMid: String = "",
    @SerializedName("song_name")
    val songName: String = ""
)
