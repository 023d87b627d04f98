/*
 * Fetches the recently played songs for the given updateTime and passes them to a callback as a
 * SongInfo list. It follows the same flow as the long-audio fetch: a blocking NetworkClient call
 * inside suspendCancellableCoroutine, Gson parsing into GetRecentPlayApiResp, and a failure
 * response with ret and subRet of -1 for any Exception. A successful reply is post-processed
 * before delivery, and one server sub code is treated as an empty result.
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
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchRecentPlaySongRequest(updateTime: Long, callback: (OpenApiResponse<List<SongInfo>>) -> Unit) {
    val req = GetRecentPlayApiReq(2, updateTime)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = suspendCancellableCoroutine<GetRecentPlayApiResp> { continuation ->
        val response: GetRecentPlayApiResp = try {
            // The request and the parsing both happen here, so a malformed body arrives as
            // JsonSyntaxException and a slow server as SocketTimeoutException, and each gets its
            // own message prefix below.
            GsonHelper.fromJson(NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchRecentPlaySong"), GetRecentPlayApiResp::class.java)
        } catch (e2: Exception) {
            MethodCallLogger.logException(e2, "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$fetchRecentPlaySong\$1", "invokeSuspend")
            if (!LogUtil.isBlackListed("fetchRecentPlaySong")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: fetchRecentPlaySong, cmd: " + req.requestCmd + ", sign: " + req.reqSign + ", err: ", e2)
            }
            val failed = GsonHelper.fromJson("{}", GetRecentPlayApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            failed.errorMsg = when (e2) {
                is JsonSyntaxException -> "Json数据解析失败: " + e2.message
                is SocketTimeoutException -> "接口请求超时: " + e2.message
                else -> "请求失败: " + e2.message
            }
            failed
        }
        // Both try and catch yield a value, so this single resume covers either outcome.
        continuation.resume(response)
    }
    val result: OpenApiResponse<List<SongInfo>>
    if (resp.isSuccess) {
        // A success with no recentData or no song list yields an empty list, not null.
        val song = resp.recentData?.song ?: emptyList()
        // processSongInfos receives the original request and the full response along with the
        // songs.
        result = OpenApiResponse.createSuccess(song.processSongInfos(req, resp))
    } else if (resp.subRet == -300) {
        // sub code -300 is answered with an empty list instead of an error
        result = OpenApiResponse.createSuccess(emptyList())
    } else {
        // The catch branch sets subRet to -1, not -300, so transport and parse failures end up
        // here and not in the empty-list case.
        result = NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
