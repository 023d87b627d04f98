/*
 * Gson-mapped radio station record; a missing id or name falls back to 0 or an empty string, and
 * listen count and picture to null.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class Radio(
    @SerializedName("radio_id") val id: Int = 0,
    @SerializedName("radio_name") val name: String = "",
    @SerializedName("listen_num") val listenNum: Int? = null,
    @SerializedName("radio_pic") val pic: String? = null
)
