/*
 * Mutable Gson model of a ranking chart whose fields also accept alternate JSON keys, so one class
 * can read chart payloads that name the same data differently.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

class Rank {
    @SerializedName("top_id")
    var id = 0
    /**
     * Either key fills this field; if a payload carries both, Gson keeps the one it reads last.
     */
    @SerializedName(value = "top_name", alternate = ["name"])
    var name = ""
    @SerializedName(value = "listen_num", alternate = ["number"])
    var listenNum: Int? = null
    @SerializedName("show_time")
    var showTime: String? = null
    @SerializedName(value = "songlist", alternate = ["song_list"])
    var songList: List<SongInfo>? = null
    @SerializedName(value = "top_header_pic", alternate = ["pic"])
    var topHeaderPic: String? = null
    @SerializedName(value = "top_banner_pic", alternate = ["banner_pic"])
    var topBannerPic: String? = null
    @SerializedName("total_num")
    var totalNum: Int? = null
    @SerializedName("top_desc")
    var topDesc = ""
    @SerializedName("top_type")
    var type: Int? = null
    /**
     * Shows only id and name, leaving out the song list and other fields.
     */
    override fun toString(): String {
        return "Rank(id=$id, name='$name')"
    }
}
