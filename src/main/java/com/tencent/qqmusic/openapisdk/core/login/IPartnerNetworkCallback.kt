package com.tencent.qqmusic.openapisdk.core.login

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

/** Result of a partner (third-party account) login request. */
fun interface IPartnerNetworkCallback {
    fun onResult(response: OpenApiResponse<String>?)
}
