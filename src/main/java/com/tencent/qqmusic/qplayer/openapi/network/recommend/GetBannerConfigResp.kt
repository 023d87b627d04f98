/*
 * Response model for banner configuration: a bannerItems list of Banner objects, added to the
 * common BaseResponse fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetBannerConfigResp(
    @SerializedName("bannerItems") val bannerItems: List<Banner>? = emptyList()
) : BaseResponse()
