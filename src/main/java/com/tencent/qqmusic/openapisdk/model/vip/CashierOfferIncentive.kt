package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 收银台激励信息
 */
@Keep
data class CashierOfferIncentive(
    @SerializedName("discountStyle")
    val discountStyle: Int = 0,
    @SerializedName("discountText")
    val discountText: String? = null,
    @SerializedName("buttonText")
    val buttonText: String? = null,
    @SerializedName("mainText")
    val mainText: String? = null,
    @SerializedName("mainOperateText")
    val mainOperateText: String? = null,
    @SerializedName("viceOperateText")
    val viceOperateText: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("countDownDuration")
    val countDownDuration: Long? = null,
    @SerializedName("contractSignOperateText")
    val contractSignOperateText: String? = null,
)
