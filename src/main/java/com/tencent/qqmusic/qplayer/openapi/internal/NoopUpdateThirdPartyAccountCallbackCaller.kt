/*
 * Wraps a partner callback for updating a third-party account. Each result is recorded as an
 * updateThirdPartyAccount login step, with ret -1 for a null response, and is then forwarded to
 * the wrapped callback if one exists.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

internal class NoopUpdateThirdPartyAccountCallbackCaller(
    private val callback: IPartnerNetworkCallback?,
    override val traceId: String
) : NoopCallbackCaller, IPartnerNetworkCallback {

    override fun onResult(response: OpenApiResponse<String>?) {
        loginStepCall(
            traceId,
            "updateThirdPartyAccount",
            response?.ret ?: -1,
            response?.errorMsg
        )
        callback?.onResult(response)
    }
}
