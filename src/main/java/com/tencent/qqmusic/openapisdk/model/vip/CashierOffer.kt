package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 档位
 *
 */
@Keep
data class CashierOffer(
    /**
     * 档位 ID
     */
    @SerializedName("id")
    val id: String,
    /**
     * 类型
     */
    @SerializedName("type")
    val type: Int,
    /**
     * 分类标签
     */
    @SerializedName("categoryTag")
    val categoryTag: String? = null,
    /**
     * 激励信息
     */
    @SerializedName("incentive")
    val incentive: CashierOfferIncentive? = null,
    /**
     * 档位组合信息
     */
    @SerializedName("pack")
    val pack: CashierOfferPack? = null,
    /**
     * 商品信息
     */
    @SerializedName("product")
    val product: CashierOfferProduct? = null,
    /**
     * 升级档位信息
     */
    @SerializedName("upgrade")
    val upgrade: CashierOfferUpgrade? = null,
    /**
     * 营销活动信息
     */
    @SerializedName("marketingActivity")
    val marketingActivity: CashierOfferMarketingActivity? = null
)
