/*
 * Holds a VIP membership record that Gson fills from snake_case JSON keys.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep their defaults: empty strings and a vipFlag of 0.
 */
data class VipInfoBean(
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("vip_flag") val vipFlag: Int = 0,
    @SerializedName("vip_name") val vipName: String = "",
    @SerializedName("vip_pay_page") val vipPayPage: String = ""
)
