package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * Polls the QR code login result with the QR code auth code
 */
class PollQrCodeResultReq(
    @SerializedName("qqmusic_openid_authCode")
    val qrCodeAuthCode: String
) : BaseOpiRequest(requestPath = "fcg_music_custom_qrcode_auth_poll.fcg")
