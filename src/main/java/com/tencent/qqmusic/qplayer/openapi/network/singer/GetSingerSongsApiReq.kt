package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取歌手歌曲列表的请求
 */
class GetSingerSongsApiReq(
    @SerializedName("singer_id") val singerId: Int,
    @SerializedName("singer_mid") val singerMid: String,
    @SerializedName("page_index") val page: Int,
    @SerializedName("num_per_page") val size: Int,
    @SerializedName("order") val sortType: Int,
    @SerializedName("wiki") val needWiki: Int,
    @SerializedName("fav_state") val needFavState: Int
) : BaseOpiRequest("fcg_music_custom_get_singer_info.fcg")
