/*
 * Fetches one page of a long-audio song list and delivers the outcome to a callback. The request
 * runs inside suspendCancellableCoroutine; any exception is logged and replaced with a synthetic
 * failure response rather than thrown. The response's success flag then picks either a success
 * result with processed songs and paging data, or an error built from the response, and
 * NetworkClient.onReturn hands it to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetMyLongAudioSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetMyLongAudioSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchCollectedLongAudioSongList(page: Int, type: Int, callback: (OpenApiResponse<List<SongInfo>>) -> Unit) {
    // Pages hold 20 items: the request gets page * 20 and 20, so page 0 gives 0 and page 2 gives
    // 40.
    val req = GetMyLongAudioSongListApiReq(type, page * 20, 20)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The block runs the request on the current thread and resumes before it returns, so the
    // coroutine never waits on another thread.
    val resp = suspendCancellableCoroutine<GetMyLongAudioSongListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchCollectedLongAudioSongList"),
                GetMyLongAudioSongListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCollectedLongAudioSongList\$1",
                "invokeSuspend"
            )
            // Only the QLog line is skipped for a blacklisted method name; MethodCallLogger has
            // already recorded the exception.
            if (!LogUtil.isBlackListed("fetchCollectedLongAudioSongList")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCollectedLongAudioSongList, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // A failed request still yields a response, marked with ret and subRet of -1
            val errorResp = GsonHelper.fromJson("{}", GetMyLongAudioSongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix is chosen by exception type (JSON parse failure, socket timeout,
            // anything else), then the exception's own message is appended.
            errorResp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            errorResp
        }
        continuation.resume(response!!)
    }
    NetworkClient.onReturn(callback, if (resp.isSuccess) {
        // A null list becomes empty before processSongInfos, and the requested page, hasMore and
        // total are copied onto the result so the caller can page further.
        OpenApiResponse.createSuccess((resp.list ?: emptyList()).processSongInfos(req, resp)).apply {
            this.page = page
            hasMore = resp.hasMore
            totalCount = resp.total
        }
    } else {
        NetworkClient.createFromServerResp(resp)
    })
}
