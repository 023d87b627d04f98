/*
 * Gson-mapped cashier tab that pairs its header info with its CashierGroup list, both nullable.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CashierTab(
    @SerializedName("tabInfo")
    val tabInfo: CashierTabInfo? = null,
    @SerializedName("groups")
    val groups: List<CashierGroup>? = null,
)
