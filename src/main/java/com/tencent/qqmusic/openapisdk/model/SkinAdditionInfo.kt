package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Extra settings of an app skin; canCoverAtmosphere 1 lets the skin cover the atmosphere layer. */
@Keep
data class SkinAdditionInfo(
    @SerializedName(value = "can_cover_atmosphere", alternate = ["canCoverAtmosphere"])
    val canCoverAtmosphere: Int = 0
)
