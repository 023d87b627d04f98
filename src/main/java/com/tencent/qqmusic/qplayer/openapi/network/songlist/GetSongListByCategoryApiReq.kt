package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 通过分类Id获取歌单
 */
class GetSongListByCategoryApiReq(
    @SerializedName("category_id")
    val categoryId: Int,
    val page: Int = 0,
    @SerializedName("size")
    val num: Int = 20
) : BaseOpiRequest(
    "fcg_music_custom_get_songlist_meta.fcg"
) {
    /**
     * 通用值
     */
    @SerializedName("cmd")
    val cmdReq = 2
}
