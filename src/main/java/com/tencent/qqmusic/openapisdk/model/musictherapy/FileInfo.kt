/*
 * Gson-mapped file record: a URL read from key fileurl plus its md5 string.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FileInfo(
    @SerializedName("fileurl") val fileUrl: String,
    @SerializedName("md5") val md5: String
)
