package com.tencent.qqmusic.qplayer.openapi.network.free

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * freeInfoList stays null when the response has no data array.
 */
class ListTemporaryFreeInfoResp(
    @SerializedName("data")
    var freeInfoList: List<FreeListenInfo>? = null
) : BaseResponse()
