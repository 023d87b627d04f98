package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 获取所有排行榜（按分类）
 *
 * request: [GetTopListApiReq]
 */
@Deprecated("use GetTopListApiResp instead")
@Generated
data class GetAllTopListApiCategoryResp(
    @SerializedName("group_list")
    val groupList: List<Category>
) : BaseResponse()
