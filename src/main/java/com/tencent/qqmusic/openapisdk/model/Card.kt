/*
 * Holds one card entry read by Gson, with each field mapped from its JSON key; only songInfo is
 * nullable, so a card may come without song details.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class Card(
    @SerializedName("cnt")
    val cnt: Long,

    @SerializedName("cover")
    val cover: String,

    @SerializedName("id")
    val id: String,

    @SerializedName("subid")
    val subId: String,

    @SerializedName("subtitle")
    val subTitle: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("type")
    val type: Int,

    @SerializedName("fav_cnt")
    val favCount: Long,

    @SerializedName("songInfo")
    val songInfo: SongInfo?,
)
