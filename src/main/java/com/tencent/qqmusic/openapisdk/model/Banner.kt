/*
 * Holds one banner entry; each field maps to the SerializedName key of the same name, and every
 * parameter has a default of 0, empty text or null.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class Banner (
    // 序号
    @SerializedName("index")
    val index: Int = 0,
    // banner标题
    @SerializedName("title")
    val title: String = "",
    // banner描述
    @SerializedName("desc")
    val desc: String = "",
    // banner图片链接
    @SerializedName("pic")
    val pic: String = "",
    // 类型
    @SerializedName("type")
    val type: Int? = null,
    // 专辑 id /歌单 id/歌曲mid
    @SerializedName("contentId")
    val contentId: String = "",
    // 链接
    @SerializedName("url")
    val url: String? = null,
    // banner标签
    @SerializedName("tag")
    val tag: String? = null,
)
