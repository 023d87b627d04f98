/*
 * Gson-mapped record of effect, mir, isrc and mss strings plus a result code; every field has a
 * default, code defaults to -1, and only mir is nullable.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class EffectAndMirInfo (
    @SerializedName("effect")
    val effect: String = "",
    @SerializedName("uniqID")
    val uniqID: String = "",
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("mir")
    val mir: String? = "",
    @SerializedName("isrc")
    val isrc: String = "",// isrc标识
    @SerializedName("mss")
    val mss: String = ""// MSS参数
)
