/*
 * Gson model pairing a file's bucket details with its upload status; both may be absent.
 */
package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FileBucketInfo(
    @SerializedName("Bucket")
    val bucket: BucketInfo? = null,
    @SerializedName("UploadStatus")
    val uploadStatus: Int? = null,
)
