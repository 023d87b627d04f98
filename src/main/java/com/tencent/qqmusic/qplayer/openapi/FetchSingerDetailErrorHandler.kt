/*
 * Error handler for singer-detail requests: invoking it with any throwable turns that throwable
 * into an OpenApiResponse<SingerDetail> through NetworkClient.createResponseFromException and
 * delivers it to the stored callback via NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerDetail
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 异步方法异常捕获处理类
 */
private class FetchSingerDetailErrorHandler(
    private val callback: ((OpenApiResponse<SingerDetail>) -> Unit)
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
