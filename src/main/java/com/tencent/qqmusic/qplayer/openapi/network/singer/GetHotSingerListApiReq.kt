/*
 * Carries the filters and page of a singer list request, each value sent under the key its
 * annotation names.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * All five values are required; none has a default.
 */
class GetHotSingerListApiReq(
    @SerializedName("area")
    val area: Int,

    @SerializedName("type")
    val type: Int,

    @SerializedName("genre")
    val genre: Int,

    @SerializedName("index")
    val index: String,

    /**
     * Sent as the page number.
     */
    @SerializedName("page_num")
    val bigResponse: Int,
) : BaseOpiRequest("fcg_music_custom_get_singer_list.fcg")
