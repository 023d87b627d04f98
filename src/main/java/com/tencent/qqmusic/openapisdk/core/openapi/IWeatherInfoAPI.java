/*
 * Declares one weather call whose result reaches a nullable callback as an OpenApiResponse of
 * WeatherInfoData.
 */
package com.tencent.qqmusic.openapisdk.core.openapi;

import com.tencent.qqmusic.openapisdk.model.WeatherInfoData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public interface IWeatherInfoAPI {
    void fetchWeatherInfo(@Nullable Function1<? super OpenApiResponse<WeatherInfoData>, Unit> function1);
}
