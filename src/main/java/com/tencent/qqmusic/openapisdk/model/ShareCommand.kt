/*
 * Wraps the QQ share data read from the JSON key "qq_share_info".
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class ShareCommand(
    @SerializedName("qq_share_info")
    val qqShareInfo: QqShareInfo
)
