/*
 * Handles failures of the singer album list request: the Throwable becomes a response through
 * NetworkClient.createResponseFromException and is handed, with the nullable callback, to
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 歌手专辑列表网络请求失败回调处理类
 */
internal class AlbumOfSingerFailureHandler(private val callback: ((OpenApiResponse<List<Album>>) -> Unit)?) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
