package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 订阅活动信息
 */
@Keep
data class CashierOfferSubscriptionActivity(
    @SerializedName("activityID")
    val activityId: String? = null,
    @SerializedName("type")
    val type: Int = 0,
)
