/*
 * Grouping read by GetRankListApiResp.totalItem, holding nullable ids and titles lists and no
 * topId.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName

data class TotalItem(
    @SerializedName("ids")
    val ids: List<Int>?,
    @SerializedName("titles")
    val titles: List<String>?
)
