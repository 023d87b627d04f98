/*
 * Checks a phone number against a verification code and returns login details through a callback.
 * A PhoneVerificationCodeApi request with the command "verifyCode" is fetched and parsed into
 * PhoneVerificationCodeResp inside suspendCancellableCoroutine. Network or JSON exceptions are
 * replaced by a failure response built locally, carrying an error message chosen by exception
 * type. On success, the reply's fields are copied into a PhoneLoginInfo. Otherwise, the server
 * response becomes an error OpenApiResponse, and either result is delivered with
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeApi
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun phoneLogin(phoneNumber: String, verifyCode: String, callback: (OpenApiResponse<PhoneLoginInfo>) -> Unit) {
    val request: BaseEdgeRequest = PhoneVerificationCodeApi("verifyCode", phoneNumber, verifyCode)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val response: PhoneVerificationCodeResp = suspendCancellableCoroutine { continuation ->
        val result: PhoneVerificationCodeResp? = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "phoneLogin"),
                PhoneVerificationCodeResp::class.java,
            )
        } catch (e: Exception) {
            // The exception is always recorded under a fixed label. The error log that follows is
            // skipped when phoneLogin is on the LogUtil blacklist.
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$phoneLogin\$1", "invokeSuspend")
            if (!LogUtil.isBlackListed("phoneLogin")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: phoneLogin, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
            }
            // Fall back to an empty response marked as failed
            val errorResponse = GsonHelper.fromJson("{}", PhoneVerificationCodeResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The prefix of the error text depends on whether the failure was JSON parsing, a
            // socket timeout or something else.
            errorResponse.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            errorResponse
        }
        continuation.resume(result!!)
    }

    val openApiResp = if (response.isSuccess) {
        // Only bindState, phoneToken, authCode, qrCode and encryptData are copied from the reply.
        // Any other reply fields are not passed to the caller.
        OpenApiResponse.createSuccess(PhoneLoginInfo().apply {
            bindState = response.bindState
            phoneToken = response.phoneToken
            authCode = response.authCode
            qrCode = response.qrCode
            encryptData = response.encryptData
        })
    } else {
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, openApiResp)

}
