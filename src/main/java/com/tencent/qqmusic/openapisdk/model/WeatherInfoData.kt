/*
 * Holds one weather report as a plain data class whose properties Gson fills from JSON, with each
 * SerializedName giving the JSON key for its property.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * Values are kept as strings with no parsing into numbers or times, and only rpcTime is read as an
 * Int; the key for rainFall is camel case, unlike the underscored keys.
 */
data class WeatherInfoData(
	@SerializedName("air_pressure")
	val airPressure: String,
	@SerializedName("humidity")
	val humidity: String,
	@SerializedName("phenomena")
	val phenomena: String,
	@SerializedName("rainFall")
	val rainFall: String,
	@SerializedName("area_name")
	val areaName: String,
	@SerializedName("rpc_time")
	val rpcTime: Int,
	@SerializedName("sunrise_time")
	val sunriseTime: String,
	@SerializedName("sunset_time")
	val sunsetTime: String,
	@SerializedName("temperature")
	val temperature: String,
	@SerializedName("time")
	val time: String,
	@SerializedName("wind_direction")
	val windDirection: String,
	@SerializedName("wind_power")
	val windPower: String,
)
