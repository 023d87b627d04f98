/*
 * Fetches one page of collected albums and delivers it to an optional callback. A
 * GetCollectAlbumListReq built from start, size and type goes through NetworkClient, and the JSON
 * reply is parsed into GetCollectAlbumListResp. Any exception is caught, logged and replaced by a
 * response flagged with -1, so the caller never sees it thrown. On success the album list and the
 * server's paging fields are wrapped in an OpenApiResponse. Otherwise
 * NetworkClient.createFromServerResp builds the error, and NetworkClient.onReturn delivers either
 * result.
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
import com.tencent.qqmusic.qplayer.openapi.network.album.GetCollectAlbumListReq
import com.tencent.qqmusic.qplayer.openapi.network.album.GetCollectAlbumListResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchCollectedAlbumPage(
    start: Int,
    size: Int,
    type: Int,
    callback: ((OpenApiResponse<List<Album>>) -> Unit)?
) {
    // start, size and type go into the request unchanged; no page offset is applied here.
    val req = GetCollectAlbumListReq(start, size, type)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // A failed request or parse yields an empty response marked with ret/subRet -1
    val resp: GetCollectAlbumListResp = suspendCancellableCoroutine { cont ->
        val parsed = try {
            // This blocking call runs inside the suspend block, which resumes before returning, so
            // cancellation is not observed while the request runs.
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(
                    url,
                    req,
                    false,
                    true,
                    0,
                    "fetchCollectedAlbum"
                ),
                GetCollectAlbumListResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchCollectedAlbum\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isBlackListed("fetchCollectedAlbum")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCollectedAlbum, cmd: " + req.requestCmd + ", sign: " +
                        req.reqSign + ", err: ",
                    e
                )
            }
            // Parsing an empty JSON object gives a response with default fields. ret and subRet
            // are then set to -1, and errorMsg gets a prefix chosen by exception type.
            GsonHelper.fromJson("{}", GetCollectAlbumListResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = if (e is JsonSyntaxException) {
                    "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                } else if (e is SocketTimeoutException) {
                    "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                } else {
                    "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        cont.resume(parsed)
    }

    val response = if (resp.isSuccess) {
        OpenApiResponse.createSuccess(resp.list).apply {
            // hasMore and totalCount are copied directly from the server's hasMore and total
            // fields rather than derived from a page token.
            hasMore = resp.hasMore
            totalCount = resp.total
        }
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
