package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Rank
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 排行榜列表
 */
data class GetJustListenRankResp(
    @SerializedName("group_list")
    val ranList: List<Rank>
) : BaseResponse()
