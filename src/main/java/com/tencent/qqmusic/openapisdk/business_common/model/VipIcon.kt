/*
 * Carries two icon URL strings parsed by Gson, and supplies a fixed fallback pair through the
 * companion object.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class VipIcon(
    @SerializedName("greenVipIcon")
    val greenVipIcon: String,
    @SerializedName("hugeVipIcon")
    val hugeVipIcon: String
) : Config() {

    companion object {
        /**
         * Built once, so getDefault returns the same instance to every caller.
         */
        private val DEFAULT = VipIcon(
            "https://assets.example/ocs/green_vip_icon.png",
            "https://assets.example/ocs/huge_vip_icon.png"
        )
        fun getDefault(): VipIcon {
            return DEFAULT
        }
    }
}
