package com.tencent.qqmusic.openapisdk.model

class PlayerStyleData(
    id: Long? = 0L,
    name: String? = null,
    type: Int = 0,
    status: Int = 0,
    nickName: String? = null,
    urlSmall: String? = null,
    urlBig: String? = null,
    profit: Map<String, String>? = null,
    mainSong: UserProfit? = null,
    menu: Map<String, UserProfit>? = null,
    isRecommend: Boolean? = false,
    lyricType: String? = null
) : StyleData(
    id,
    name,
    type,
    status,
    nickName,
    urlSmall,
    urlBig,
    profit,
    mainSong,
    menu,
    isRecommend
) {
    /**
     * Marked transient, so Gson with default settings and Java serialization neither write nor
     * read this field.
     */
    @Transient
    var from: Int = 0
}
