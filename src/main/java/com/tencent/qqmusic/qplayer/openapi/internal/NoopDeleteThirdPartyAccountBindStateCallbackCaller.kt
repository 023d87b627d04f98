/*
 * Wraps a partner network callback for deleting a third-party account bind state. Each result is
 * first recorded as a deleteThirdPartyAccountBindState login step, using ret -1 when the response
 * is null. It is then passed to the wrapped callback, if there is one.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

internal class NoopDeleteThirdPartyAccountBindStateCallbackCaller(
    private val callback: IPartnerNetworkCallback?,
    override val traceId: String
) : NoopCallbackCaller, IPartnerNetworkCallback {

    override fun onResult(response: OpenApiResponse<String>?) {
        loginStepCall(
            traceId,
            "deleteThirdPartyAccountBindState",
            response?.ret ?: -1,
            response?.errorMsg
        )
        callback?.onResult(response)
    }
}
