/*
 * Holds temporary COS credentials read by Gson from capitalized JSON keys; each field defaults to
 * null, so a missing key leaves that value null.
 */
package com.tencent.qqmusic.openapisdk.cosupload.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AuthInfo(
    @SerializedName("SecretID")
    val secretID : String? = null,
    @SerializedName("SecretKey")
    val secretKey : String? = null,
    @SerializedName("Token")
    val token : String? = null,
    @SerializedName("StartTime")
    val startTime : Long? = null,
    @SerializedName("ExpiredTime")
    val expiredTime: Long? = null
)
