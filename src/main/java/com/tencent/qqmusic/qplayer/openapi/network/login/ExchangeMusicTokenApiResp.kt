/*
 * Gson model wrapping the token_info object of a token-exchange reply, beside BaseResponse's
 * common fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class ExchangeMusicTokenApiResp(
    @SerializedName("token_info")
    val tokenInfo: TokenInfo
) : BaseResponse()
