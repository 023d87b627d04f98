/*
 * Asks the server for the delivery state of a green package order and returns it as an OrderInfo
 * through the callback. OpenApiImpl.encryptParams encrypts the order id and the current NTP time
 * in seconds. The output is hex-encoded and put on a CreateGreenPackageOrderReq, together with the
 * same timestamp and the match id. The request goes out as a GET to the URL that UrlConfig
 * selects, and the reply is parsed into QueryGreenPackageOrderResp. Any exception is logged and
 * replaced by a response carrying ret and subRet -1. On success, the order id passed in is
 * combined with the status, amount, count and creation time from the reply's vipInfo.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.HexUtils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.vip.CreateGreenPackageOrderReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.QueryGreenPackageOrderResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal suspend fun queryGreenOrder(
    matchId: String, orderId: String, openApiImpl: OpenApiImpl, callback: (OpenApiResponse<OrderInfo>) -> Unit
) {

    val req = CreateGreenPackageOrderReq(2, matchId)
    // Integer division truncates to whole seconds, so 12,345,678 ms becomes 12,345 s; the time
    // comes from NTPTimeManager, not the device clock.
    val timeSecond = NTPTimeManager.INSTANCE.currentTimeMillis / 1000
    QLog.i("OpenApiImpl", "查询发货, orderId=${orderId}")
    // If encryptParams returns null, tradeInfo is left null instead of being hex-encoded.
    req.tradeInfo = openApiImpl.encryptParams(orderId, timeSecond)?.let { HexUtils.bytesToHex(it) }
    // The timestamp sent is the same value fed into the encryption, so the request and the
    // encrypted trade info describe one moment.
    req.timestamp = timeSecond
    req.matchId = matchId

    val url = UrlConfig.selectApiUrl(
        Global.logEnabled, Global.clientTag
    )
    // Failures are caught and turned into a -1 response so that the callback below still runs.
    val response = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(
                url,
                req,
                false,
                true,
                0,
                "queryGreenOrder"
            ),
            QueryGreenPackageOrderResp::class.java
        )
    } catch (e: Exception) {
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$queryGreenOrder\$1",
            "invokeSuspend"
        )
        if (!LogUtil.isBlackListed("queryGreenOrder")) {
            QLog.e(
                "NetworkClient",
                "[doGetString] fail! method: ${"queryGreenOrder"}, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
        }
        // The error message is picked by exception type, with separate text for JSON parse errors
        // and socket timeouts and a general one for the rest.
        GsonHelper.fromJson("{}", QueryGreenPackageOrderResp::class.java).apply {
            ret = -1
            subRet = -1
            errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
    }
    val vipInfo = response.vipInfo
    // The returned OrderInfo takes its id from the orderId argument, not from the reply; the other
    // four values come from vipInfo.
    val result = if (response.isSuccess) {
        OpenApiResponse.createSuccess(
            OrderInfo(
                orderId, vipInfo.orderStatus, vipInfo.money, vipInfo.num, vipInfo.createTime
            )
        )
    } else {
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, result)
}
