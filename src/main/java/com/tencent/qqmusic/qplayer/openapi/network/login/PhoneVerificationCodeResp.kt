/*
 * Gson model of the phone verification-code login reply, with bind state, phone token, QR code,
 * auth code and an encrypted payload.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every property has a default, so absent keys read as 0 or an empty string.
 */
class PhoneVerificationCodeResp(
    /**
     * 0:no ;1:yes
     */
    @SerializedName("bind_state")
    var bindState: Int = 0,
    @SerializedName("phone_token")
    var phoneToken: String = "",
    @SerializedName("sdk_qr_code")
    var qrCode: String = "",
    @SerializedName("auth_code")
    var authCode: String = "",
    /**
     * 加密内容
     */
    @SerializedName("encryptstring")
    var encryptData: String = "",
) : BaseResponse()
