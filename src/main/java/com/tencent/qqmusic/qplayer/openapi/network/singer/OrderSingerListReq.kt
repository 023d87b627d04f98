/*
 * Builds the fcg_music_custom_fav_singer.fcg request body from a cmd code and a list of singer
 * ids.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 歌手关注操作的请求
 */
class OrderSingerListReq(
    @OrderSingerCmd
    @SerializedName("cmd")
    val cmd: Int,
    singerIdList: List<Int>
) : BaseOpiRequest("fcg_music_custom_fav_singer.fcg") {

    /**
     * Sent as one joined string, so [12, 34] goes out as "12,34".
     */
    @Suppress("PrivatePropertyName")
    @SerializedName("singer_ids")
    private val singerIds = singerIdList.joinToString(",")
}
