package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.RankGroup
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取所有排行榜（按分组）
 *
 * request: [GetTopListApiReq]
 */
data class GetTopListApiResp(
    @SerializedName("group_list")
    val groupList: List<RankGroup>
) : BaseResponse()
