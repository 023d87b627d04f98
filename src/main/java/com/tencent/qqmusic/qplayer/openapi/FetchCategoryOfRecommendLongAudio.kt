/*
 * Fetches the category list for recommended long audio and hands it to a callback as an
 * OpenApiResponse. The request is sent and parsed with Gson inside suspendCancellableCoroutine.
 * Any exception is logged and turned into a placeholder response with a message chosen by
 * exception type. A successful response yields the category list, with ids generated where needed.
 * Otherwise NetworkClient builds the failure from the response's server fields. Either result
 * reaches the callback only through NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiCategoryResp
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 推荐长音频接口
 */
internal suspend fun fetchCategoryOfRecommendLongAudio(
    callback: (OpenApiResponse<List<Category>>) -> Unit
) {
    val request: BaseEdgeRequest = RecommendListApiReq()
    // The endpoint comes from UrlConfig.selectApiUrl using the global log flag and client tag, and
    // it is resolved once per call.
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // 请求失败时以 ret = -1 的空响应代替
    val baseApi: RecommendListApiCategoryResp = suspendCancellableCoroutine { continuation ->
        val response = try {
            // The request runs synchronously inside the suspend block, so the coroutine resumes
            // only after it returns or throws. Cancellation does not interrupt a request already
            // in progress.
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, true, true, 0, "fetchCategoryOfRecommendLongAudio"),
                RecommendListApiCategoryResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCategoryOfRecommendLongAudio\$1",
                "invokeSuspend"
            )
            // The warning is skipped when LogUtil blacklists this method name; the exception is
            // still reported to MethodCallLogger above.
            if (!LogUtil.isBlackListed("fetchCategoryOfRecommendLongAudio")) {
                QLog.w(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCategoryOfRecommendLongAudio, cmd: " +
                        request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // The failure placeholder is made by parsing an empty JSON object, which gives a
            // response with default fields to overwrite below.
            GsonHelper.fromJson("{}", RecommendListApiCategoryResp::class.java).apply {
                ret = -1
                subRet = -1
                // For example, a SocketTimeoutException gives "接口请求超时: " followed by the
                // exception's message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        continuation.resume(response!!)
    }
    val openApiResponse = baseApi.takeIf { it.isSuccess }
        ?.let {
            // A missing module list becomes an empty list, so a successful reply with no data
            // still produces a success with zero categories.
            val categoryList = it.moudleLists ?: emptyList()
            // Each category has generateIdIfNeed called on it before the list is handed to the
            // callback.
            categoryList.forEach { category -> category.generateIdIfNeed() }
            OpenApiResponse.createSuccess(categoryList)
        } ?: NetworkClient.createFromServerResp(baseApi)
    NetworkClient.onReturn(callback, openApiResponse)
}
