/*
 * Pairs an optional tab header with that tab's offer groups; WatchCashBody holds a list of these.
 */
package com.tencent.qqmusicwatch.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The tab defaults to null, but groups has no default and must be supplied.
 */
@Keep
data class WatchCashGroups(
    @SerializedName("tab")
    val tab: WatchCashTabItem? = null,
    @SerializedName("groups")
    val groups: List<WatchCashGroupItem>
)
