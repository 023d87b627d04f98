/*
 * Module-internal Gson response that reads moudleLists as AlbumGroup entries instead of Category
 * entries.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

internal data class RecommendListApiResp(
    @SerializedName("moudleLists") val moudleLists: List<AlbumGroup>?
) : BaseResponse()
