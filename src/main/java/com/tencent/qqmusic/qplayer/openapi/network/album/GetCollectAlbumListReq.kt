package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取收藏专辑列表请求
 */
class GetCollectAlbumListReq(
    @SerializedName("offset") val start:Int = 0,
    @SerializedName("limit") val size: Int = 0,
    @SerializedName("type") val type:Int = 0)
: BaseOpiRequest("fcg_get_fav_album_list.fcg")
