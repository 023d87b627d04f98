/*
 * Adapts a free-listen-info callback into a Throwable handler: the error becomes a response from
 * createResponseFromException, returned via NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class AllFreeListenInfoFailureHandler(
    private val callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
