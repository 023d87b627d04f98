/*
 * Fetches one page of song-list-square folders and passes the outcome to a callback. The paging
 * and filter arguments go into a GetSongListSquareApiReq, which is sent as a GET to the URL chosen
 * from the global settings. The JSON reply is parsed into GetSongListSquareApiResp inside a
 * suspendCancellableCoroutine block, where any exception is caught and replaced by a built failure
 * response. That response becomes either a success with its list or an error result, and
 * NetworkClient.onReturn delivers it.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListSquareApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchGetSongListSquare(start: Int, size: Int, order: String, categoryId: Int?, callback: (OpenApiResponse<List<Folder>>) -> Unit) {
    // The start, size, order and categoryId values are passed on unchanged, with no range check on
    // start or size, and a null categoryId is forwarded as null.
    val request: BaseEdgeRequest = GetSongListSquareApiReq(start, size, order, categoryId)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = suspendCancellableCoroutine<GetSongListSquareApiResp> { continuation ->
        val response: GetSongListSquareApiResp? = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchGetSongListSquare"),
                GetSongListSquareApiResp::class.java
            )
        } catch (e: Exception) {
            // The exception is always sent to MethodCallLogger, while QLog output below depends on
            // the method name not being blacklisted.
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchGetSongListSquare\$1", "invokeSuspend")
            if (!LogUtil.isBlackListed("fetchGetSongListSquare")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchGetSongListSquare, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // Build an empty failure response carrying the error reason
            val failed = GsonHelper.fromJson("{}", GetSongListSquareApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // For example, a timeout with message "read timed out" gets the timeout prefix
            // followed by that text. Any other exception gets the generic prefix.
            if (e is JsonSyntaxException) {
                failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
            } else if (e is SocketTimeoutException) {
                failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
            } else {
                failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        // Resumes synchronously within the block, with exactly one value.
        continuation.resume(response!!)
    }
    // On success the response's list is the payload; otherwise the error result is built from the
    // response.
    val result = if (resp.isSuccess) OpenApiResponse.createSuccess(resp.list) else NetworkClient.createFromServerResp(resp)
    NetworkClient.onReturn(callback, result)
}
