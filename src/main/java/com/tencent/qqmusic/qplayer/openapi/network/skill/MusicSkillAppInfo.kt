/*
 * Carries the caller's open-API app id and package name as app_info.
 */
package com.tencent.qqmusic.qplayer.openapi.network.skill

import com.google.gson.annotations.SerializedName

internal data class MusicSkillAppInfo(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("name")
    val name: String
)
