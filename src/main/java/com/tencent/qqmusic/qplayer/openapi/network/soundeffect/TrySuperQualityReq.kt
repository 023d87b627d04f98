package com.tencent.qqmusic.qplayer.openapi.network.soundeffect

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * OPI请求 - 开通音效体验权益
 */
class TrySuperQualityReq(
    /**
     * 开通原因
     */
    @SerializedName("open_type")
    val openType: Int? = 1,
    /**
     * 音效类型
     */
    @SerializedName("soundEffectType")
    val effectInfo: ProfitInfo.SoundEffectInfo? = null
) : BaseOpiRequest("fcg_partner_open_profit.fcg")
