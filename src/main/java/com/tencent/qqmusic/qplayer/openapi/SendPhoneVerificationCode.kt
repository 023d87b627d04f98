/*
 * Requests a verification code for a phone number and reports true to the callback when the
 * response signals success. Invalid numbers are rejected locally before any request is built.
 * Otherwise the request runs synchronously inside suspendCancellableCoroutine and is parsed as
 * PhoneVerificationCodeResp. When the call throws, a locally built instance of the same type takes
 * its place, so the later cast holds for both outcomes.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeApi
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeResp
import com.tencent.qqmusic.qplayer.openapi.utils.isPhoneNumber
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun OpenApiImpl.sendPhoneVerificationCode(
    phoneNumber: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    // A failing number returns early with a message asking for a correct 11-digit number, and no
    // network call is made.
    if (!isPhoneNumber(phoneNumber)) {
        NetworkClient.onReturn(callback, OpenApiResponse.createWithMessage("请输入正确的11位手机号"))
        return
    }
    val req: BaseEdgeRequest = PhoneVerificationCodeApi("getCode", phoneNumber, "")
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The coroutine is typed as BaseResponse, so PhoneVerificationCodeResp must extend it.
    val resp = suspendCancellableCoroutine<BaseResponse> { continuation ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "sendPhoneVerificationCode"),
                PhoneVerificationCodeResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$sendPhoneVerificationCode\$1",
                "invokeSuspend"
            )
            // Error logging is skipped when this method name is blacklisted.
            if (!LogUtil.isBlackListed("sendPhoneVerificationCode")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: sendPhoneVerificationCode, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时返回带错误信息的空响应
            GsonHelper.fromJson("{}", PhoneVerificationCodeResp::class.java).apply {
                // Both return codes become -1 and the message depends on exception type; a
                // JsonSyntaxException, for example, gives the JSON parse failure text.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response!!)
    }
    // Both branches above produce a PhoneVerificationCodeResp, which is why this downcast
    // succeeds.
    val codeResp = resp as PhoneVerificationCodeResp
    val response: OpenApiResponse<Boolean> = if (codeResp.isSuccess) {
        OpenApiResponse.createSuccess(true)
    } else {
        NetworkClient.createFromServerResp(codeResp)
    }
    NetworkClient.onReturn(callback, response)
}
