/*
 * Gson reply to a cashier order status query: one integer payment state on top of BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class CashierOrderStatusResp(
    @SerializedName("state")// 支付状态
    val state: Int
) : BaseResponse()
