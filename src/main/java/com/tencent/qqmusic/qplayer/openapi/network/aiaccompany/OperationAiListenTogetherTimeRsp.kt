/*
 * Gson target for the reply to the listen-together usage report; it holds a duration in seconds
 * that stays 0 when the JSON omits it.
 */
package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class OperationAiListenTogetherTimeRsp(
    @SerializedName("use_time_bysec")
    val use_time_bysec: Long = 0
):BaseResponse()
