/*
 * Adapts a Throwable into a failed FreeListenInfo response through NetworkClient and forwards it
 * to the held callback; its function type lets it be passed directly as an error lambda.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class GetFreeListenInfoErrorHandler(val callback: (OpenApiResponse<FreeListenInfo>) -> Unit) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        onError(throwable)
    }

    fun onError(error: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(error))
    }

}
