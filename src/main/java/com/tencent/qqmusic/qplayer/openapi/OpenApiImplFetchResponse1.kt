/*
 * Sends a caller-supplied JSON parameter object to the selected API base URL and returns the JSON
 * result to a callback. It runs as a suspend function of a CoroutineScope that it does not read.
 * The reply is wrapped in JsonResponse, and any exception becomes a JsonResponse with ret and
 * subRet of -1 and a message chosen by exception type. Success hands back the response's jsonObj,
 * failure goes through createFromServerResp, and either result is delivered by
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import java.net.SocketTimeoutException

class OpenApiImplFetchResponse1(
    private val callback: (OpenApiResponse<JsonObject>) -> Unit,
    private val params: JsonObject,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val builder = BaseOPIPostRequestBuilder()
        // All request content comes from params; the builder adds nothing else that is visible
        // here.
        builder.addJsonObject(params)
        val req = builder.build()
        val basePath: String = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        var ret: JsonResponse
        try {
            // JsonResponse carries the ret, subRet and errorMsg that the success check below
            // reads.
            ret = JsonResponse(NetworkClient.doGetJsonObject(basePath, req, false, true, 0, "fetchResponse"))
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchResponse\$1",
                "invokeSuspend"
            )
            // Unlike the partner-login token call, this error log is not gated by LogUtil's
            // blacklist.
            QLog.e(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchResponse, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
            // An empty JsonResponse parsed from "{}" stands in for the failed reply, so the
            // success check below always has a non-null value.
            ret = GsonHelper.fromJson("{}", JsonResponse::class.java)
            ret.ret = -1
            ret.subRet = -1
            ret.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
        val response = if (ret.isSuccess) {
            // A success with no jsonObj yields an empty JsonObject, so the callback gets an object
            // rather than null on success.
            OpenApiResponse.createSuccess(ret.jsonObj ?: JsonObject())
        } else {
            NetworkClient.createFromServerResp(ret)
        }
        NetworkClient.onReturn(callback, response)
    }
}
