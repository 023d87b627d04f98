/*
 * Converts a Throwable into a failed OpenApiResponse<Boolean> through NetworkClient and passes it
 * to the stored callback with NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class DeleteFolderErrorHandler(
    private val callback: (OpenApiResponse<Boolean>) -> Unit
) : ((Throwable) -> Unit) {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
