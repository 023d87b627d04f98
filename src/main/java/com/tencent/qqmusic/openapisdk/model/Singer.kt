package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/** 歌手 **/
@Keep
@Parcelize
data class Singer(
    @SerializedName(value = "singer_id", alternate = ["singerId", "id"])
    val id: Int = 0,
    @SerializedName(value = "singer_mid", alternate = ["singerMid", "mid"])
    val mid: String? = null,
    @SerializedName(value = "singer_name", alternate = ["singerName", "name"])
    val name: String = "",
    @SerializedName(value = "singer_title", alternate = ["title"])
    val title: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("singer_translator_name")
    val singerTranslatorName: String? = null,
    @SerializedName(value = "singer_pic", alternate = ["singerPic", "pic"])
    val singerPic: String? = null,
    @SerializedName("singer_pic_150x150")
    val singerPic150x150: String? = null,
    @SerializedName("singer_pic_300x300")
    val singerPic300x300: String? = null
) : Parcelable
