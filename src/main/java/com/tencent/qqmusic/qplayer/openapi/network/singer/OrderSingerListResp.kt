package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 歌手关注操作的response
 */
class OrderSingerListResp(
    @SerializedName(value = "faile_singer_ids", alternate = ["fail_singer_ids"])
    val failureSingerIdList: List<Int>? = null
) : BaseResponse()
