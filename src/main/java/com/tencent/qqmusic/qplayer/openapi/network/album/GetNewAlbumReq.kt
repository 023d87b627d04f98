package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取新碟榜请求
 */
class GetNewAlbumReq(
    @SerializedName("area") val area: Int,
    @SerializedName("offset") val page: Int,
    @SerializedName("limit") val count: Int,
    @SerializedName("type")val type:Int? = null,
) : BaseOpiRequest("fcg_music_custom_get_new_album.fcg")
