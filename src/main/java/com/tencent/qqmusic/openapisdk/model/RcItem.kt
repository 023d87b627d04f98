/*
 * Immutable Gson model of a playlist entry with cover URL, directory id and name, and a Long
 * playlist id read from dissid.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class RcItem(
    @SerializedName("albumPicUrl") val albumPicUrl: String,
    @SerializedName("dirId") val dirId: Int,
    @SerializedName("dirName") val dirName: String,
    @SerializedName("dissid") val dissId: Long
)
