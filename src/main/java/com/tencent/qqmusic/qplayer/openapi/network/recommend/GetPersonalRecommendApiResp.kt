/*
 * Response listing personal radio songs under songlist, alongside the shared BaseResponse fields.
 * The list may be null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetPersonalRecommendApiResp(
    @SerializedName("songlist") val songlist: List<SongInfo>?
) : BaseResponse()
