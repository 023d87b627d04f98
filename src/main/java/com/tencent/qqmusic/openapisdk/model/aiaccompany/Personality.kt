/*
 * Character settings of an AI accompany role, read by Gson from the role's character_conf object;
 * any key left out stays null.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

data class Personality(
    @SerializedName("introduction") var introduction: String?,
    @SerializedName("opening_remark") var openingRemark: VoicePrompts?,
    @SerializedName("mbti") var mbti: String?,
    @SerializedName("setting_tags") var personTags: List<String>?,
    @SerializedName("music_tags") var musicTags: List<String>?
)
