package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 档位详情列表
 *
 */
@Keep
data class CashierGears(
    /**
     * 标签页列表
     */
    @SerializedName("tabs")
    val tabs: List<CashierTab>? = null,
    /**
     * VIP 服务协议地址
     */
    @SerializedName("vipAgreementUrl")
    val vipAgreementUrl: String? = null,
    /**
     * VIP 自动续费协议地址
     */
    @SerializedName("autoRenewalAgreementUrl")
    val autoRenewalAgreementUrl: String? = null
)
