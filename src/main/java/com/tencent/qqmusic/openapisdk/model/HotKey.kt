package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** 搜索热词 **/
@Keep
data class HotKey(
    @SerializedName(value = "title", alternate = ["k", "hotkey"])
    val title: String = "",
    @SerializedName(value = "query", alternate = ["search_word"])
    val query: String? = null,
    @SerializedName("score")
    val score: Long = 0
)
