package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取用户凭证
 */
class GetTokenApiReq(
    @SerializedName("cmd")
    val cmd: String,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("qqmusic_refresh_token")
    val refreshToken: String? = null
) : BaseOpiRequest(requestPath = "fcg_music_oauth_get_accesstoken.fcg")
