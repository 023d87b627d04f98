/*
 * Gson target for one page of favourite albums: the albums, the total count and a hasMore paging
 * flag, each keeping its default (false, 0 or an empty list) when the JSON omits it.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取收藏专辑列表返回
 */
class GetCollectAlbumListResp : BaseResponse(){
    @SerializedName("hasMore") var hasMore: Boolean = false
    @SerializedName("total") var total: Int = 0
    @SerializedName("albums") var list: List<Album> = emptyList()
}
