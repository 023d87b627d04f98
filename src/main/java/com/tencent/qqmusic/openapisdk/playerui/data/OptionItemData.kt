/*
 * Gson model for one option. @Keep preserves it for reflection, and @Transient makes Gson skip
 * file in both directions, so its value never comes from JSON.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OptionItemData(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("text")
    val text: String = "",
    @SerializedName("value")
    val value: String = "",
    @Transient
    var file: String = "",
    @SerializedName("profitInfo")
    val profitInfo: OptionProfitInfo = OptionProfitInfo(),
    @SerializedName("extra")
    val extra: Map<String, String>? = null,
)
