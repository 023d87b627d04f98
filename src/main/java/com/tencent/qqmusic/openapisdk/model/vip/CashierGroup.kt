package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 档位组
 *
 */
@Keep
data class CashierGroup(
    /**
     * 档位组 ID
     */
    @SerializedName("id")
    val id: String,
    /**
     * 档位列表
     */
    @SerializedName("offers")
    val offers: List<CashierOffer>? = null
)
