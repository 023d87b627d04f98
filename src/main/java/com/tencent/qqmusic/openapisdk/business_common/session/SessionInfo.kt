/*
 * Gson-mapped session payload that GetSession nests under "session"; every field is nullable and
 * defaults to null, so missing JSON keys stay null.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionInfo(
    @SerializedName("uid")
    val uid: Long? = null,
    @SerializedName("sid")
    val sid: String? = null,
    @SerializedName("userip")
    val userIP: String? = null,
    @SerializedName("utype")
    val utype: String? = null,
    @SerializedName("oversea_switch")
    val overseaSwitch: Int? = null
)
