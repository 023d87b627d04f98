/*
 * Summary part of a recent-play detail: a count, a picture string and a title read from JSON.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName

data class Comm(
    @SerializedName("count")
    val count: Int,
    @SerializedName("pic")
    val pic: String,
    @SerializedName("title")
    val title: String
)
