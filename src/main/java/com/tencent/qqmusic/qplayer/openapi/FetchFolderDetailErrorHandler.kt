/*
 * Turns a thrown exception from a folder-detail request into a failed OpenApiResponse<Folder> for
 * the stored callback. Being a (Throwable) -> Unit, the instance itself can serve as an exception
 * handler.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 获取歌单详情
 * @param callback 回调
 * 用于异步获取歌单详情失败后，直接返回失败结果
 */
internal class FetchFolderDetailErrorHandler(
    private val callback: (OpenApiResponse<Folder>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        handleException(throwable)
    }

    /**
     * Delivers the failure through onReturn, matching how fetchFolderDetail reports its own
     * results.
     */
    fun handleException(throwable: Throwable){
        val response = NetworkClient.createResponseFromException<Folder>(throwable)
        NetworkClient.onReturn(callback, response)
    }

}
