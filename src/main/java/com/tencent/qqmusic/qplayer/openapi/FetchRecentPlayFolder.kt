/*
 * Requests recent-play playlist data newer than updateTime and delivers it to the callback as
 * Folder objects. The fetch, logging and synthetic-failure handling match the album variant; only
 * the first request argument and the result mapping differ. Each server playlist entry is copied
 * into a new Folder, and then a single NetworkClient.onReturn call delivers either the list or an
 * error response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiCallback
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.FolderCreator
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiResp
import java.net.SocketTimeoutException

internal suspend fun fetchRecentPlayFolder(updateTime: Long, callback: OpenApiCallback<OpenApiResponse<List<Folder>>>) {
    val request = GetRecentPlayApiReq(4, updateTime)
    // The URL is recomputed on every call from the current global log flag and client tag.
    val requestUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val resp = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                requestUrl,
                request,
                false,
                true,
                0,
                "fetchRecentPlayFolder"
            )
        , GetRecentPlayApiResp::class.java)
    } catch (e: Exception) {
        if (!LogUtil.isBlackListed("fetchRecentPlayFolder")) {
            QLog.e(
                "NetworkClient",
                "[doGetString] fail! method: fetchRecentPlayFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e
            )
        }
        // Empty JSON gives a default response that is then forced to ret and subRet of -1. Because
        // -1 is not -300, a failed parse or request can never be reported as an empty success.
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
        // Each playlist entry becomes a fresh Folder: title becomes name, creator is wrapped in a
        // new FolderCreator, and count becomes songNum. If recentData or playlist is null, map is
        // skipped and recentPlays is null.
        val recentPlays = resp.recentData?.playlist?.map {
            Folder().apply {
                this.name = it.title
                this.creator = FolderCreator().apply {
                    this.name = it.creator
                }
                this.songNum = it.count
                // Folder ids are strings, so the numeric id is converted with toString; for
                // example, 123 becomes "123".
                this.id = it.id.toString()
                this.picUrl = it.pic
            }
        }
        // A null mapping result becomes an empty list, so a successful response never carries
        // null.
        OpenApiResponse.createSuccess(recentPlays ?: emptyList())
    } else {
        // 错误码 -300 处理为请求成功
        if (resp.subRet == -300) {
            OpenApiResponse.createSuccess(emptyList())
        } else {
            NetworkClient.createFromServerResp(resp)
        }
    }
    NetworkClient.onReturn(callback, response)
}
