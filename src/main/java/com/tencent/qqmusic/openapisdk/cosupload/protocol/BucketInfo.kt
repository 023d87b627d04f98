/*
 * Names a COS bucket and its region as read from the Name and Region JSON keys; either stays null
 * when absent.
 */
package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BucketInfo(
    /**
     * COS bucket唯一标识
     */
    @SerializedName("Name")
    val name: String? = null,
    /**
     * COS地区代码
     */
    @SerializedName("Region")
    val region: String? = null
)
