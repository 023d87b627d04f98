package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * QQ分享需要的歌曲信息
 */
data class QqShareInfo(
    @SerializedName("song_id")
    val songId: Int,
    @SerializedName("tail_icon_url")
    val tailIconUrl: List<Int>?,
    @SerializedName("tail_name")
    val tailName: String,
)
