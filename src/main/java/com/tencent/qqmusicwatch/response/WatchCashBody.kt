/*
 * Top-level response holding tabs of grouped offers, two agreement URLs and a description, mapped
 * from JSON by Gson.
 */
package com.tencent.qqmusicwatch.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field has an empty default, and only desc is declared nullable.
 */
@Keep
data class WatchCashBody(
    @SerializedName("tabs")
    val tabs: List<WatchCashGroups> = emptyList(),
    @SerializedName("vipAgreementUrl")
    val vipAgreementUrl: String = "",
    @SerializedName("autoRenewalAgreementUrl")
    val autoRenewalAgreementUrl: String = "",
    @SerializedName("desc")
    val desc: String? = ""
)
