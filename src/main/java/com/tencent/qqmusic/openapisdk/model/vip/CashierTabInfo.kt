/*
 * Gson-mapped header for a cashier tab: its price offer group ID plus optional display text and
 * images.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Only priceOfferGroupID is non-nullable, and the display fields default to null.
 */
@Keep
data class CashierTabInfo(
    @SerializedName("priceOfferGroupID")
    val priceOfferGroupID: Int,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("titlePic")
    val titlePic: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("categoryTag")
    val categoryTag: String? = null,
)
