/*
 * Sub-grouping read by GetRankListApiResp.curSubItem, holding ids, titles and an optional topId,
 * each nullable.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName

data class SubItem(
    @SerializedName("ids")
    val ids: List<Int>?,
    @SerializedName("titles")
    val titles: List<String>?,
    @SerializedName("topId")
    val topId: Int?
)
