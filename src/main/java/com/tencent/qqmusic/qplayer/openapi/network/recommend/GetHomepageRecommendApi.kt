/*
 * Request for homepage recommended songs, sending sn and type as nullable strings. need_songinfo
 * is optional and is null when callers leave it out.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetHomepageRecommendApi(
    @SerializedName("sn")
    val sn : String?,
    @SerializedName("type")
    val type : String?,
    @SerializedName("need_songinfo")
    val needSongInfo : Int? = null
) : BaseOpiRequest("fcg_music_custom_homepage_song_list.fcg") {
}
