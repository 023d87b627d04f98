/*
 * Places a green-package order. It builds a request that carries an encrypted, hex-encoded trade
 * payload and a timestamp in seconds, runs the network call inside a suspending block, then
 * reports the outcome and hands an OpenApiResponse to the callback. Network and parse failures do
 * not escape this function; they become a failed response with ret and subRet set to -1. On
 * success, the callback receives the time key string, which comes from the same NTP time used to
 * build the payload.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.HexUtils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.vip.CreateGreenPackageOrderReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.CreateGreenPackageOrderResp
import com.tencent.qqmusic.qplayer.openapi.report.PayVipReport
import com.tencent.qqmusic.qplayer.openapi.report.VipOrderReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun OpenApiImpl.runCreateGreenOrder(
    matchId: String,
    openId: String,
    num: Int,
    callback: (OpenApiResponse<String>) -> Unit,
) {
    // 发送绿色特权请求
    val req = CreateGreenPackageOrderReq(1, matchId)
    // 组装参数
    val timeMillis = NTPTimeManager.INSTANCE.getCurrentTimeMillis()
    // Whole seconds from the NTP-corrected clock; integer division truncates, so 12_999 ms gives
    // 12. This same value feeds the key text, the encryption and req.timestamp.
    val time = timeMillis / 1000
    val timeYmd = formatTimeKey(timeMillis)
    val text = buildKey(openId, num, time, timeYmd)
    val encrypt = encryptParams(text, time)
    // If encryptParams returns null, tradeInfo stays null instead of being hex-encoded.
    req.tradeInfo = encrypt?.let { HexUtils.bytesToHex(it) }
    req.timestamp = time

    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    // The fetch runs synchronously inside the block and resumes at once, so the calling thread is
    // held for the whole request.
    val resp = suspendCancellableCoroutine<CreateGreenPackageOrderResp> { cont ->
        val response = try {
            GsonHelper.fromJson(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "createGreenOrder"),
                CreateGreenPackageOrderResp::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$createGreenOrder\$1",
                "invokeSuspend")
            if (!LogUtil.isBlackListed("createGreenOrder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: createGreenOrder, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e)
            }
            // 请求失败时构造一个错误响应
            GsonHelper.fromJson("{}", CreateGreenPackageOrderResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix depends on the exception type: JSON parse error, timeout, or
                // any other failure.
                if (e is JsonSyntaxException) {
                    errorMsg = "Json数据解析失败: ${e.message}"
                } else if (e is SocketTimeoutException) {
                    errorMsg = "接口请求超时: ${e.message}"
                } else {
                    errorMsg = "请求失败: ${e.message}"
                }
            }
        }
        cont.resume(response!!)
    }
    
    // Both the payment report and the order report fire on either branch; only their flag differs.
    val result = if (resp.isSuccess) {
        PayVipReport(true).report()
        VipOrderReport(true).report()
        OpenApiResponse.createSuccess(timeYmd)
    } else {
        PayVipReport(false).report()
        VipOrderReport(false).report()
        NetworkClient.createFromServerResp(resp)
    }
    
    NetworkClient.onReturn(callback, result)
}
