/*
 * Fetches hot singers together with recommended singers for an area, sex and genre, and reports
 * the combined result to an optional callback. The request uses the same request class as the
 * filtered hot-singer fetch but a different response type. The fetch and parse run synchronously
 * inside suspendCancellableCoroutine. Any exception becomes a response with ret and subRet set to
 * -1 and an error message, so the caller always receives an OpenApiResponse through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListWithRecommendApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchHotSingerListWithRecommendSinger(
    area: Int,
    sex: Int,
    genre: Int,
    bigResponse: Int,
    callback:((OpenApiResponse<HotSingerWithRecommend>)->Unit)?
) {
    // The index is fixed to "hot" here, whereas fetchHotSingerListWithFilter takes it from its
    // caller.
    val req: BaseEdgeRequest = GetHotSingerListApiReq(area, sex, genre, "hot", bigResponse)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The continuation is resumed once, with either the parsed reply or the error response built
    // in the catch block.
    val rsp = suspendCancellableCoroutine<GetHotSingerListWithRecommendApiResp> { cont ->
        val resp = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchHotSingerListWithRecommendSinger"),
                GetHotSingerListWithRecommendApiResp::class.java
            )
        } catch (e: Exception) {
            // The log line is suppressed for blacklisted method names, and the error response is
            // produced regardless.
            if (!LogUtil.isBlackListed("fetchHotSingerListWithRecommendSinger")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchHotSingerListWithRecommendSinger, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // On failure an empty response carries the error back to the caller
            val errorResp = GsonHelper.fromJson("{}", GetHotSingerListWithRecommendApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix depends on whether the exception is a JSON syntax error, a socket
            // timeout or anything else, and the exception message is appended to it.
            errorResp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            errorResp
        }
        cont.resume(resp)
    }.run {
        if(isSuccess)
            // Both lists come from the same response object and are wrapped into one
            // HotSingerWithRecommend, in the order hotSingerList, then singerList.
            OpenApiResponse.createSuccess(HotSingerWithRecommend(hotSingerList, singerList))
        else
            NetworkClient.createFromServerResp(this)
    }
    // A null callback is passed to onReturn as is.
    NetworkClient.onReturn(callback,rsp)
}
