package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取用户信息
 */
class UserInfoApiReq(
    @SerializedName("enc_uin")
    val encUin: Int? = null
) : BaseOpiRequest(requestPath = "fcg_music_custom_get_account_info.fcg")
