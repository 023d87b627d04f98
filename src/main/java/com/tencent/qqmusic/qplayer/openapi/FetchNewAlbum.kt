/*
 * Fetches one page of newly released albums for an area and optional type, reporting through a
 * callback instead of a return value. It builds a GetNewAlbumReq, performs the request
 * synchronously inside suspendCancellableCoroutine, and turns any exception into a GetNewAlbumResp
 * carrying error codes and a message, so failures and server answers share one path. That response
 * becomes either a success OpenApiResponse with paging fields or one built from the server reply,
 * and is handed to NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.album.GetNewAlbumReq
import com.tencent.qqmusic.qplayer.openapi.network.album.GetNewAlbumResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.math.min

suspend fun fetchNewAlbum(
    count: Int,
    page: Int,
    area: Int,
    type: Int?,
    callback: ((OpenApiResponse<List<Album>>) -> Unit)?
) {
    // Page numbers start at 0 and the offset is page * min(count, 50); e.g. page 2 with count 20 gives
    // begin 40, number 20. At most 50 albums are requested.
    val query = GetNewAlbumReq(
        area = area,
        page = page * min(count, 50),
        count = min(count, 50),
        type = type
    )

    // The endpoint depends on the global logging flag and client tag.
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val response = suspendCancellableCoroutine<GetNewAlbumResp> { continuation ->
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, query, false, true, 0, "fetchNewAlbum"),
                GetNewAlbumResp::class.java
            )
        } catch (e: Exception) {
            // Logging is skipped when this method name is blacklisted in LogUtil.
            if (!LogUtil.isBlackListed("fetchNewAlbum")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchNewAlbum, cmd: ${query.requestCmd}, sign: ${query.reqSign}, err: ",
                    e
                )
            }
            // Failed requests are reported through an empty response carrying the error
            val errorResp = GsonHelper.fromJson("{}", GetNewAlbumResp::class.java).apply {
                // Both codes are set to -1 to mark a local failure rather than a server answer.
                ret = -1
                subRet = -1
            }
            // The message is chosen by exception type: JSON parse failure, socket timeout or any
            // other error, each followed by e.message.
            when (e) {
                is JsonSyntaxException -> errorResp.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> errorResp.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> errorResp.errorMsg = "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            errorResp
        }
        continuation.resume(resp)
    }

    // Null fields get defaults: no album list gives an empty list, no hasMore gives false, and no
    // totalCount gives 0. The page echoes the caller's page number, not the computed offset.
    val returnData = if(response.isSuccess){
        OpenApiResponse.createSuccess(response.albumList ?: listOf()).apply {
            this.page = page
            this.hasMore = response.hasMore ?: false
            this.totalCount = response.totalCount ?: 0
        }
    } else {
        NetworkClient.createFromServerResp(response)
    }

    // The callback may be null; delivery is left to onReturn.
    NetworkClient.onReturn(callback, returnData)
}
