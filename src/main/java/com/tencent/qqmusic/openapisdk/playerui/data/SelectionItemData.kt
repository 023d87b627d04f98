/*
 * Gson model for a selection group. options is a list of option lists, and defSelect is nullable,
 * so a JSON null is accepted.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SelectionItemData(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("defSelect")
    val defSelect: String? = "",
    @SerializedName("options")
    var options: List<List<OptionItemData>>,
)
