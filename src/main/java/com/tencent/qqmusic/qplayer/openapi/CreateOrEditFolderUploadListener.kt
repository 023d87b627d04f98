/*
 * Receives the result of an ICosService upload for a folder being created or edited. An upload
 * error goes straight to the callback with its message. A successful upload passes the result URL
 * to doCreateOrEditFolder on a background task. Any throwable from that task is turned into a
 * response for the same callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.service.ICosService
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class CreateOrEditFolderUploadListener(
    private val folderApi: FolderAPIImpl,
    private val isCreate: Boolean,
    private val param: EditFolderParam,
    private val callback: (OpenApiResponse<String>) -> Unit
) : ICosService.ICosUploadListener {
    override fun onError(error: Exception) {
        NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage(error.message))
    }

    override fun onSuccess(resultUrl: String) {
        NetworkClient.launchOnBg({
            folderApi.doCreateOrEditFolder(isCreate, param, resultUrl, callback)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }
}
