/*
 * Groups hint settings with a list of TryBlockVoiceInfo entries parsed by Gson; keys like
 * blockTime map to differently named properties, and absent keys stay null.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TryPlayVoiceHintConfig(
    @SerializedName("blockTime")
    val interval: Int? = null,
    @SerializedName("playNum")
    val countPerDay: Int? = null,
    @SerializedName("blockInfo")
    val voiceList: List<TryBlockVoiceInfo>? = null,
    @SerializedName("playTime")
    val startPlayThresholdCount: Int? = null
) : Config()
