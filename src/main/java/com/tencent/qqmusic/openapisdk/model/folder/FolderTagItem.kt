package com.tencent.qqmusic.openapisdk.model.folder

import com.google.gson.annotations.SerializedName

/**
 * Holds one folder tag's id and name, both nullable when the JSON omits them.
 */
data class FolderTagItem(
    @SerializedName("tagId")
    val tagId: Int?,
    @SerializedName("tagName")
    val tagName: String?
)
