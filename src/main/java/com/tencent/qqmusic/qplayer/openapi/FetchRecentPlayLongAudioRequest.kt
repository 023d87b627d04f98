/*
 * Fetches the recently played long-audio albums and passes them to a callback. A
 * GetRadioForRecentApiReq goes through NetworkClient to the URL chosen by UrlConfig, and the JSON
 * reply is parsed with Gson into GetRadioForRecentApiResp. A thrown Exception is logged and
 * replaced by a failure response, so the coroutine resumes with a response instead of propagating
 * it. That response becomes either a success holding recentlyLists or a server error, and it is
 * delivered through NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRadioForRecentApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRadioForRecentApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchRecentPlayLongAudioRequest(callback: (OpenApiResponse<List<Album>>) -> Unit) {
    val req: BaseEdgeRequest = GetRadioForRecentApiReq()
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The block runs on the calling thread and resumes before it returns, so the network call
    // blocks the current thread instead of suspending.
    val resp = suspendCancellableCoroutine<GetRadioForRecentApiResp> { continuation ->
        val response: GetRadioForRecentApiResp = try {
            GsonHelper.fromJson(NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchRecentPlayLongAudio"), GetRadioForRecentApiResp::class.java)
        } catch (e2: Exception) {
            MethodCallLogger.logException(e2, "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$fetchRecentPlayLongAudio\$1", "invokeSuspend")
            if (!LogUtil.isBlackListed("fetchRecentPlayLongAudio")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: fetchRecentPlayLongAudio, cmd: " + req.requestCmd + ", sign: " + req.reqSign + ", err: ", e2)
            }
            // An empty JSON object is parsed to get a blank response, and ret and subRet are then
            // set to -1 so that it carries failure codes.
            val failed = GsonHelper.fromJson("{}", GetRadioForRecentApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix depends on the exception type (JSON syntax error, socket timeout
            // or any other failure), and the exception's own message follows it.
            failed.errorMsg = when (e2) {
                is JsonSyntaxException -> "Json数据解析失败: " + e2.message
                is SocketTimeoutException -> "接口请求超时: " + e2.message
                else -> "请求失败: " + e2.message
            }
            failed
        }
        continuation.resume(response)
    }
    // On success recentlyLists is passed on unchanged; otherwise createFromServerResp builds the
    // error from the response fields, including the -1 codes set above.
    val result: OpenApiResponse<List<Album>> = if (resp.isSuccess)
        OpenApiResponse.createSuccess(resp.recentlyLists)
    else
        NetworkClient.createFromServerResp(resp)
    NetworkClient.onReturn(callback, result)
}
