/*
 * Request body for the custom VIP online delivery fcg endpoint, carrying a command code and the
 * mch_id value.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class CreateGreenPackageOrderReq(
    @SerializedName("cmd")
    val cmd: Int,
    @SerializedName("mch_id")
    var matchId: String // 交易端ID
) : BaseOpiRequest("fcg_music_custom_vip_online_deliver.fcg") {

    /**
     * Not a constructor parameter, so it stays null until a caller assigns it after construction.
     */
    @SerializedName("tran_info")
    var tradeInfo: String? = null
}
