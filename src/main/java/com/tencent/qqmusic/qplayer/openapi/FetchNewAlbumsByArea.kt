/*
 * Fetches the list of new-album areas and reports it through a callback. The request takes no
 * parameters; it runs synchronously inside suspendCancellableCoroutine, and any exception becomes
 * a GetAreaAlbumResp with -1 codes and a message. The response is then either wrapped as a success
 * carrying areaInfo or converted from the server reply, and passed to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.area.GetAreaAlbumReq
import com.tencent.qqmusic.qplayer.openapi.network.area.GetAreaAlbumResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchNewAlbumsByArea(
    callback: ((OpenApiResponse<List<AreaInfo>>) -> Unit)?
) {
    val query = GetAreaAlbumReq()

    // The endpoint depends on the global logging flag and client tag.
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val response = suspendCancellableCoroutine<GetAreaAlbumResp> { continuation ->
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, query, false, true, 0, "fetchNewAlbumsByArea"),
                GetAreaAlbumResp::class.java
            )
        } catch (e: Exception) {
            // Logging is skipped when this method name is blacklisted in LogUtil.
            if (!LogUtil.isBlackListed("fetchNewAlbumsByArea")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchNewAlbumsByArea, cmd: ${query.requestCmd}, sign: ${query.reqSign}, err: ",
                    e
                )
            }
            // Failed requests are reported through an empty response carrying the error
            val errorResp = GsonHelper.fromJson("{}", GetAreaAlbumResp::class.java).apply {
                // Both codes are set to -1 to mark a local failure.
                ret = -1
                subRet = -1
            }
            // Three messages are picked by exception type, each followed by e.message.
            when (e) {
                is JsonSyntaxException -> errorResp.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> errorResp.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> errorResp.errorMsg = "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            errorResp
        }
        continuation.resume(resp)
    }

    val returnData = if(response.isSuccess){
        // areaInfo is passed through as the payload.
        OpenApiResponse.createSuccess(response.areaInfo)
    } else {
        NetworkClient.createFromServerResp(response)
    }

    // The callback may be null; delivery is left to onReturn.
    NetworkClient.onReturn(callback, returnData)
}
