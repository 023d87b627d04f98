/*
 * Gson-mapped user profile: headimgurl becomes avatarUrl, nickname becomes nickName, and enc_uin
 * defaults to null.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("headimgurl")
    val avatarUrl: String,
    @SerializedName("nickname")
    val nickName: String,
    @SerializedName("enc_uin")
    val encUin: String? = null
)
