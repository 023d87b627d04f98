/*
 * Flat order record decoded from vip_info: creation time, money, count, order status, sell type
 * and subtype, and the user as a Long.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName

data class VipInfo(
    @SerializedName("create_time")
    val createTime: Long,
    @SerializedName("money")
    val money: Int,
    @SerializedName("num")
    val num: Int,
    @SerializedName("order_status")
    val orderStatus: Int,
    @SerializedName("sell_sub_type")
    val sellSubType: Int,
    @SerializedName("sell_type")
    val sellType: Int,
    @SerializedName("user")
    val user: Long
)
