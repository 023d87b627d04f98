package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 合作方普通登录态换票网关请求
 */
class GetTokenByPartnerLoginApiReq(
    @SerializedName("partner_code")
    val partnerCode: String,

    @SerializedName("open_id")
    val opiOpenId: String,

    @SerializedName("login_token")
    val loginToken: String,

    @SerializedName("biz")
    val biz: String
) : BaseOpiRequest(requestPath = "fcg_partner_music_login_token.fcg")
