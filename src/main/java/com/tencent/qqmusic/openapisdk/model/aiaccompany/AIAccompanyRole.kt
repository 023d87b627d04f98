package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * AI陪听角色数据结构定义(角色详情中的角色数据结构)
 *
 */
data class AIAccompanyRole(
    @SerializedName("roleID") var roleId: Long,
    @SerializedName("name") var name: String?,
    @SerializedName("head_pic") var headIcon: String?,
    @SerializedName("static_pic") var staticPic: String?,
    @SerializedName("dynamic_pic") var dynamicPic: String?,
    @SerializedName("music_preference_tags") var musicPreferences: List<String>?,
    @SerializedName("character_conf") var personality: Personality?,
    @SerializedName("first_use") var isFirstUse: Boolean = false,
    @SerializedName("use_time_bysec") var useTimeBySecond: Long = 0,
    @SerializedName("voice_prompts") var voicePromptsRow: JsonObject?,
    var voicePrompts: Map<String, List<VoicePrompts>>?
)
