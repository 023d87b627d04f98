/*
 * Request for one top list by topId, paged by page and num; num is sent under the page_size key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetTopListInfoApiReq(
    @SerializedName("top_id")
    val topId: Int,
    val page: Int = 0,
    @SerializedName("page_size")
    val num: Int = 20
) : BaseOpiRequest("fcg_music_custom_get_toplist_info.fcg")
