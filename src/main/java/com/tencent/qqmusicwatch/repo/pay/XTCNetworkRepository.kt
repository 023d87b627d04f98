/*
 * Creates and checks watch cashier orders through NetworkClient POST requests built with
 * BaseOPIPostRequestBuilder. getXTCPayInfo orders one unit of a cashier item and returns the
 * server's order id with a parsed payment token. getPayResultFromQQServer asks the server about an
 * order id such as that one.
 */
package com.tencent.qqmusicwatch.repo.pay

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusicwatch.repo.pay.data.OrderInfoResponse
import com.tencent.qqmusicwatch.repo.pay.data.Token
import com.tencent.qqmusicwatch.response.WatchCashItem

class XTCNetworkRepository {

    suspend fun getPayResultFromQQServer(orderId: String?): Boolean {
        val cmd = "QueryWatchCashierOrderStatus"

        val request = BaseOPIPostRequestBuilder().setCmd(cmd).setKV("orderID", orderId).build()

        // On failure fetchResponse yields a response with ret = -1 instead of throwing
        val response = NetworkClient.fetchResponse<BaseResponse>(request, "getPayResultFromQQServer")
        // The result is only the response's isSuccess flag; no other body field is read.
        return response.isSuccess
    }

    suspend fun getXTCPayInfo(qrcode: WatchCashItem): Pair<String?, Token?> {
        val commodity = qrcode.product
        val productID = commodity.productID
        val skuID = commodity.skuID
        val price = commodity.price

        val items = JsonArray()
        val item = JsonObject().apply {
            addProperty("productID", productID)
            addProperty("skuID", skuID)
            // Quantity is always 1, so totalAmount below is the single item's price.
            addProperty("quantity", 1)
        }
        items.add(item)

        val request = BaseOPIPostRequestBuilder().setCmd("NewWatchCashierOrder")
            .setObject("items", items)
            .setKV("totalAmount", price)
            .build()

        val response = NetworkClient.fetchResponse<OrderInfoResponse>(request, "getXTCPayInfo")
        // The token arrives as a JSON string inside the response and is parsed again into Token.
        val tokenString = GsonUtils.fromJsonString(response.token, Token::class.java)
        return Pair(response.orderID, tokenString)
    }
}
