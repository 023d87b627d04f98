package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取歌单列表请求
 */
class GetSongListDetailApiReq(
    /**
     * 歌单id
     */
    @SerializedName("dissid")
    val songListId: String,
    /**
     * 分页索引
     */
    val page: Int = 0,
    /**
     * 分页大小
     */
    @SerializedName("page_size")
    val num: Int = 50,
    /**
     * 来源
     */
    @SerializedName("source")
    val source: Int = 0,
    /**
     * 分页回传值
     */
    @SerializedName("passback")
    val passBack: String = "",
    /**
     * 分页模式
     */
    @SerializedName("pagemode")
    val pageMode: Int = 0
) : BaseOpiRequest(
    "fcg_music_custom_get_songlist_detail.fcg"
)
