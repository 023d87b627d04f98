/*
 * Requests hot search keywords of the given type and reports them through the callback. A failure
 * with sub-code -300 counts as success with no keywords. Any other failure passes the server error
 * on.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.HotKey
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.hot.GetHotKeyListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.hot.GetHotKeyListApiResp

/**
 * 获取热词列表，subRet为-300时返回空列表
 */
internal suspend fun fetchHotKeyList(
    type: Int,
    callback: (OpenApiResponse<List<HotKey>>) -> Unit
) {
    val networkClient = NetworkClient
    val edgeReq = GetHotKeyListApiReq(type)

    val resp = networkClient.fetchResponse<GetHotKeyListApiResp>(
        baseUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag),
        request = edgeReq,
        from = "fetchHotKeyList"
    )
    val ret = if (resp.isSuccess) {
        OpenApiResponse.createSuccess(resp.list)
    } else if (resp.subRet == -300) {
        OpenApiResponse.createSuccess(emptyList<HotKey>())
    } else {
        // Any other failure keeps the server's error, retyped to List<HotKey>.
        networkClient.createFromServerResp<List<HotKey>>(resp)
    }
    networkClient.onReturn(callback, ret)
}
