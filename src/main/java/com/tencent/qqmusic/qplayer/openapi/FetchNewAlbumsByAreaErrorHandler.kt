/*
 * Used as a function object that turns any Throwable into an error OpenApiResponse and delivers it
 * to the optional area-list callback through NetworkClient.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class FetchNewAlbumsByAreaErrorHandler(
    private val callback: ((OpenApiResponse<List<AreaInfo>>) -> Unit)?
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(t))
    }
}
