/*
 * Holds one group of offers inside a tab: its ID and its list of offers.
 */
package com.tencent.qqmusicwatch.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WatchCashGroupItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("offers")
    val offers: List<WatchCashItem>
)
