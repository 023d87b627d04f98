package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 歌单广场请求
 */
class GetSongListSquareApiReq(
    val start: Int = 0,//分页索引
    val size: Int = 10,//每页个数
    @SerializedName("order")
    val orderType: String = "2",// 服务器排序码（默认为 2）
    @SerializedName("category_id")
    val categoryId: Int? = null //分类Id
) : BaseOpiRequest(
    "fcg_music_custom_get_songlist_square.fcg"
)
