package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/** 开通会员的支付页地址 */
class GetPayUrlApiReq(
    @SerializedName("coid") val coid: String,
    @SerializedName("error_code") val errorCode: String,
    @SerializedName("block_id") val blockId: Int?
) : BaseOpiRequest("fcg_music_custom_get_pay_url.fcg")
