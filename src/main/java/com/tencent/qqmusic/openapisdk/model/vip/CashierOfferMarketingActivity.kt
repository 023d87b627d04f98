package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 营销活动信息
 */
@Keep
data class CashierOfferMarketingActivity(
    @SerializedName("subscriptionActivity")
    val subscriptionActivity: CashierOfferSubscriptionActivity? = null,
)
