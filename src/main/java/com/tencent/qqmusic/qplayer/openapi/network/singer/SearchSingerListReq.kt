package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 搜索歌手列表的请求
 */
class SearchSingerListReq(
    @SerializedName("query") val query: String,
    @SerializedName("page") val page: Int,
    @SerializedName("page_size") val size: Int
) : BaseOpiRequest("fcg_music_custom_query_singer_list.fcg")
