/*
 * Fetches one page of songs in a folder and reports the outcome to a callback. It builds a
 * GetSongListDetailApiReq and runs the JSON request synchronously inside
 * suspendCancellableCoroutine. The coroutine resumes with either the parsed response or a fallback
 * whose ret and subRet are -1 and whose errorMsg names the kind of exception. A successful
 * response is turned into song infos with paging fields, and any other response goes through
 * NetworkClient.createFromServerResp. Exceptions from the request or from parsing become a
 * response instead of being thrown, and every path ends in one NetworkClient.onReturn call.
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
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.processSongInfos
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 获取歌单歌曲列表相关的接口
 */
internal suspend fun fetchSongOfFolderTask(
    folderId: String,
    page: Int,
    count: Int,
    songListType: Int?,
    passBack: String?,
    pageMode: Int,
    callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) {
    // A null songListType becomes source 0 and a null passBack becomes an empty string, so these
    // request fields are never null.
    val request = GetSongListDetailApiReq(
        songListId = folderId,
        page = page,
        num = count,
        source = songListType ?: 0,
        passBack = passBack ?: "",
        pageMode = pageMode
    )

    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The request runs inside this block, and the continuation is resumed before the block
    // returns, so the coroutine continues as soon as the call finishes.
    val baseResponse = suspendCancellableCoroutine<GetSongListDetailApiResp> { continuation ->
        val parsed = try {
            GsonHelper.fromJson<GetSongListDetailApiResp>(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchSongOfFolder"),
                GetSongListDetailApiResp::class.java
            )
        } catch (ex: Exception) {
            // Logging is skipped when LogUtil blacklists this method name, but the fallback
            // response is built either way.
            if (!LogUtil.isBlackListed("fetchSongOfFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchSongOfFolder, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    ex
                )
            }
            // Parsing "{}" gives an instance with default fields, which is then marked as failed.
            // For example, a SocketTimeoutException produces errorMsg "接口请求超时: " followed by the
            // exception message.
            GsonHelper.fromJson<GetSongListDetailApiResp>("{}", GetSongListDetailApiResp::class.java).apply {
                this.ret = -1
                this.subRet = -1
                this.errorMsg =
                    when (ex) {
                        is JsonSyntaxException -> "Json数据解析失败: ${ex.message}"
                        is SocketTimeoutException -> "接口请求超时: ${ex.message}"
                        else -> "请求失败: ${ex.message}"
                    }
            }
        }
        // The !! asserts that GsonHelper returned an object. The catch above covers only
        // exceptions thrown during the request and the parsing.
        continuation.resume(parsed!!)
    }

    // On success, the song list is post-processed with both the request and the full response
    // available as context.
    val response = if (baseResponse.isSuccess) {
        OpenApiResponse.createSuccess(
            baseResponse.list.processSongInfos(
                request,
                baseResponse
            )
        ).apply {
            this.page = page
            // The server sends hasMore as a number: 1 or any other positive value gives true, and
            // 0 or a negative value gives false.
            this.hasMore = baseResponse.hasMore > 0
            this.totalCount = baseResponse.totalNum
            // On success, errorDetail carries the server's passBack value rather than any error
            // text.
            this.errorDetail = baseResponse.passBack
        }
    } else {
        // Error responses, including the fallback built in the catch, are converted by
        // NetworkClient from the server-style fields.
        NetworkClient.createFromServerResp(baseResponse)
    }
    NetworkClient.onReturn(
        callback, response
    )
}
