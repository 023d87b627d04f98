package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 最近播放
 */
data class GetRecentPlayApiResp(
    @SerializedName("data")
    val recentData: RecentData?,
    @SerializedName("updateTime")
    val updateTime: Int
) : BaseResponse()
