/*
 * Describes one song list entry parsed by Gson, mapping JSON keys such as listen_num and
 * recommand_reason onto camelCase properties.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * itemId and type have no defaults, so callers must pass them; scene defaults to an empty string
 * and the other optional fields default to null.
 */
data class SongListItem(
        @SerializedName("itemId")
        val itemId: String?,
        @SerializedName("listen_num") val listenNum: Long? = null,
        @SerializedName("pic") val pic: String? = null,
        @SerializedName("cPic") val cPic: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("type")
        val type: Int?,
        val scene: String? = "",
        @SerializedName("recommand_reason")
        val recommandReason: String? = null
)
