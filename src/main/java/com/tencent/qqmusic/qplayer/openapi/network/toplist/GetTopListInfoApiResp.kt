/*
 * Holds one top list page as parsed from JSON: counters, ids, header texts, images and songs, with
 * defaults for absent keys.
 */
package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetTopListInfoApiResp : BaseResponse() {

    /**
     * hasMore is an Int flag, not a Boolean, and stays 0 when the key is absent.
     */
    @SerializedName("has_more")
    var hasMore: Int = 0
        private set

    @SerializedName("listen_num")
    var listenNum  : Int = 0
        private set

    @SerializedName("top_id")
    var topId: Int = 0
        private set

    @SerializedName("top_type")
    var topType: Int = 0
        private set

    @SerializedName("total_num")
    var totalNum: Int = 0
        private set

    @SerializedName("top_banner_pic")
    val topBannerPic: String = ""

    @SerializedName("top_desc")
    val topDesc: String = ""

    @SerializedName("top_header_pic")
    val topHeaderPic: String = ""

    @SerializedName("top_name")
    val topName: String = ""

    /**
     * Only list has a public setter; an absent songlist key leaves it empty, not null.
     */
    @SerializedName("songlist")
    var list: List<SongInfo> = emptyList()
}
