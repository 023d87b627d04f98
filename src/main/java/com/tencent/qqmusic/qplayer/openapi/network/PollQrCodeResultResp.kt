/*
 * Gson target that adds a read-only encryptString field, keyed by that same name, to BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class PollQrCodeResultResp(
    @SerializedName("encryptString")
    val encryptString: String,
) : BaseResponse()
