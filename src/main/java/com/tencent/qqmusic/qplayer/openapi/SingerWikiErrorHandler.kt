/*
 * Wraps a SingerWiki callback as a Throwable handler. Any exception is turned into an error
 * response by NetworkClient and delivered through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SingerWiki
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

private class SingerWikiErrorHandler(
    private val callback: (OpenApiResponse<SingerWiki>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
