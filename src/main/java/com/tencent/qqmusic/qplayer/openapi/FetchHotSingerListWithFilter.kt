/*
 * Fetches the hot singer list for a given area, sex, genre and index and delivers it to an
 * optional callback. A request and an endpoint URL are built first. A blocking fetch-and-parse
 * then runs inside a suspendCancellableCoroutine block, which resumes with either the parsed
 * server reply or a made-up response with ret and subRet set to -1. That response becomes an
 * OpenApiResponse carrying singerList on success, and NetworkClient.onReturn hands it to the
 * callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchHotSingerListWithFilter(
    area: Int, sex: Int, genre: Int, index: String, bigResponse: Int, callback:((OpenApiResponse<List<Singer>>)->Unit)?
){
    val req: BaseEdgeRequest = GetHotSingerListApiReq(area, sex, genre, index, bigResponse)
    // The URL is chosen on every call from the global log flag and client tag.
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The network call and the JSON parsing run synchronously inside this block, and both the
    // success path and the catch path resume the continuation exactly once.
    val rsp = suspendCancellableCoroutine<GetHotSingerListApiResp> { cont ->
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchHotSingerListWithFilter"),
                GetHotSingerListApiResp::class.java
            )
        } catch (e: Exception) {
            // Logging is skipped when this method name is blacklisted, but the error response is
            // still built.
            if (!LogUtil.isBlackListed("fetchHotSingerListWithFilter")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchHotSingerListWithFilter, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // On failure an empty response carries the error back to the caller
            val errorResp = GsonHelper.fromJson("{}", GetHotSingerListApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // Each error type gets its own fixed prefix: parse errors, timeouts, and everything
            // else. The exception message follows it and shows as "null" when the exception has
            // none.
            errorResp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            errorResp
        }
        cont.resume(resp)
    }.run {
        // A made-up error response goes through the same check as a real server reply, and on
        // failure createFromServerResp builds the error result from it.
        if(isSuccess)
            OpenApiResponse.createSuccess(singerList)
        else
            NetworkClient.createFromServerResp(this)
    }
    // The callback may be null and is passed to onReturn unchanged.
    NetworkClient.onReturn(callback,rsp)
}
