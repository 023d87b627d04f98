/*
 * Holds one benefit's Gson-mapped access flags for green VIP, huge VIP and normal users, plus a
 * sequence position; isDisabled is true only when all three flags are false.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * In Kotlin constructor calls, normalUser defaults to false and sequence to 0.
 */
@Keep
data class VipProfitFlag(
    /**
     * 绿钻
     */
    @SerializedName("greenVip")
    val greenVip: Boolean,
    /**
     * 豪华绿钻
     */
    @SerializedName("hugeVip")
    val hugeVip: Boolean,
    /**
     * 普通用户
     */
    @SerializedName("normalUser")
    val normalUser: Boolean = false,
    /**
     * 位置
     */
    @SerializedName("sequence")
    val sequence: Int = 0,
) : Config() {
    /**
     * 绿钻、豪华绿钻、普通用户均不可用
     */
    fun isDisabled() = !greenVip && !hugeVip && !normalUser
}
