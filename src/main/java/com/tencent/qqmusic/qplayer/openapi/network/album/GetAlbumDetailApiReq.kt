/*
 * Requests album detail by album ID or MID, paging by default from page 0 with 20 items, with
 * optional sort fields and a fixed fav_state. Gson writes the private constructor fields under
 * their annotated names, so sortType goes out as sort_conf. The getters only read those fields
 * back.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 获取专辑详情请求
 */
class GetAlbumDetailApiReq(
    @SerializedName("album_id") private val albumId: String?,
    @SerializedName("album_mid") private val albumMid: String?,
    private val page: Int = 0,
    private val size : Int = 20,
    @SerializedName("sort_by") private val sortBy: Int? = null,
    @SerializedName("sort_conf")private val sortType: Int? = null
) :BaseOpiRequest("fcg_music_custom_get_album_detail.fcg") {

    /**
     * This is always 1 and callers cannot set it, so every request sends fav_state=1.
     */
    @SerializedName("fav_state")
    private val favState = 1

    fun getAlbumId(): String? {
        return albumId
    }

    fun getAlbumMid(): String? {
        return albumMid
    }

    fun getPage(): Int {
        return page
    }

    fun getSize(): Int {
        return size
    }

    fun getSortBy(): Int? {
        return sortBy
    }

    fun getSortType(): Int? {
        return sortType
    }

    fun getFavState(): Int {
        return favState
    }
}
