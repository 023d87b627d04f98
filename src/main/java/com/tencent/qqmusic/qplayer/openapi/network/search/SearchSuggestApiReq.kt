package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * Search suggest api request
 *
 * @property keyword Keyword
 */
class SearchSuggestApiReq(
    @SerializedName("w") val keyword: String
) : BaseOpiRequest("fcg_music_custom_get_smartbox.fcg")
