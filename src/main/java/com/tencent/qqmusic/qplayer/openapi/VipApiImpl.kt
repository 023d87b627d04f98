/*
 * Wraps the VIP cashier endpoints behind IVipAPI. Each method does the same steps inside
 * NetworkClient.launchOnBg: it builds a request (a BaseOPIPostRequestBuilder with a command, or a
 * GetPayUrlApiReq), picks the endpoint with UrlConfig.selectApiUrl, and sends it through
 * NetworkClient.doGetJsonObject. GsonHelper parses the JSON into a typed reply, and the reply's
 * isSuccess flag chooses between a success OpenApiResponse and one built by createFromServerResp.
 * Results go back through NetworkClient.onReturn, and a thrown exception is routed to the error
 * lambda, which turns it into a response. The only state shared across calls is the BlockManage
 * block id, which getPayUrl and fetchCheckoutUrl both read and only getPayUrl resets.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.core.openapi.IVipAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.CashierCreateOrderParams
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears
import com.tencent.qqmusic.openapisdk.model.vip.CashierOrderInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckNeedRenewalInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.vip.CashierCreateOrderResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.CashierGearResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.CashierOrderStatusResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.CheckNeedRenewalResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetCheckoutUrlApiResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPayUrlApiReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPayUrlApiResp

/**
 * Holds no fields, so calls on one instance share nothing except the BlockManage and
 * SongUrlManager singletons they touch.
 */
internal class VipApiImpl : IVipAPI {
    /**
     * Flattens the order parameters into a GenCashierPayUrl request and answers with the order id,
     * pay URL and both expiry values from the reply.
     */
    override fun createCashierOrder(createOrderParams: CashierCreateOrderParams, callback: (OpenApiResponse<CashierOrderInfo>) -> Unit) {
        NetworkClient.launchOnBg({
            val itemGearsArr = JsonArray()
            // Each gear becomes one object with productID, quantity and skuID, in list order. An
            // empty items list still sends an empty "items" array.
            createOrderParams.items.forEach { gear ->
                val gearObj = JsonObject()
                gearObj.addProperty("productID", gear.productId)
                gearObj.addProperty("quantity", gear.quantity)
                gearObj.addProperty("skuID", gear.skuId)
                itemGearsArr.add(gearObj)
            }

            val activityArr = JsonArray()
            // A null activityIds list leaves this array empty, so "activityIDs" is sent as []
            // rather than being left out.
            createOrderParams.activityIds?.forEach { id ->
                activityArr.add(id)
            }

            val reqBuilder = BaseOPIPostRequestBuilder()
                .setCmd("GenCashierPayUrl")
                .setKV("cOrder", createOrderParams.cOrder)
                .setKV("offerID", createOrderParams.offerId)
                .setKV("totalAmount", createOrderParams.totalAmount)
                .setObject("activityIDs", activityArr)
                .setObject("items", itemGearsArr)

            val createOrderReq = reqBuilder.build()
            // The URL is chosen again on every call from Global.logEnabled and Global.clientTag,
            // so a change to those flags applies from the next request on.
            val apiUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val createOrderResp = GsonHelper.fromJson(NetworkClient.doGetJsonObject(apiUrl, createOrderReq, false, true, 0, "fetchCashierPayUrl"), CashierCreateOrderResp::class.java)

            // Only a successful reply is unpacked. A failed reply is passed to
            // createFromServerResp, so its server error reaches the caller instead of empty order
            // fields.
            val apiResp = if (createOrderResp.isSuccess) {
                val cashierOrderInfo = CashierOrderInfo(createOrderResp.orderId, createOrderResp.payUrl, createOrderResp.expireAt, createOrderResp.expireSeconds)
                OpenApiResponse.createSuccess(cashierOrderInfo)
            } else {
                NetworkClient.createFromServerResp<CashierOrderInfo>(createOrderResp)
            }

            // The success path and the exception path both end in onReturn, so the caller sees
            // exactly one of the two outcomes.
            NetworkClient.onReturn(callback, apiResp)
        }, { throwable ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
        })

    }

    /**
     * This method is not part of IVipAPI. It sends a typed GetPayUrlApiReq instead of a builder
     * command, and on success it answers with just the URL string.
     */
    fun getPayUrl(customOrder: String?, errorCode: Int, callback: (OpenApiResponse<String>) -> Unit) {
        NetworkClient.launchOnBg({
            // A null or empty order is sent as the literal "empty". For example, "" becomes
            // "empty" and "A1" stays "A1". fetchCheckoutUrl passes customOrder through unchanged.
            val coid = if (customOrder.isNullOrEmpty()) "empty" else customOrder
            val apiReq = GetPayUrlApiReq(
                coid,
                errorCode.toString(),
                BlockManage.INSTANCE.getBlockId()
            )

            val apiUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val apiResp = GsonHelper.fromJson(NetworkClient.doGetJsonObject(apiUrl, apiReq, false, true, 0, "getPayUrl"), GetPayUrlApiResp::class.java)

            // The block id is reset on both success and failure replies. It is not reset when
            // the request throws, since control then jumps to the error lambda.
            BlockManage.INSTANCE.resetBlockId()

            val resp = if (apiResp.isSuccess) {
                // SongUrlManager's cache is cleared only when the pay URL request succeeds. A
                // failed reply leaves cached song URLs in place.
                SongUrlManager.clearCache()
                OpenApiResponse.createSuccess(apiResp.url)
            } else {
                NetworkClient.createFromServerResp<String>(apiResp)
            }

            NetworkClient.onReturn(callback, resp)
        }, { throwable ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
        })
    }

