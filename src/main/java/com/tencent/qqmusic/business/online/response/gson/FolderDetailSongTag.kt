/*
 * Gson maps the JSON keys id, tagid, tag and link onto these fields, and each field defaults to
 * zero or empty.
 */
package com.tencent.qqmusic.business.online.response.gson

import com.google.gson.annotations.SerializedName

data class FolderDetailSongTag(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("tagid")
    val tagId: Long = 0,
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("link")
    val link: String = "",
)
