/*
 * Requests recent-play album data newer than updateTime and reports the outcome to an
 * OpenApiCallback. The request goes through NetworkClient.doGetJsonObject, and Gson parses the
 * reply into GetRecentPlayApiResp. Any exception thrown while fetching or parsing is logged and
 * turned into a failed response object. Network failures and server errors then pass through the
 * same success/error branching before the single NetworkClient.onReturn call.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiCallback
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiResp
import java.net.SocketTimeoutException

internal suspend fun fetchRecentPlayAlbum(updateTime: Long, callback: OpenApiCallback<OpenApiResponse<List<Album>>>) {
    val request = GetRecentPlayApiReq(3, updateTime)
    // The URL is resolved on every call from Global.logEnabled and Global.clientTag, so a change
    // to either takes effect on the next fetch.
    val requestUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                requestUrl,
                request,
                false,
                true,
                0,
                "fetchRecentPlayAlbum"
            )
        , GetRecentPlayApiResp::class.java)
    } catch (e: Exception) {
        if (!LogUtil.isBlackListed("fetchRecentPlayAlbum")) {
            QLog.e(
                "NetworkClient",
                "[doGetString] fail! method: fetchRecentPlayAlbum, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e
            )
        }
        // Parsing "{}" yields a response with default fields. It is then marked failed with ret
        // and subRet of -1, and its message depends on the exception type: parse error, timeout or
        // anything else.
        GsonHelper.fromJson("{}", GetRecentPlayApiResp::class.java)
            .apply {
                this.ret = -1
                this.subRet = -1
                this.errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
    }
    val response =  if (resp.isSuccess) {
        // If recentData or its album list is null, the callback gets an empty list instead of
        // null.
        OpenApiResponse.createSuccess(resp.recentData?.album ?: emptyList())
    } else {
        // 错误码 -300 处理为请求成功
        if (resp.subRet == -300) {
            OpenApiResponse.createSuccess(emptyList())
        } else {
            // A subRet of -1 from the catch block is not -300, so a synthetic failure that is not
            // isSuccess ends up here.
            NetworkClient.createFromServerResp(resp)
        }
    }
    NetworkClient.onReturn(callback, response)
}
