/*
 * Holds two singer lists from one response: the general singer_list and a separate
 * hot_singer_list.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Both lists are non-null types with no defaults.
 */
@Keep
data class GetHotSingerListWithRecommendApiResp(
    @SerializedName("singer_list") val singerList: List<Singer>,
    @SerializedName("hot_singer_list") val hotSingerList: List<Singer>
) : BaseResponse()
