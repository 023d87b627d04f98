/*
 * Describes one other version of a song as Gson reads it, with each property bound to its JSON key
 * through a field-level SerializedName; every property is nullable, so keys missing from the
 * response leave null.
 */
package com.tencent.qqmusic.openapisdk.model.song

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Singer

@Keep
data class OtherVerSong(

    @field:SerializedName("album")
    var album: Album?,

    @field:SerializedName("id")
    val id: Int?,

    @field:SerializedName("mid")
    val mid: String?,

    @field:SerializedName("mv")
    val mv: Mv?,

    @field:SerializedName("name")
    val name: String?,

    @field:SerializedName("singer_list")
    val singerList: List<Singer>?,

    @field:SerializedName("subtitle")
    val subtitle: String?,

    @field:SerializedName("title")
    val title: String?
)
