/*
 * Fetches the filter categories of a long-audio category and hands them to the callback. The first
 * two ids become the category and subcategory of the request, which runs synchronously inside
 * suspendCancellableCoroutine. Any exception becomes a failure response with ret and subRet of -1
 * and a message chosen by exception type. Success passes filterLists through, failure goes through
 * createFromServerResp, and both end in one NetworkClient.onReturn call.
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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 获取长音频分类的筛选项
 */
internal suspend fun fetchCategoryFilterOfLongAudio(
    categoryIdList: List<Int>,
    callback: (OpenApiResponse<List<Category>>) -> Unit
) {
    // Missing ids default to -1: [5] gives categoryId 5 and subCategoryId -1, and an empty list
    // gives -1 for both.
    val categoryId = categoryIdList.getOrElse(0) { -1 }
    val subCategoryId = categoryIdList.getOrElse(1) { -1 }

    val reqBody = GetCategoryAlbumListApiReq(null, categoryId, subCategoryId, 1, 1, null, null)

    val method = "fetchCategoryFilterOfLongAudio"
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // Both the try and the catch branch produce a response, so resume is reached exactly once
    // before the block returns.
    val apiResp: GetCategoryAlbumListApiResp = suspendCancellableCoroutine { continuation ->
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, reqBody, false, true, 0, method),
                GetCategoryAlbumListApiResp::class.java
            )
        } catch (e: Exception) {
            if (!LogUtil.isBlackListed(method)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${reqBody.requestCmd}, sign: ${reqBody.reqSign}, err: ",
                    e
                )
            }
            // Failed requests yield an empty response carrying the error
            GsonHelper.fromJson("{}", GetCategoryAlbumListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(resp)
    }

    val openApiResponse = if (apiResp.isSuccess) {
        // No filtering happens here, unlike the album lookup; filterLists is handed to the
        // response as it arrived.
        OpenApiResponse.createSuccess(apiResp.filterLists)
    } else {
        NetworkClient.createFromServerResp(apiResp)
    }

    NetworkClient.onReturn(callback = callback, openApiResponse)
}
