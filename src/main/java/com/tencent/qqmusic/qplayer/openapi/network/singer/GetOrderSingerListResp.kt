/*
 * Holds a list of singers with an integer hasMore flag.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Both fields have defaults, a null list and hasMore 0, and hasMore is read from a camelCase key.
 */
class GetOrderSingerListResp(
    @SerializedName("singer_list") val singerList: List<Singer>? = null,
    @SerializedName("hasMore") val hasMore: Int = 0
) : BaseResponse()
