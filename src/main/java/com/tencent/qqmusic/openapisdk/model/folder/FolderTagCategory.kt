package com.tencent.qqmusic.openapisdk.model.folder

import com.google.gson.annotations.SerializedName

/**
 * Groups folder tags under one named category; Gson fills both fields, and either may be null if
 * the JSON lacks it.
 */
data class FolderTagCategory(
    @SerializedName("categoryGroupName")
    val categoryName: String?,
    @SerializedName("items")
    val tagList: List<FolderTagItem>?
)
