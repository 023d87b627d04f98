package com.tencent.qqmusic.openapisdk.model.response

import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Singer

/**
 * 常听歌手+推荐专辑数据
 */
data class OftenSingerWithAlbum(
    /**
     * 推荐专辑列表
     */
    val recommendAlbum: List<Album>? = null,
    /**
     * 常听歌手列表
     */
    val oftenSingerList: List<Singer>? = emptyList()
)
