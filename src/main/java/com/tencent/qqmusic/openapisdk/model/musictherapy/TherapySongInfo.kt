package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 歌曲信息
 */
@Keep
data class TherapySongInfo(
    @SerializedName("playUrl")
    val playUrl: String = "",
    @SerializedName("volume_gain")
    val volumeGain: Double? = null,
    @SerializedName("volume_peak")
    val volumePeak: Double? = null
)
