package com.tencent.qqmusic.openapisdk.model.song

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The MV of a song version. */
@Keep
data class Mv(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("vid")
    val vid: String? = null
)
