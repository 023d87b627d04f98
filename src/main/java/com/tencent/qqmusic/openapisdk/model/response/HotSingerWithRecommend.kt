package com.tencent.qqmusic.openapisdk.model.response

import com.tencent.qqmusic.openapisdk.model.Singer

/**
 * 热门歌手+推荐歌手数据
 */
data class HotSingerWithRecommend(
    /**
     * 热门歌手列表
     */
    val hotSingerList: List<Singer>? = emptyList(),
    /**
     * 推荐歌手列表
     */
    val singerList: List<Singer>? = emptyList()
)
