package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 收藏(1)、取消收藏(2)或拉取已收藏(3)的歌单；dissId 可以是以逗号分隔的多个 id。 */
class OperSongListSquareApiReq(
    @SerializedName("op_type") val opType: Int,
    @SerializedName("diss_id") val dissId: String? = null
) : BaseOpiRequest("fcg_music_custom_oper_songlist_square.fcg")
