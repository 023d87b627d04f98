/*
 * Maps a category album list response to Gson fields for the albums, filter categories and total
 * count. It also reads has_more, which is typed Int here.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * has_more is an Int here, unlike the Boolean hasMore in the module content response.
 */
internal data class GetCategoryAlbumListApiResp(
    @SerializedName("albumLists")
    val albumLists: List<Album>,
    @SerializedName("filterLists")
    val filterLists: List<Category>,
    @SerializedName("total")
    val total: Int,
    @SerializedName("has_more")
    val hasMore: Int,
) : BaseResponse()
