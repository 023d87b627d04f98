/*
 * Holds one voice hint entry parsed by Gson; JSON keys differ from property names, and any absent
 * key leaves its field null.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TryBlockVoiceInfo(
    @SerializedName("blockText")
    val rawText: String? = null,
    @SerializedName("blockVoice")
    val voiceUrl: String? = null,
    @SerializedName("fileMd5")
    val fileMd5: String? = null
) : Config()
