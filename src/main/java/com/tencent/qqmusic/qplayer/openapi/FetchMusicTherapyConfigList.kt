/*
 * Fetches the music therapy configuration list from the edge API and reports it to a callback as
 * an OpenApiResponse. A MusicTherapyListReq and a URL chosen from the Global settings go to
 * NetworkClient.doGetJsonObject, and GsonHelper parses the JSON result into a MusicTherapyListRsp.
 * Both steps run inside suspendCancellableCoroutine. It resumes with either the parsed response or
 * a failure response built locally, so network and parsing exceptions do not leave the function.
 * The callback is then called once, through NetworkClient.onReturn, with either a success response
 * or a response that carries only a message.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.musictherapy.MusicTherapyListReq
import com.tencent.qqmusic.qplayer.openapi.network.musictherapy.MusicTherapyListRsp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchMusicTherapyConfigList(callback: (OpenApiResponse<MusicTherapyListData>) -> Unit) {
    val request: BaseEdgeRequest = MusicTherapyListReq()
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The block runs the request synchronously and resumes before it returns, so the suspension
    // completes within the same call.
    val data = suspendCancellableCoroutine<MusicTherapyListRsp> { continuation ->
        val response: MusicTherapyListRsp? = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchMusicTherapyConfigList"),
                MusicTherapyListRsp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchMusicTherapyConfigList\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isBlackListed("fetchMusicTherapyConfigList")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchMusicTherapyConfigList, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // A failed request still resumes, with an empty response that carries the error
            val failed = GsonHelper.fromJson("{}", MusicTherapyListRsp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The exception type picks the message prefix: a SocketTimeoutException, for example,
            // yields the timeout prefix followed by the exception's own message.
            if (e is JsonSyntaxException) {
                failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
            } else if (e is SocketTimeoutException) {
                failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
            } else {
                failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        continuation.resume(response!!)
    }
    // On success, therapyInfoList and therapyMainRes are copied into MusicTherapyListData;
    // otherwise only errorMsg reaches the caller.
    NetworkClient.onReturn(callback, if (data.isSuccess) {
        OpenApiResponse.createSuccess(MusicTherapyListData(data.therapyInfoList, data.therapyMainRes))
    } else {
        OpenApiResponse.createWithMessage(data.errorMsg)
    })
}
