/*
 * Holds optional layout entries read by Gson, each bound to a snake_case JSON key. Every entry
 * defaults to null, so a key missing from the JSON leaves its field null. The class is
 * Serializable, so a parsed instance can be passed through Java serialization.
 */
package com.tencent.qqmusic.openapisdk.playerui

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class VinylLayoutConfigInfo(
    @SerializedName("base_size")
    val baseSize: SingleLayoutConfig? = null,
    @SerializedName("lp_base_size")
    val lpBaseSize: SingleLayoutConfig? = null,
    @SerializedName("album_size")
    val albumSize: SingleLayoutConfig? = null,
    @SerializedName("soundeffect_btn")
    val sounfEffectbtn: SingleLayoutConfig? = null,
    @SerializedName("switch")
    val switch: SingleLayoutConfig? = null,
    @SerializedName("arm")
    val arm: SingleLayoutConfig? = null,
    @SerializedName("arm_anchor")
    val armAnchor: SingleLayoutConfig? = null,
    @SerializedName("lp_bottom_size")
    val lpBottomSize: SingleLayoutConfig? = null,
    @SerializedName("shadow_size")
    val shadowSize: SingleLayoutConfig? = null
) : Serializable
