/*
 * Describes a request for one page of a singer's albums, sending both singer id and mid with
 * paging and sort values.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * page and size go out as page_index and num_per_page, and with no defaults callers must supply
 * all five values.
 */
class GetSingerAlbumListApiReq(
    @SerializedName("singer_id")
    val singerId: Int,

    /**
     * Singer mid.
     */
    @SerializedName("singer_mid")
    val singerMid: String,

    /**
     * Page
     */
    @SerializedName("page_index")
    val page: Int,

    /**
     * Number per page
     */
    @SerializedName("num_per_page")
    val size: Int,

    /**
     * Sort order
     */
    @SerializedName("order")
    val sortType: Int,
) : BaseOpiRequest("fcg_music_custom_get_singer_album.fcg")
