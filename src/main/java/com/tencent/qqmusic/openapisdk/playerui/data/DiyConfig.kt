/*
 * Gson-mapped pair of a Template and a selections list that can be reassigned, both defaulting to
 * empty values.
 */
package com.tencent.qqmusic.openapisdk.playerui.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DiyConfig(
    @SerializedName("template")
    val template: Template = Template(),
    @SerializedName("selections")
    var selections: List<SelectionItemData> = emptyList()
)
