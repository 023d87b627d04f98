/*
 * Describes one therapy entry as Gson reads it: pictures, a lightMusicVolume, white-noise and
 * AiElement lists, and a vip level, with its numeric type tested by the two helpers.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TherapyItem(
    @SerializedName("id") val id: Int,
    @SerializedName("topicid") val topicId: Int,
    @SerializedName("title") val title: String,
    @SerializedName("pic") val pic: String,
    @SerializedName("back_pic") val backPic: String,
    @SerializedName("back_pic_p") val backPicPor: String,
    @SerializedName("type") val type: Int,
    @SerializedName("svolume") val lightMusicVolume: Float,
    @SerializedName("white_voices") val whiteVoiceList: List<TherapyWhiteNoise>,
    @SerializedName("aielements") val aiElementList: List<AiElement>,
    @SerializedName("vip_level") val vipLevel: Int
) {
    /**
     * A type of 2 is AI and 1 is regular; any other value, such as 0, satisfies neither.
     */
    fun isAiType() = type == AI_TYPE

    fun isRegular() = type == REGULAR_TYPE

    companion object {
        const val AI_TYPE = 2
        const val REGULAR_TYPE = 1
    }
}
