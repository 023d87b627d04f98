/*
 * Routes a failure into the callback path: as a (Throwable) -> Unit, it turns each Throwable into
 * a response with NetworkClient.createResponseFromException and passes it to the stored callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiCallback
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchRecentPlayFolderErrorHandler(
    private val callback: OpenApiCallback<OpenApiResponse<List<Folder>>>
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }

}
