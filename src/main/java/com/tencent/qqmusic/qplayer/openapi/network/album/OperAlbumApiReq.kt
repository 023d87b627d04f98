/*
 * Request to favourite or unfavourite albums according to cmd; the @Transient ID list is never
 * sent itself, only as the comma-joined albumIds string.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 收藏,取消收藏专辑
 */
class OperAlbumApiReq(
    @Transient val albumIdList: List<String>? = null,
    @SerializedName("cmd") val cmd: Int,
) :BaseOpiRequest("fcg_fav_album_opt.fcg"){


    @SerializedName("albumIds")
    var albumIds: String = ""

    /**
     * This runs after albumIds gets its initial value because it is declared below that property,
     * so the joined string is not overwritten.
     */
    init {
        albumIdList?.let {
            // For example, ["1", "2"] becomes "1,2".
            albumIds = albumIdList.joinToString(",", truncated = "")
        }
    }
}
