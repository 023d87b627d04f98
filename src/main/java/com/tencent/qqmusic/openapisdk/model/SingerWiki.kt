package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

/** 歌手百科: desc 为简介, 其余为 key/value 条目 **/
@Keep
data class SingerWiki(
    var desc: String? = null,
    var basicInfo: Map<String, String>? = null,
    var otherInfo: Map<String, String>? = null,
    var groupListInfo: MutableList<Map<String, String>>? = null
)
