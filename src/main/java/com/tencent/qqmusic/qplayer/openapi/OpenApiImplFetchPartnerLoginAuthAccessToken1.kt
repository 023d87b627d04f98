/*
 * Runs the partner-login token request as a suspend function of a CoroutineScope, which it never
 * reads. It builds a GetTokenByPartnerLoginApiReq, fetches JSON from the selected API base URL and
 * parses it into GetTokenApiResp. Any exception is recorded and logged, then replaced by a failure
 * response with ret and subRet of -1 and a message chosen by the exception type. The success or
 * failure result is then passed to the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.GetTokenByPartnerLoginApiReq
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import java.net.SocketTimeoutException

class OpenApiImplFetchPartnerLoginAuthAccessToken1(
    private val partnerCode: String,
    private val openId: String,
    private val loginToken: String,
    private val biz: String,
    private val callback: (OpenApiResponse<String>) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val req = GetTokenByPartnerLoginApiReq(partnerCode, openId, loginToken, biz)
        // loginType is set to null after construction, whatever the constructor gave it.
        req.loginType = null
        // The base path depends on the global log flag and client tag.
        val basePath: String = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
        var resp: GetTokenApiResp? = null
        try {
            // Parsing happens inside the try, so a malformed body lands in the same catch as a
            // network failure.
            resp = GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(basePath, req, false, false, 0, "fetchPartnerLoginAuthAccessToken"),
                GetTokenApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchPartnerLoginAuthAccessToken\$1",
                "invokeSuspend"
            )
            // The error log is skipped when this method name is blacklisted in LogUtil, but
            // MethodCallLogger above has already recorded the exception.
            if (!LogUtil.isBlackListed("fetchPartnerLoginAuthAccessToken")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchPartnerLoginAuthAccessToken, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // Parsing "{}" gives an empty response object whose codes are then set by hand. The
            // code after the try therefore sees a failed response and not a missing one.
            resp = GsonHelper.fromJson("{}", GetTokenApiResp::class.java)
            resp.ret = -1
            resp.subRet = -1
            // For example, a SocketTimeoutException gives the timeout prefix followed by
            // e.message. A JsonSyntaxException gets the parse-failure prefix, and any other
            // exception the generic one.
            resp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
        // Both the try and the catch assign resp before this point. On success only encryptString
        // reaches the caller; otherwise createFromServerResp maps the server's codes.
        val response = if (resp!!.isSuccess) {
            OpenApiResponse.createSuccess(resp.encryptString)

        } else {
            NetworkClient.createFromServerResp(resp)
        }
        NetworkClient.onReturn(callback, response)
    }
}
