package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取新碟榜返回
 */
data class GetNewAlbumResp (
    @SerializedName("albums") val albumList: List<Album>?,
    @SerializedName("total") val totalCount: Int?,
    @SerializedName("hasMore") val hasMore: Boolean?
) : BaseResponse()
