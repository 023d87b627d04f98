/*
 * Converts an exception from loading the editable folder tag list into an error OpenApiResponse
 * and delivers it to the callback given at construction.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 获取编辑歌单标签列表的异常处理器
 */
internal class GetEditFolderTagsErrorHandler(
    private val callback: (OpenApiResponse<List<FolderTagCategory>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        returnError(throwable)
    }

    private fun returnError(throwable: Throwable) {
        // NetworkClient both creates the error response from the exception and performs the
        // delivery.
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
