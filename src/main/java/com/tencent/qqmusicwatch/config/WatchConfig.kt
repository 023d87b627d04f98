/*
 * Holds two optional settings that Gson reads from JSON; a missing key leaves its field null.
 */
package com.tencent.qqmusicwatch.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps code shrinking from removing this class, so Gson can still find it by reflection.
 */
@Keep
data class WatchConfig(
    @SerializedName("privacyLink")
    val privacyLink: String? = null,
    @SerializedName("skipNumEnterMemberPage")
    val skipNumEnterMemberPage: Int? = null,
)
