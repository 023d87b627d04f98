/*
 * Gson record of a black-bucket key with its region and a timestamp.
 */
package com.tencent.qqmusic.openapisdk.cosupload.storage

import com.google.gson.annotations.SerializedName

data class LocalBlackBucketData(
    @SerializedName("key")
    val key: String? = null,

    @SerializedName("region")
    val region: String?,

    @SerializedName("time")
    val time: Long?,
)
