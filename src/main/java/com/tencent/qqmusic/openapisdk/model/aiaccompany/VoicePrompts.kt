/*
 * One spoken line for AI accompany: its text, voice URL and duration, mapped by Gson from JSON
 * keys; any key left out stays null.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

/**
 * AI陪听 语音对白
 */
data class VoicePrompts(
    @SerializedName("index") var index: Long?,
    // 文本数据
    @SerializedName("text") var rawText: String?,
    @SerializedName("voice") var voiceUrl: String?,
    // 语音时长
    @SerializedName("voice_time") var voiceDuration: Long?
) {
    companion object {
        /**
         * 创建对白对象，index 为 0
         */
        fun create(text: String?, voice: String?, duration: Long?): VoicePrompts {
            // Arguments pass through unchanged, so a null text, voice or duration stays null in
            // the prompt.
            return VoicePrompts(
                index = 0,
                rawText = text,
                voiceUrl = voice,
                voiceDuration = duration
            )
        }
    }
}
