/*
 * Fetches the list of long-audio categories and hands the outcome to the callback as an
 * OpenApiResponse<List<Category>>. The JSON from NetworkClient.doGetJsonObject is mapped straight
 * onto GetCategoryPageApiResp through GsonHelper. If any exception is thrown, a
 * GetCategoryPageApiResp is built from an empty JSON object instead, with ret and subRet set to -1
 * and an error message. When isSuccess holds, response.categoryLists is passed to createSuccess;
 * otherwise the response is converted by createFromServerResp.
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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryPageApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryPageApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchCategoryPageOfLongAudio(callback: (OpenApiResponse<List<Category>>) -> Unit) {
    val request = GetCategoryPageApiReq()
    val url: String = UrlConfig.selectApiUrl(
        Global.logEnabled,
        Global.clientTag
    )
    val response: GetCategoryPageApiResp = suspendCancellableCoroutine { continuation ->
        val result = try {
            val data = NetworkClient.doGetJsonObject(
                url,
                request,
                false,
                true,
                0,
                "fetchCategoryPageOfLongAudio"
            )
            GsonHelper.fromJson(data, GetCategoryPageApiResp::class.java)
        } catch (e: Exception) {
            // The error is only logged when LogUtil does not blacklist this method name, but the
            // failure response is built in both cases.
            if (!LogUtil.isBlackListed("fetchCategoryPageOfLongAudio")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: fetchCategoryPageOfLongAudio, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
            }
            // Empty response object carrying the failure reason
            GsonHelper.fromJson("{}", GetCategoryPageApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix tells a JSON parse error, a socket timeout and any other
                // failure apart.
                when (e) {
                    is JsonSyntaxException -> errorMsg = "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> errorMsg = "接口请求超时: ${e.message}"
                    else -> errorMsg = "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(result!!)
    }
    NetworkClient.onReturn(
        callback,
        if (response.isSuccess) {
            // categoryLists is passed through unchanged, with no check for null or empty.
            OpenApiResponse.createSuccess(response.categoryLists)
        } else {
            NetworkClient.createFromServerResp(response)
        }
    )
}
