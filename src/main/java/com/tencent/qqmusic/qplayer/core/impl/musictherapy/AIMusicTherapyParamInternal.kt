package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import com.google.gson.annotations.SerializedName

/**
 * Serialized music therapy parameters; each value is a string ("1"/"0" flags or enum ordinals).
 */
data class AIMusicTherapyParamInternal(
    @SerializedName("spatialAudio") val spatialAudio: String, // 空间感
    @SerializedName("density") val density: String, // 疏密度
    @SerializedName("spaceSense") val spaceSense: String, // 方位感
    @SerializedName("brightness") val brightness: String, // 明亮度
    @SerializedName("standingBell") val standingBell: String, // 钟
    @SerializedName("woodenFish") val woodenFish: String, // 木鱼
    @SerializedName("guQin") val guQin: String, // 古琴
)
