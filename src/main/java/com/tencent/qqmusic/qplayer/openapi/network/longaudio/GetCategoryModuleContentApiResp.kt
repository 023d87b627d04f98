/*
 * Response holding one Area read from the JSON key shelf, which may be null, plus a Boolean
 * hasMore flag.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

internal data class GetCategoryModuleContentApiResp(
    @SerializedName("shelf")
    var area: Area? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean,
) : BaseResponse()
