package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 手机号验证授权码换qq音乐 token 接口
 */
class PhoneVerificationPollBindApi(
    @SerializedName("phone_token")
    val photoToken: String,
    @SerializedName("auth_code")
    val authCode: String,
) : BaseOpiRequest("fcg_music_phoneno_token_poll.fcg") {
    /**
     * 是否帮用户绑定合作方和QQ音乐账户，固定为1
     */
    @SerializedName("need_bind")
    val needBind = 1
}
