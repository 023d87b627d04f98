/*
 * Adapts album-detail failures to the callback: invoking it with a Throwable builds a response
 * with NetworkClient.createResponseFromException and passes it, with the callback, to
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 专辑详情网络请求失败回调处理类
 */
internal class AlbumDetailFailureHandler(private val callback: (OpenApiResponse<Album>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
