/*
 * Pairs a file URL with its MD5 and type, which Gson reads from the JSON keys MD5, file and type.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FileConfig(
    @SerializedName("MD5") val MD5: String,
    @SerializedName("file") val fileUrl: String,
    @SerializedName("type") val type: String) : Config()
