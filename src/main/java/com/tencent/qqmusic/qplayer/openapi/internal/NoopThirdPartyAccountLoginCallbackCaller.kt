/*
 * Wraps a partner callback for third-party account login. Every result ends the login trace, using
 * ret -1 for a null response, before it is forwarded to the wrapped callback if present.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

internal class NoopThirdPartyAccountLoginCallbackCaller(
    private val callback: IPartnerNetworkCallback?,
    override val traceId: String
) : NoopCallbackCaller, IPartnerNetworkCallback {

    override fun onResult(response: OpenApiResponse<String>?) {
        loginEndCall(traceId, response?.ret ?: -1, response?.errorMsg)
        callback?.onResult(response)
    }
}
