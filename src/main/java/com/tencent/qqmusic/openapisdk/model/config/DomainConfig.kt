/*
 * Describes one image domain's URL rewrite rule, read from JSON config by Gson.
 */
package com.tencent.qqmusic.openapisdk.model.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Kept from code shrinking so Gson can still map these fields by reflection.
 */
@Keep
data class DomainConfig(
    @SerializedName("domain")
    val domain: String,
    @SerializedName("pattern")
    val regexPattern: String,
    @SerializedName("picSizeList")
    val sizeReplaceConfigs: List<SizeReplaceConfig>
)
