/*
 * Gson target that maps the user_info JSON object onto the SDK UserInfo model alongside
 * BaseResponse's fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.UserInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class UserInfoApiResp(
    @SerializedName("user_info")
    val userInfo: UserInfo
) : BaseResponse()
