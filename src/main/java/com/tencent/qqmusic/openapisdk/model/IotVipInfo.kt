package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** IOT 会员信息 **/
@Keep
data class IotVipInfo(
    @SerializedName("start_time")
    val startTime: String? = null,
    @SerializedName("end_time")
    val endTime: String? = null,
    @SerializedName("vip_name")
    val vipName: String? = null,
    /** 1 开通, 0 未开通 */
    @SerializedName("vip_flag")
    val vipFlag: Int = 0
)
