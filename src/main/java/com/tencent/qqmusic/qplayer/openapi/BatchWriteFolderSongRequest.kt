/*
 * Sends one add-or-remove request for a batch of songs in a folder and returns the parsed server
 * response. An exception from the request or its parsing is caught, logged and turned into a
 * response with error codes and a message. After the call, a favorite report is sent with the
 * batch's IDs, the folder, and a success or failure result chosen from isAdd and resp.isSuccess.
 * Failures are also logged.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfSongListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun FolderAPIImpl.batchWriteFolderSongRequest(
    isAdd: Boolean,
    folderId: String,
    songIdList: List<Long>?,
    midList: List<String>?,
    songTypes: List<String>,
    from: String,
    trace: String
): OperSongOfSongListApiResp {
    // Operation code sent in the request: 1 adds, 2 removes.
    val optionInt = if (isAdd) 1 else 2
    val request: BaseEdgeRequest = OperSongOfSongListApiReq(optionInt, folderId, songIdList, midList, songTypes)
    val cgiUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The request runs synchronously inside this block, so the continuation is resumed with a
    // result before the block returns.
    val resp: OperSongOfSongListApiResp = suspendCancellableCoroutine { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(cgiUrl, request, false, true, 0, from),
                OperSongOfSongListApiResp::class.java
            )
        } catch (e: Exception) {
            // Logging is skipped for callers whose from value LogUtil blacklists.
            if (!LogUtil.isBlackListed(from)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: " + from + ", cmd: " + request.requestCmd + ", sign: " +
                        request.reqSign + ", err: ",
                    e
                )
            }
            // Failed request: answer with an empty response marked as error
            GsonHelper.fromJson("{}", OperSongOfSongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix depends on the exception type (JSON parsing, socket timeout,
                // or any other failure) and is followed by the exception message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                    else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        // If parsing yields null, !! throws here instead of resuming.
        continuation.resume(response!!)
    }
    // IDs for the report: numeric IDs are used when present, so [1, 2] gives 1,2; MIDs are used
    // otherwise, and an empty string when both are empty.
    val stringID = if (!songIdList.isNullOrEmpty()) {
        songIdList.joinToString(",")
    } else if (!midList.isNullOrEmpty()){
        midList.joinToString(",")
    } else {
        ""
    }
    // A report is sent once per call, so a multi-batch operation produces one report per batch.
    if (resp.isSuccess) {
        FavoriteReport(stringID, FavType.FavSong, if (isAdd) FavoriteResult.FavSuccess else FavoriteResult.UnFavSuccess, folderId).setTrace(trace).report()
    } else {
        FavoriteReport(stringID, FavType.FavSong, if (isAdd) FavoriteResult.FavFailure else FavoriteResult.UnFavFailure, folderId).setTrace(trace).report()
        MLog.w("OpenApiImpl", "[batchWriteFolderSong] failure resp: $resp")
    }
    return resp
}
