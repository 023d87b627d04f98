/*
 * Describes a lyric search request, passing fcg_lyric_search.fcg to BaseOpiRequest.
 */
package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * keyword and pageNum go out as w and p, while num keeps its own name as the key.
 */
class SearchLyricApiReq(
    @SerializedName("w") val keyword: String,
    @SerializedName("p") val pageNum: Int = 1, // Page number
    val num: Int = 10, // Number
) : BaseOpiRequest("fcg_lyric_search.fcg")
