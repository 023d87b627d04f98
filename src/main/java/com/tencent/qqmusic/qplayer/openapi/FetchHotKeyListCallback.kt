/*
 * Adapts a hot-key list callback into a (Throwable) -> Unit handler that turns any throwable into
 * an error response and hands it to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchHotKeyListCallback(private val callback: Function1<OpenApiResponse<List<HotKey>>, Unit>) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
