/*
 * Gson model pairing the JSON fields Storage and Url; either field stays null when absent.
 */
package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ObjectUrlInfo(
        @SerializedName("Storage")
        val storage: ObjectStorageInfo? = null,
        @SerializedName("Url")
        val url: FileUrlInfo? = null
)
