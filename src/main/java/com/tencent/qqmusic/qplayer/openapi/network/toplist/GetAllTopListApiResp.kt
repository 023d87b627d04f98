package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取所有排行榜
 *
 * request: [GetTopListApiReq]
 */
@Deprecated("use GetTopListApiResp instead")
@Generated
data class GetAllTopListApiResp(
    @SerializedName("group_list")
    val groupList: List<RankGroupOld>?
) : BaseResponse()
