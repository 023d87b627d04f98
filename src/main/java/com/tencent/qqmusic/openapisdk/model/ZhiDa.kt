package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** 搜索直达: 关键词直接命中的歌手、专辑或歌单 **/
@Keep
data class ZhiDa(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("mid")
    val mid: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("pic")
    val pic: String? = null
)
