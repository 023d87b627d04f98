/*
 * Fetches the long-audio rank album list for up to two category ids and reports the result through
 * a callback. It uses the same flow as the paged category fetch: build the request, run a
 * synchronous GET inside suspendCancellableCoroutine, and parse with Gson. Exceptions become a
 * failed response object. The outcome is mapped to an OpenApiResponse and delivered via
 * NetworkClient.onReturn. There is no paging, so the result carries no page, total or hasMore
 * values.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchAlbumListOfRankLongAudioByCategory(
    categoryIdList: List<Int>,
    callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    // Missing ids stay null and are passed to GetRankListApiReq as null, not replaced with -1.
    val categoryId1 = categoryIdList.getOrNull(0)
    val categoryId2 = categoryIdList.getOrNull(1)
    val request = GetRankListApiReq(categoryId1, categoryId2)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // Both branches yield a response object, so the continuation is resumed once whether the
    // request succeeds or throws.
    val resp = suspendCancellableCoroutine<GetRankListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchAlbumListOfRankLongAudioByCategory"),
                GetRankListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchAlbumListOfRankLongAudioByCategory\$1",
                "invokeSuspend"
            )
            // The error log is suppressed for this method name when LogUtil blacklists it.
            if (!LogUtil.isBlackListed("fetchAlbumListOfRankLongAudioByCategory")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAlbumListOfRankLongAudioByCategory, cmd: " +
                        request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // an empty response that carries the failure
            GsonHelper.fromJson("{}", GetRankListApiResp::class.java).apply {
                // Setting both codes to -1 routes the exception through the same failure mapping
                // as a server error.
                ret = -1
                subRet = -1
                // The message prefix depends on whether parsing failed, the socket timed out, or
                // some other exception occurred. The exception message is appended, or "null" if
                // it has none.
                errorMsg = if (e is JsonSyntaxException) {
                    "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                } else if (e is SocketTimeoutException) {
                    "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                } else {
                    "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        continuation.resume(response)
    }
    val response: OpenApiResponse<List<Album>> = if (resp.isSuccess) {
        // A null albumLists on success becomes an empty list, so the callback still receives a
        // non-null value.
        OpenApiResponse.createSuccess(resp.albumLists ?: emptyList())
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    // onReturn is the single exit point; the callback is reached here on both paths.
    NetworkClient.onReturn(callback, response)
}
