/*
 * Gson reads the reply to starting limited-time free use into this class, next to the common
 * return codes.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/** 限时免费开通结果，按样式 id 给出每个样式的结果码与说明 */
class StartDurationFreeRsp : BaseResponse() {
    /**
     * Empty when the reply has no free_result key.
     */
    @SerializedName("free_result")
    var freeResult: Map<String?, FreeResult> = emptyMap()

    /**
     * Both fields are nullable, so a style entry without code or msg still parses.
     */
    class FreeResult(
        @SerializedName("code") val code: Int? = null,
        @SerializedName("msg") val msg: String? = null
    )
}
