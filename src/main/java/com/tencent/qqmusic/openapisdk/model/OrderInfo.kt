/*
 * Holds one order's identifier, status code, amount, quantity and creation time.
 */
package com.tencent.qqmusic.openapisdk.model

data class OrderInfo(
    val orderId: String,
    val orderStatus: Int,
    val money: Int,
    val num: Int,
    val createTime: Long
) {

}
