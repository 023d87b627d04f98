/*
 * Gson model of a device-token login reply with the open ID, access and refresh tokens and expiry
 * time; all default to null, so missing keys read as null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class DeviceTokenLoginApiResp(
    @SerializedName("openID")
    var openID: String? = null,
    @SerializedName("accessToken")
    var accessToken: String? = null,
    @SerializedName("refreshToken")
    var refreshToken: String? = null,
    @SerializedName("expireTime")
    var expireTime: Long? = null,
) : BaseResponse()
