/*
 * Wraps an Int-typed response callback as a throwable handler; every exception becomes a response
 * from NetworkClient.createResponseFromException and is passed with the callback to
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 异步方法异常捕获处理类
 */
private class FetchSingerFavStateErrorHandler(
    private val callback: ((OpenApiResponse<Int>) -> Unit)
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        returnException(throwable)
    }

    private fun returnException(throwable: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable)
        )
    }
}
