/*
 * Describes a report's source type and item id, with Gson keys source_type and source_id.
 */
package com.tencent.qqmusic.openapisdk.core.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PageFromBean(
    @SerializedName("source_type")
    val type: Int,
    @SerializedName("source_id")
    val itemId: String? = ""
)
