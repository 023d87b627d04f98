/*
 * Turns any Throwable into an error OpenApiResponse built by NetworkClient and delivers it to the
 * wrapped callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CreateOrEditFolderErrorHandler(
    private val callback: (OpenApiResponse<String>) -> Unit
) : ((Throwable) -> Unit) {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
