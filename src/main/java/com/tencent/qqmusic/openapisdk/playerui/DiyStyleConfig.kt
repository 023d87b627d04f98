/*
 * Holds a mutable map from option keys to OptionConfig, empty by default.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DiyStyleConfig(
    @SerializedName("optionConfig") val optionConfig: MutableMap<String, OptionConfig> = mutableMapOf()
)
