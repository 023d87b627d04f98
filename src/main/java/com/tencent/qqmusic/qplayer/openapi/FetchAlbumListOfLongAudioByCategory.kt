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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The callback is invoked exactly once per call, on both the success path and the failure path.
 */
internal suspend fun fetchAlbumListOfLongAudioByCategory(
    count: Int,
    categoryIdList: List<Int>,
    filterIdList: List<Int>,
    sortType: Int,
    page: Int,
    callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    // at most 60 albums per page
    val countInput = if (count > 60) 60 else count
    // Only the first two entries of each list are used; missing entries become -1, so an empty
    // list sends -1 for both ids.
    val categoryId1 = categoryIdList.getOrNull(0) ?: -1
    val categoryId2 = categoryIdList.getOrNull(1) ?: -1
    val filterId1 = filterIdList.getOrNull(0) ?: -1
    val filterId2 = filterIdList.getOrNull(1) ?: -1
    // The fourth argument is countInput * page. For example, count 100 and page 2 give countInput
    // 60 and a value of 120, while page 0 gives 0. Counts of zero or below are not clamped.
    val request = GetCategoryAlbumListApiReq(
        sortType,
        categoryId1,
        categoryId2,
        countInput * page,
        countInput,
        filterId1,
        filterId2
    )
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The network call runs synchronously inside this block, and both the try and catch branches
    // produce a value, so resume below is reached once either way.
    val resp = suspendCancellableCoroutine<GetCategoryAlbumListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchAlbumListOfLongAudioByCategory"),
                GetCategoryAlbumListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchAlbumListOfLongAudioByCategory\$1",
                "invokeSuspend"
            )
            // The error log is skipped when this method name is blacklisted in LogUtil.
            if (!LogUtil.isBlackListed("fetchAlbumListOfLongAudioByCategory")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAlbumListOfLongAudioByCategory, cmd: " +
                        request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // an empty response that carries the failure
            GsonHelper.fromJson("{}", GetCategoryAlbumListApiResp::class.java).apply {
                // ret and subRet are both set to -1 on the empty object so the failure travels the
                // same path as a server error.
                ret = -1
                subRet = -1
                // The message prefix is chosen by exception type: JSON parsing, socket timeout, or
                // anything else. If e.message is null, string concatenation appends the text
                // "null".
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
    val response: OpenApiResponse<List<Album>>
    // Only the success branch fills page, totalCount and hasMore, and page is echoed back exactly
    // as the caller passed it.
    if (resp.isSuccess) {
        response = OpenApiResponse.createSuccess(resp.albumLists)
        response.page = page
        response.totalCount = resp.total
        // The server sends hasMore as a number; any positive value means true.
        response.hasMore = resp.hasMore > 0
    } else {
        response = NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
