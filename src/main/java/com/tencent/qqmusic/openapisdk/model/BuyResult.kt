/*
 * Holds one page of purchased songs and albums plus a token for the next page; toString prints all
 * four fields.
 */
package com.tencent.qqmusic.openapisdk.model

/**
 * 购买记录
 */
class BuyResult(val tag: Int) {

    /**
     * 单曲列表
     */
    var songList: List<SongInfo>? = null

    /**
     * 专辑列表
     */
    var albums: List<Album>? = null

    var nextPageToken: String = ""

    override fun toString(): String {
        return "BuyResult(tag='$tag', songList=$songList, albumList=$albums," +
            "nextPageToken=${nextPageToken})"
    }
}
