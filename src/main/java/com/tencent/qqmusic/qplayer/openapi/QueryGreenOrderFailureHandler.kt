/*
 * Adapts an OrderInfo callback into a Throwable handler: each throwable passed to invoke becomes
 * an error response delivered through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class QueryGreenOrderFailureHandler(
    private val callback: (OpenApiResponse<OrderInfo>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
