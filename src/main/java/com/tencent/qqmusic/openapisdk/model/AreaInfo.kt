/*
 * Gson model of an area id with an optional name that defaults to an empty string.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class AreaInfo(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String? = ""
)
