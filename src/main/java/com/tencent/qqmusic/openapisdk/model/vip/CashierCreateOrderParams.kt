package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 创建订单请求体
 *
 */
@Keep
data class CashierCreateOrderParams(
    /**
     * 客户端订单 ID
     */
    @SerializedName("cOrder")
    val cOrder: String,
    /**
     * 订单明细
     */
    @SerializedName("items")
    val items: List<CashierCreateOrderItem>,
    /**
     * 档位 ID
     */
    @SerializedName("offerID")
    val offerId: String,
    /**
     * 总金额
     */
    @SerializedName("totalAmount")
    val totalAmount: Long,
    /**
     * 营销活动 ID 列表
     */
    @SerializedName("activityIDs")
    val activityIds: List<String>? = null
)
