/*
 * Gson-mapped cashier upgrade limits: default and maximum lengths, in days and in months.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CashierOfferUpgrade(
    @SerializedName("defaultDays")
    val defaultDays: Int? = null,
    @SerializedName("defaultMonths")
    val defaultMonths: Int? = null,
    @SerializedName("maxDays")
    val maxDays: Int? = null,
    @SerializedName("maxMonths")
    val maxMonths: Int? = null,
)
