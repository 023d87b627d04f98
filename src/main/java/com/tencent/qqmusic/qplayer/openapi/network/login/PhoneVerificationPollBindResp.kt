package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 手机号帮用户绑定服务器的返回值
 */
class PhoneVerificationPollBindResp(
    @SerializedName("bind_state")
    var bindState: Int = 0,
    @SerializedName("encryptstring")
    var encryptData: String = ""
) : BaseResponse()
