/*
 * Gson-mapped response carrying an optional SessionInfo and a numeric new-user flag; JSON keys
 * that are absent leave them null.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetSession(
    @SerializedName("session")
    val session: SessionInfo? = null,
    @SerializedName("newuser")
    val newUser: Int? = null
)
