package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * @Description: 手机号验证码登录
 */
class PhoneVerificationCodeApi(
    @SerializedName("cmd")
    val cmd: String,
    @SerializedName("phone_no")
    val phoneNo: String,
    @SerializedName("sms_code")
    val verifyCode: String
) : BaseOpiRequest("fcg_music_phoneno_login.fcg")
