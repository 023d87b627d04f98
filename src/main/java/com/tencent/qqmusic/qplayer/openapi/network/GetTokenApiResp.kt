/*
 * Gson target that adds a mutable encryptString field, keyed by that same name, to BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetTokenApiResp(
    @SerializedName("encryptString")
    var encryptString: String = "",
) : BaseResponse()
