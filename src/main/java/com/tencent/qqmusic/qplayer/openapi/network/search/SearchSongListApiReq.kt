package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

@Generated
class SearchSongListApiReq(
    @SerializedName("w") val keyword: String,
    @SerializedName("p") val pageNum: Int = 1, // 页数
    val num: Int = 10, // 每页个数
) : BaseOpiRequest("fcg_songlist_search.fcg")
