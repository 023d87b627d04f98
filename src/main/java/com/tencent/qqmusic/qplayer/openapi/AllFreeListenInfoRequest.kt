/*
 * Requests all temporary free-listen entries using a BaseOPIPostRequestBuilder request with the
 * ListTemporaryFreeInfo command. It then passes the callback either the entry list or a failure
 * converted from the server response, always through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.free.ListTemporaryFreeInfoResp

internal suspend fun requestAllFreeListenInfo(
    callback: (OpenApiResponse<List<FreeListenInfo>>) -> Unit
) {
    val resp = NetworkClient.fetchResponse<ListTemporaryFreeInfoResp>(
        BaseOPIPostRequestBuilder().let {
            it.setCmd("ListTemporaryFreeInfo")
            it.build()
        },
        from = "getAllFreeListenInfo"
    )
    val result = if (resp.isSuccess) {
        // A successful response with a null freeInfoList still counts as success, with an empty
        // list.
        OpenApiResponse.createSuccess(resp.freeInfoList ?: emptyList())
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
