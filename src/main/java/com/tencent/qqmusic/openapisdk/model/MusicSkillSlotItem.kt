/*
 * A name/value slot pair whose type is read from the intent_type key and defaults to 0.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MusicSkillSlotItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("intent_type")
    val type: Int = 0
)
