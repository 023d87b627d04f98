/*
 * Weather reply: the BaseResponse fields plus the weather_info payload.
 */
package com.tencent.qqmusic.qplayer.openapi.network.weather

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.WeatherInfoData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * weatherInfoData stays null when the reply lacks weather_info.
 */
class WeatherInfoRsp(
    @SerializedName("weather_info")
    val weatherInfoData: WeatherInfoData? = null
) : BaseResponse()
