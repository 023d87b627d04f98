/*
 * Gson-mapped tab entry pairing a price-offer group ID with a category tag, checked exactly as
 * WatchCashItem checks its tag.
 */
package com.tencent.qqmusicwatch.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class WatchCashTabItem(
    @SerializedName("priceOfferGroupID")
    val priceOfferGroupID: String,
    @SerializedName("categoryTag")
    val categoryTag: String,
) {
    fun isSuperGreen() = categoryTag == "hhlz"
}
