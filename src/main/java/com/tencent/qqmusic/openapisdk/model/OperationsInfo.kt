/*
 * Holds operation flags whose Kotlin names differ from their JSON keys; for example,
 * newLoginFreeListenState reads first_login_limit_free and defaults to 0.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OperationsInfo(
    @SerializedName("pay_high_dive")
    val payHighDive: Boolean = false,
    @SerializedName("first_login_limit_free")
    val newLoginFreeListenState: Int = 0, // 新用户限免状态
    @SerializedName("first_login_rest_time")
    val newLoginFreeListenRemainSec: Long = 0 // 新用户限免剩余时间
)
