/*
 * Declares the VIP cashier calls: creating an order, reading the price gears and a checkout url,
 * checking renewal and polling order status. Each call returns nothing and hands its result to the
 * callback as an OpenApiResponse.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.vip.CashierCreateOrderParams
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears
import com.tencent.qqmusic.openapisdk.model.vip.CashierOrderInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckNeedRenewalInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo

/** 会员收银台接口. */
interface IVipAPI {
    fun createCashierOrder(createOrderParams: CashierCreateOrderParams, callback: (OpenApiResponse<CashierOrderInfo>) -> Unit)

    fun fetchCashierGears(callback: (OpenApiResponse<CashierGears>) -> Unit)

    /**
     * productId may be null; payType and payFrom are plain ints with no range checked here.
     */
    fun fetchCheckoutUrl(productId: String?, payType: Int, payFrom: Int, callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit)

    fun checkRenewal(callback: (OpenApiResponse<CheckNeedRenewalInfo>) -> Unit)

    /** Polls the state of a cashier order. */
    fun fetchOrderStatus(orderId: String, callback: (OpenApiResponse<Int>) -> Unit)
}
