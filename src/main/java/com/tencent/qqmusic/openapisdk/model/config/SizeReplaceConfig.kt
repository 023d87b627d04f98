/*
 * Pairs a size level with the replacement string that getUrl puts in place of the domain pattern's
 * match.
 */
package com.tencent.qqmusic.openapisdk.model.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class SizeReplaceConfig(
    @SerializedName("sizeLevel")
    val level: String,
    @SerializedName("sizeReplaceStr")
    val replacePattern: String
)
