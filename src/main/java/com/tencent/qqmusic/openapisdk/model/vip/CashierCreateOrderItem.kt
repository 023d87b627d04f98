package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.IntRange
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 创建订单时需要传递的商品项
 *
 */
@Keep
data class CashierCreateOrderItem(
    /**
     * 商品 ID
     */
    @SerializedName("productID")
    val productId: String,
    /**
     * 数量
     */
    @IntRange(from = 1)
    @SerializedName("quantity")
    val quantity: Int,
    /**
     * SKU ID
     */
    @SerializedName("skuID")
    val skuId: String
)
