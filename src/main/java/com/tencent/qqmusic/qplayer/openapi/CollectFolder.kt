/*
 * Adds a folder to the user's favorites with one request and hands the outcome to the callback as
 * an OpenApiResponse<Boolean>. The request is sent and its JSON parsed into a response object. Any
 * Exception in that step is turned into a failure response instead of being thrown, so the success
 * check and the report still run. A FavoriteReport records success or failure before the callback
 * fires.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun collectFolder(folderId: String, callback: (OpenApiResponse<Boolean>) -> Unit) {
    val request = OperSongListSquareApiReq(1, folderId)
    val baseUrl = UrlConfig.selectApiUrl(
        Global.logEnabled, Global.clientTag
    )
    // The block runs at once: the request and parsing happen inside it, and resume passes back
    // either the parsed response or the fallback built below.
    var responseWithoutData = suspendCancellableCoroutine { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(baseUrl, request, false, true, 0, "collectFolder"),
                OperSongListSquareApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$collectFolder\$1", "invokeSuspend"
            )
            // The error log is skipped when "collectFolder" is blacklisted; the exception has
            // already gone to MethodCallLogger either way.
            if (!LogUtil.isBlackListed("collectFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: collectFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // The fallback is parsed from an empty JSON object, so its other fields keep their
            // defaults. It is then marked with ret and subRet of -1 and an errorMsg whose prefix
            // depends on the exception type: a JSON parse error, a socket timeout, or anything
            // else.
            GsonHelper.fromJson("{}", OperSongListSquareApiResp::class.java).apply {
                ret = -1
                subRet = -1
                if (e is JsonSyntaxException) {
                    errorMsg = "Json数据解析失败: ${e.message}"
                } else if (e is SocketTimeoutException) {
                    errorMsg = "接口请求超时: ${e.message}"
                } else {
                    errorMsg = "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }
    // On success the caller gets only true, with no server data. Otherwise the server or fallback
    // response, error fields included, goes through createFromServerResp.
    val response = if (responseWithoutData.isSuccess) {
        FavoriteReport(
            folderId, FavType.FavPlayList, FavoriteResult.FavSuccess
        ).report()
        OpenApiResponse.createSuccess(true)
    } else {
        FavoriteReport(
            folderId, FavType.FavPlayList, FavoriteResult.FavFailure
        ).report()
        NetworkClient.createFromServerResp(responseWithoutData)
    }
    NetworkClient.onReturn(callback, response)
}
