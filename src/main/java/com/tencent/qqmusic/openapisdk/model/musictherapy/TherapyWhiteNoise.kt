/*
 * Gson maps one titled noise entry, its FileInfo and a float volume, from JSON keys title,
 * noisefile and volume.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TherapyWhiteNoise(
    @SerializedName("title")
    val title: String,
    @SerializedName("noisefile")
    val noiseFile: FileInfo,
    @SerializedName("volume")
    val volume: Float
)
