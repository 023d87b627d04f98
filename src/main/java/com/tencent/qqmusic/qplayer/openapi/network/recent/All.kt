package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName

/**
 * One entry of RecentData's mixed "all" list; its album, playlist and shared fields are read
 * from the detail key.
 */
data class All(
    @SerializedName("detail")
    val detail: Detail
)
