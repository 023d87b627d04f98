/*
 * Holds one MV entry from a search response, which Gson fills from JSON and Android can pass
 * between components as a Parcelable. Several fields accept two JSON keys through SerializedName
 * alternates, so "mv_name" or "title" fills mvTitle and "mv_vid" or "vid" fills mvVid. Every
 * property has a default, so a missing key leaves that default. mvId is kept but marked deprecated
 * in favour of the string mvVid.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel write and read for every constructor property, so a new property
 * is carried automatically.
 */
@Parcelize
data class SearchMVInfo(

    // 演唱者
    @SerializedName("singer_name")
    val singer_name: String? = "",
    @SerializedName("mv_fileid")
    val mvFileid:String = "",


    // MV ID
    @Deprecated(
        "该参数已经不再使用，需要改为 mvVid", replaceWith = ReplaceWith("mvVid")
    )
    @SerializedName(value = "mv_id", alternate = ["id"])
    val mvId: Int = 0,

    // MV 的名称
    @SerializedName(value = "mv_name", alternate = ["title"])
    val mvTitle: String = "",

    // MV ID
    @SerializedName(value = "mv_vid", alternate = ["vid"])
    val mvVid: String = "",

    // MV 的封面
    @SerializedName(value = "mv_pic_url", alternate = ["picurl"])
    val picUrl: String? = null,

    // 歌手 ID
    @SerializedName("singer_id")
    val singerId: Int = 0,

    // 歌手 ID
    @SerializedName("singer_mid")
    val singerMId: String = "",

    // MV 质量
    // 4K excellent 的码流大小，没有则为 0。
    @SerializedName("mv_4k_hdr_size")
    val mvExcellentSize: Int? = 0,

    // 4K dolby 的码流大小，没有则为 0。
    @SerializedName("mv_4k_dolby_size")
    val mvDolby4KSize: Int? = 0,
    @SerializedName("mv_play_time")
    val playTime: String? = "",   // 时长
    @SerializedName("public_time")
    val publicTime: String? = "", //发布时间
    @SerializedName("play_count")
    val playCount: Int? = null,

    @SerializedName("is_fav")
    val isCollect: Int = 0

) : Parcelable
