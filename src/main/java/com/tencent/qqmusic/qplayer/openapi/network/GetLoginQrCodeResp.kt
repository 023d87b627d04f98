/*
 * Gson maps the auth_code, sdk_qr_code and wx_qrcode_image keys onto these fields on top of
 * BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetLoginQrCodeResp(
    @SerializedName("auth_code")
    val authCode: String?,
    @SerializedName("sdk_qr_code")
    val sdkQrCode: String?,
    @SerializedName("wx_qrcode_image")
    val wxQrcodeImage: String,
) : BaseResponse()
