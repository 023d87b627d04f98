/*
 * Gson-mapped cashier order: its id, payment URL and expiry, given both as an instant and as
 * seconds.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * The JSON key orderID is read into orderId.
 */
@Keep
data class CashierOrderInfo(
    @SerializedName("orderID")
    val orderId: String,
    @SerializedName("payUrl")
    val payUrl: String,
    @SerializedName("expireAt")
    val expireAt: Long,
    @SerializedName("expireSeconds")
    val expireSeconds: Long,
)
