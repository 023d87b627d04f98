package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取歌手专辑列表的response
 */
data class GetSingerAlbumListApiResp(
    @SerializedName("album_list") val albumList: List<Album>?,
    @SerializedName("total") val total: Int?,
    @SerializedName("has_more") val hasMore: Int
) : BaseResponse()
