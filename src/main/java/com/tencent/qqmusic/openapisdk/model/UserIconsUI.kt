/*
 * Maps JSON keys iconlist and nickname; they default to an empty list and Nickname() when omitted.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserIconsUI(
    @SerializedName("iconlist")
    val iconlist: List<Iconlist> = listOf(),
    @SerializedName("nickname")
    val nickname: Nickname = Nickname()
)
