/*
 * Reply to a cashier order creation, mapped by Gson from JSON keys onto fields, giving expiry both
 * as a point in time and as seconds, plus the shared BaseResponse fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class CashierCreateOrderResp(
    @SerializedName("orderID") // 订单id
    val orderId: String,
    @SerializedName("payUrl") // 支付链接
    val payUrl: String,
    @SerializedName("expireAt") // 过期时间
    val expireAt: Long,
    @SerializedName("expireSeconds")// 订单过期秒数
    val expireSeconds: Long
) : BaseResponse()
