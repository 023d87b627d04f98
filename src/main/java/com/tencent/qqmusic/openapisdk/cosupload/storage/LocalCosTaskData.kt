/*
 * Gson record of an interrupted upload, holding the bucket, region, object key and upload id
 * stored under a task key.
 */
package com.tencent.qqmusic.openapisdk.cosupload.storage

import com.google.gson.annotations.SerializedName

data class LocalCosTaskData(
        @SerializedName("key")
        val key: String?,
        @SerializedName("bucketName")
        val bucketName: String?,
        @SerializedName("region")
        val region: String?,
        @SerializedName("objectKey")
        val objectKey: String?,
        @SerializedName("uploadid")
        val uploadId: String?
)
