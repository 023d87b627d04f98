/*
 * Holds a dark and a light color string under matching JSON keys, both defaulting to empty.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Nickname(
    @SerializedName("darkColor")
    val darkColor: String = "",
    @SerializedName("lightColor")
    val lightColor: String = ""
)
