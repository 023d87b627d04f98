/*
 * Gson reads vipLevel and blockUrl into private fields, which are exposed read-only as vipLevel
 * and blockUrlText.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import com.google.gson.annotations.SerializedName

data class OptionProfitInfo(
    @SerializedName("vipLevel")
    private val vip: Int = 0,
    @SerializedName("blockUrl")
    private val blockUrl: String = "",
) {
    val vipLevel: Int
        get() = vip

    val blockUrlText: String
        get() = blockUrl
}
