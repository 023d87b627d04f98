package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName

/**
 * General bean for http return.
 */
data class TokenInfo(
    @SerializedName("qqmusic_open_appid")
    val qqMusicAppId: String,
    @SerializedName("qqmusic_open_id")
    val qqMusicOpenId: String,
    @SerializedName("qqmusic_access_token")
    val qqMusicAccessToken: String,
    @SerializedName("qqmusic_refresh_token")
    val qqMusicRefreshToken: String,
    @SerializedName("refreshTokenExpireTime")
    val refreshTokenExpireTime: String,
    @SerializedName("expireTime")
    val expireTime: String,
)
