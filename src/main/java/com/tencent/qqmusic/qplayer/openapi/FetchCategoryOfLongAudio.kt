/*
 * Fetches the long-audio category list and hands the result to the caller's callback. A
 * GetCategoryInfoApiReq is sent to a URL chosen from Global settings. The JSON reply is parsed
 * into a GetCategoryInfoApiResp inside suspendCancellableCoroutine. Any exception from sending or
 * parsing becomes an error reply instead of being thrown. The reply is then wrapped as a success
 * or a failure, and NetworkClient.onReturn delivers the wrapper.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryInfoApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryInfoApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchCategoryOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) {
    val request: BaseEdgeRequest = GetCategoryInfoApiReq()
    // The URL depends on both the logging flag and the client tag held in Global.
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The block runs the request synchronously and resumes exactly once, with either the parsed
    // reply or the error reply, so the coroutine never stays suspended waiting for another thread.
    val rawRsp = suspendCancellableCoroutine<GetCategoryInfoApiResp> { cont ->
        val response: GetCategoryInfoApiResp? = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchCategoryOfLongAudio"),
                GetCategoryInfoApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryOfLongAudio\$1",
                "invokeSuspend"
            )
            // The error log is skipped when this method name is blacklisted, but the exception is
            // still recorded by MethodCallLogger above.
            if (!LogUtil.isBlackListed("fetchCategoryOfLongAudio")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCategoryOfLongAudio, cmd: ${request.requestCmd}" +
                        ", sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Fall back to an empty response that carries the error
            val errorRsp = GsonHelper.fromJson("{}", GetCategoryInfoApiResp::class.java).apply {
                // The error reply starts from an empty JSON object, so only these codes and the
                // message below are set on it.
                ret = -1
                subRet = -1
            }
            // The message prefix separates JSON parse failures, socket timeouts and all other
            // exceptions, and each prefix is followed by the exception's own message.
            errorRsp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
            errorRsp
        }
        cont.resume(response!!)
    }
    // A successful reply passes its categoryLists through unchanged; otherwise
    // createFromServerResp builds the failure wrapper from the raw reply.
    val targetWrapper: OpenApiResponse<List<Category>> = if (rawRsp.isSuccess) {
        OpenApiResponse.createSuccess(rawRsp.categoryLists)
    } else {
        NetworkClient.createFromServerResp(rawRsp)
    }
    NetworkClient.onReturn(callback, targetWrapper)
}
