/*
 * Sends a trySuperQuality request for a sound effect type and parses the reply. On success it
 * patches matching entries of the logged-in user's VIP profit list, then reports true to the
 * callback. Network and parse exceptions are caught and become a response with ret and subRet of
 * -1 and a message chosen by exception type. Failures therefore reach the callback as an error
 * response instead of escaping as an exception.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.soundeffect.TrySuperQualityReq
import com.tencent.qqmusic.qplayer.openapi.network.soundeffect.TrySuperQualityResponse

internal suspend fun trySuperQualityRequest(
    type: Int,
    effectInfo: ProfitInfo.SoundEffectInfo?,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val trySuperQualityReq = TrySuperQualityReq(type, effectInfo)
    val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
    val rsp = try {
        GsonHelper.fromJson(
            NetworkClient.doGetJsonObject(url, trySuperQualityReq, false, true, 0, "trySuperQuality"),
            TrySuperQualityResponse::class.java
        )
    } catch (e: Exception) {
        if (!LogUtil.isBlackListed("trySuperQuality")) {
            QLog.e("NetworkClient", "[doGetString] fail! method: trySuperQuality, cmd: ${trySuperQualityReq.requestCmd}, sign: ${trySuperQualityReq.reqSign}, err: ", e)
        }
        // Parsing an empty JSON object yields a response with default fields, which are then
        // overwritten so the ret check below takes the error branch.
        GsonHelper.fromJson("{}", TrySuperQualityResponse::class.java).apply {
            this.ret = -1
            this.subRet = -1
            this.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is java.net.SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
        }
    }
    if (rsp.ret == 0) {
        try {
            rsp.profitInfoList?.let {
                it.forEach { item ->
                    Global.getLoginModuleApi().vipInfo?.profitInfoList?.let { profitInfoList ->
                        val index = profitInfoList.indexOfFirst { it.type == item.type }
                        if (index >= 0) {
                            profitInfoList[index] = item
                            // These steps run once per replaced item, so a reply with two matching
                            // items fires the event and the refresh twice.
                            GlobalEventHandler.pushEvent(LoginEvent(1011))
                            SongUrlManager.onVipInfoChanged(Global.getLoginModuleApi().vipInfo)
                            Global.getLoginModuleApi().refresh()
                            MLog.i("OpenApiImpl", "set new profit, index:$index, item:$item")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while patching is only logged, and the callback below still receives
            // success.
            MLog.e("OpenApiImpl", "refresh profitInfoList failed", e)
        }
        NetworkClient.onReturn(callback, OpenApiResponse.createSuccess(true))
    } else {
        // The error carries the server ret, a fixed subRet of -1 and errorMsg; after a caught
        // exception, ret is the -1 set above.
        NetworkClient.onReturn(callback, OpenApiResponse.create(rsp.ret, -1, rsp.errorMsg))
    }
}
