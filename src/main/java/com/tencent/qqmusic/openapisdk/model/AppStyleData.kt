/*
 * Extends StyleData with optional skin info read from the skin_addition_info key.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class AppStyleData(
    @SerializedName("skin_addition_info")
    val skinAdditionInfo: SkinAdditionInfo? = null
) : StyleData()
