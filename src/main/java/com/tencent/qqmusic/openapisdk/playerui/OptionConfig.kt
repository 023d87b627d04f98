/*
 * Option entry that Gson maps from the id, type, value and extra keys.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OptionConfig(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("value") val value: String? = "",
    @SerializedName("extra") val extra: Map<String, String>? = emptyMap()
) {
    /**
     * A null or empty value yields defValue; any other value is returned as is.
     */
    fun getValue(defValue: String = ""): String {
        return if (value.isNullOrEmpty()) defValue else value
    }
}
