/*
 * Gson-mapped text content with a color string; @Keep stops shrinking from removing it.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Title (
    @SerializedName("color") val color: String = "",
    @SerializedName("content") val content: String = ""
)
