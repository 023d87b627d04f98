/*
 * Forwards the style fields to StyleData in the same order and adds a from value of its own.
 */
package com.tencent.qqmusic.openapisdk.model

class PlayerStyleData(
    id: Long? = 0L,
    name: String? = null,
    vipLevel: Int = 0,
    type: Int = 0,
    nickName: String? = null,
    zipUrl: String? = null,
    zipMd5: String? = null,
    profit: Map<String, String>? = null,
    mainSong: UserProfit? = null,
    menu: Map<String, UserProfit>? = null,
    isRecommend: Boolean? = false,
    lyricType: String? = null,
    statusBarColor: String = ""
) : StyleData(
    id,
    name,
    vipLevel,
    type,
    nickName,
    zipUrl,
    zipMd5,
    profit,
    mainSong,
    menu,
    isRecommend,
    statusBarColor
) {
    /**
     * Marked as a JVM transient field, so Java serialization and Gson's default settings skip it.
     */
    @Transient
    var from: Int = 0
}
