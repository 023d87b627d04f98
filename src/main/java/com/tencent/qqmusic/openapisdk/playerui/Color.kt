/*
 * Carries optional player UI colour strings mapped from JSON, and any absent key leaves its field
 * null.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming the fields that Gson reads by reflection.
 */
@Keep
data class Color(
    @SerializedName("magicColor") val magicColor: String? = null,
    @SerializedName("textColor") val textColor: String? = null,
    @SerializedName("textHighLightColor") val textHighLightColor: String? = null,
    @SerializedName("playBtnBgColor") val playBtnBgColor: String? = null,
    @SerializedName("playBtnIconColor") val playBtnIconColor: String? = null
)