    /**
     * Takes no input. It sends ListCashierGears and hands the reply's cashier object to the
     * callback.
     */
    override fun fetchCashierGears(callback: (OpenApiResponse<CashierGears>) -> Unit) {
        NetworkClient.launchOnBg({
            val reqBuilder = BaseOPIPostRequestBuilder()
                .setCmd("ListCashierGears")

            val listGearsReq = reqBuilder.build()
            val apiUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val listGearsResp = GsonHelper.fromJson(NetworkClient.doGetJsonObject(apiUrl, listGearsReq, false, true, 0, "fetchCashierGears"), CashierGearResp::class.java)

            val gears = if (listGearsResp.isSuccess) {
                // A successful reply with no cashier payload is not passed on as success(null). It
                // becomes an error response with a server-data-anomaly message.
                listGearsResp.cashier?.let {
                    OpenApiResponse.createSuccess(it)
                } ?: OpenApiResponse.createWithMessage("服务端数据异常")

            } else {
                NetworkClient.createFromServerResp<CashierGears>(listGearsResp)
            }

            NetworkClient.onReturn(callback, gears)
        }, { throwable ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
        })
    }

    /**
     * Sends the current block id like getPayUrl does, but it does not reset it afterwards, so the
     * next call reads the same id again.
     */
    override fun fetchCheckoutUrl(customOrder: String?, errorCode: Int, urlType: Int, callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit) {
        NetworkClient.launchOnBg({
            val reqBuilder = BaseOPIPostRequestBuilder()
                .setCmd("GetCashierWebURL")
                .setKV("cOrder", customOrder)
                .setKV("urlType", urlType)
                .setKV("code", errorCode)
                .setKV("blockID", BlockManage.INSTANCE.getBlockId())

            val getCheckoutUrlReq = reqBuilder.build()
            val apiUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val getCheckoutUrlResp = GsonHelper.fromJson(NetworkClient.doGetJsonObject(apiUrl, getCheckoutUrlReq, false, true, 0, "GetCashierWebURL"), GetCheckoutUrlApiResp::class.java)

            // On success the result carries payUrl, expireSeconds and expireAt. Unlike
            // fetchCashierGears, a missing field is not treated as an error here.
            val checkoutInfo = if (getCheckoutUrlResp.isSuccess) {
                OpenApiResponse.createSuccess(
                    CheckoutUrlInfo(
                    getCheckoutUrlResp.payUrl,
                    getCheckoutUrlResp.expireSeconds,
                    getCheckoutUrlResp.expireAt
                )
                )
            } else {
                NetworkClient.createFromServerResp<CheckoutUrlInfo>(getCheckoutUrlResp)
            }

            NetworkClient.onReturn(callback, checkoutInfo)
        }, { throwable ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
        })
    }

    /**
     * Sends VipRenewNotice and copies the two need-notice flags and the notice type into
     * CheckNeedRenewalInfo, in that order.
     */
    override fun checkRenewal(callback: (OpenApiResponse<CheckNeedRenewalInfo>) -> Unit) {
        NetworkClient.launchOnBg({
            val reqBuilder = BaseOPIPostRequestBuilder()
                .setCmd("VipRenewNotice")

            val vipRenewReq = reqBuilder.build()
            val apiUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val vipRenewResp = GsonHelper.fromJson(NetworkClient.doGetJsonObject(apiUrl, vipRenewReq, false, true, 0, "getVipRenewalInfo"), CheckNeedRenewalResp::class.java)

            val renewalInfo = if (vipRenewResp.isSuccess) {
                OpenApiResponse.createSuccess(
                    CheckNeedRenewalInfo(
                    vipRenewResp.isGreenVipNeedNotice,
                    vipRenewResp.isSuperVipNeedNotice,
                    vipRenewResp.renewalNoticeType
                )
                )
            } else {
                NetworkClient.createFromServerResp<CheckNeedRenewalInfo>(vipRenewResp)
            }

            NetworkClient.onReturn(callback, renewalInfo)
        }, { throwable ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
        })
    }

    /**
     * Asks for the state of one order by orderID. The returned Int is the server's state value,
     * passed on without mapping, so it can be polled until it changes.
     */
    override fun fetchOrderStatus(orderId: String, callback: (OpenApiResponse<Int>) -> Unit) {
        NetworkClient.launchOnBg({
            val reqBuilder = BaseOPIPostRequestBuilder()
                .setCmd("QueryCashierOrderStatus")
                .setKV("orderID", orderId)

            val queryOrderStatusReq = reqBuilder.build()
            val apiUrl = UrlConfig.selectApiUrl(Global.logEnabled, Global.clientTag)
            val queryOrderStatusResp = GsonHelper.fromJson(NetworkClient.doGetJsonObject(apiUrl, queryOrderStatusReq, false, true, 0, "pollCashierOrderStatus"), CashierOrderStatusResp::class.java)

            // A failed query gives a server error response, not a state value, so callers must
            // check for success before reading the Int.
            val status = if (queryOrderStatusResp.isSuccess) {
                OpenApiResponse.createSuccess(queryOrderStatusResp.state)
            } else {
                NetworkClient.createFromServerResp<Int>(queryOrderStatusResp)
            }

            NetworkClient.onReturn(callback, status)
        }, { throwable ->
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
        })
    }
}
