/*
 * Fetches weather data on a background task by posting a "QueryWeatherInfo" command to the API
 * URL, parsing the JSON reply into WeatherInfoRsp and turning it into an OpenApiResponse for the
 * caller. Any exception thrown while requesting or parsing becomes a built-in failure response
 * instead of propagating, so the success-or-error branch below handles both cases alike.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IWeatherInfoAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.WeatherInfoData
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.weather.WeatherInfoRsp
import java.net.SocketTimeoutException

class WeatherInfoAPIImpl : IWeatherInfoAPI {
    /**
     * The callback may be null; both the block and the error handler pass their result to
     * NetworkClient.onReturn.
     */
    override fun fetchWeatherInfo(callback: ((OpenApiResponse<WeatherInfoData>) -> Unit)?) {
        NetworkClient.launchOnBg(
            block = {
                val cmd = "QueryWeatherInfo"
                val req = BaseOPIPostRequestBuilder()
                    .setCmd(cmd)
                    .build()
                val url = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
                val resp = try {
                    val jsonObj = NetworkClient.doGetJsonObject(
                        url,
                        req,
                        false,
                        true,
                        0,
                        "fetchWeatherInfo"
                    )
                    GsonHelper.fromJson(jsonObj, WeatherInfoRsp::class.java)
                } catch (e: Exception) {
                    // Logging is skipped when LogUtil blacklists this method name.
                    if (!LogUtil.isBlackListed("fetchWeatherInfo")) {
                        QLog.error("NetworkClient", "[doGetString] fail! method: fetchWeatherInfo, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ", e)
                    }
                    // Parsing an empty JSON object gives a blank WeatherInfoRsp whose error fields
                    // can be filled in, so both paths yield the same type.
                    val errorRsp = GsonHelper.fromJson("{}", WeatherInfoRsp::class.java)
                    errorRsp.ret = -1
                    errorRsp.subRet = -1
                    // The message is picked by exception class: JSON parse failure, timeout, or
                    // any other failure.
                    errorRsp.errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                    errorRsp
                }
                val apiResponse = if (resp.isSuccess) {
                    // Only the weatherInfoData payload is wrapped, and the cast fixes its generic
                    // type.
                    OpenApiResponse.createSuccess(resp.weatherInfoData) as OpenApiResponse<WeatherInfoData>
                } else {
                    // Failed responses, including the synthetic one with ret -1, are turned into
                    // an error OpenApiResponse from their server fields.
                    NetworkClient.createFromServerResp<WeatherInfoData>(resp)
                }
                NetworkClient.onReturn(callback, apiResponse)
            },
            error = { throwable ->
                NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
            }
        )
    }
}
