package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One user icon (勋章); two lists compare icon by icon, so this is a data class. */
@Keep
data class Iconlist(
    @SerializedName(value = "srcUrl", alternate = ["url", "icon_url"])
    val srcUrl: String? = null
)
