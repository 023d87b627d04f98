/*
 * Holds the remaining free listening allowance in seconds and in plays, with strategy and scene
 * codes; Keep stops the shrinker from removing or renaming it.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FreeListenInfo(
    @SerializedName(value = "remainSecond", alternate = ["left_free_time"])
    val leftFreeTimeSec: Long = 0L,
    @SerializedName("remainCount")
    val leftFreeCount: Long = 0L,
    val freeStrategy: Int,
    val scene: Int,
)
