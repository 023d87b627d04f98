package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 收银台商品定义信息
 * 包含商品的详细信息和计费方式
 */
@Keep
data class CashierOfferProduct(
    @SerializedName("productID")
    val productId: String,
    @SerializedName("renewPrice")
    val renewPrice: Long,
    @SerializedName("skuID")
    val skuId: String,
    @SerializedName("marketPrice")
    val marketPrice: Long,
    @SerializedName("payType")
    val payType: Int,
    @SerializedName("periodNumber")
    val periodNumber: Int,
    @SerializedName("periodUnit")
    val periodUnit: Int,
    @SerializedName("price")
    val price: Long,
    @SerializedName("activityID")
    val activityId: String? = null,
    @SerializedName("business")
    val business: String? = null,
)
