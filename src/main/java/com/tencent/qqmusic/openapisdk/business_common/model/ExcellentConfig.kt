/*
 * A Config subtype that keeps effectValue and rtfMax as strings, alongside a list of FileConfig
 * entries.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * There are no defaults here, so Gson cannot call this constructor, and a missing key leaves its
 * non-null property null.
 */
@Keep
data class ExcellentConfig(
    @SerializedName("effectValue")
    val effectValue: String,
    @SerializedName("excellentConfigs")
    val excellentConfigs: List<FileConfig>,
    @SerializedName("rtfMax")
    val rtfMax: String,
) : Config()
