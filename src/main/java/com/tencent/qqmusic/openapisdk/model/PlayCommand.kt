/*
 * Models a play command read from JSON with Gson, where each SerializedName maps a snake_case key
 * to a property. It carries the intent, the song and play lists, slots, a type, a version, a
 * repeat-mode value and flags about prefetching, history and recovery.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class PlayCommand(
    @SerializedName("can_pre_get_front") val canPreGetFront: Boolean, // 可以
                                                                      // pre_get
                                                                      // 前向

    @SerializedName("intent") val intent: String,

    @SerializedName("need_get_history") val needGetHistory: Boolean,

    @SerializedName("need_pre_get") val needPreGet: Boolean,

    @SerializedName("play_list") var playList: List<SongInfo>?,

    @SerializedName("song_list") val songList: List<SongInfo>?,

    @SerializedName("recoverable") val recoverable: Boolean,

    @SerializedName("repeat_mode_supported") val repeatModeSupported: Int,

    @SerializedName("slots") val slots: List<SlotItem>?,

    @SerializedName("type") val type: Int,

    @SerializedName("version") val version: Int,

    @SerializedName("suggest_cnt") val suggestPlayListSize: Int,

    @SerializedName("play_type") val playListType: Int
)
