package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * AI陪听推荐歌单
 */
data class AiListenTogetherRecSongs(
    @SerializedName("songlist") var songList: List<SongInfo>?,
    @SerializedName("transition_intro") var transitionIntro: VoicePrompts?
)
