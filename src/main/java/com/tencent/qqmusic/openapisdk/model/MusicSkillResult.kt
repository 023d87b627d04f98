/*
 * Bundles one reply to a request: a keep-session flag plus play, share and speak commands, each
 * read from its snake_case JSON key.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class MusicSkillResult(
    @SerializedName("keep_session")
    val keepSession: Boolean,
    @SerializedName("play_command")
    val playCommand: PlayCommand,
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("share_command")
    val shareCommand: ShareCommand,
    @SerializedName("speak_command")
    val speakCommand: SpeakCommand
)
