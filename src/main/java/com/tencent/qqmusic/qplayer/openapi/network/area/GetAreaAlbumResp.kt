/*
 * Holds area entries read from the JSON field named area, with an empty list as the Kotlin
 * default.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetAreaAlbumResp(
    @SerializedName("area")
    val areaInfo: List<AreaInfo> = listOf()
) : BaseResponse()
