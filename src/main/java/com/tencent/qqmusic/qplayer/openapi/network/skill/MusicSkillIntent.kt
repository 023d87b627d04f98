/*
 * Holds the intent name and its slot items, which Gson writes as the intent object.
 */
package com.tencent.qqmusic.qplayer.openapi.network.skill

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem

internal data class MusicSkillIntent(
    @SerializedName("name")
    val name: String,
    @SerializedName("slots")
    val slots: List<MusicSkillSlotItem>,
)
