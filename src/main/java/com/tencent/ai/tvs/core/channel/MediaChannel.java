/*
 * Fixed set of channels, each with a name, a priority, an audio-channel flag and an audio focus
 * hint. BREAK ranks highest at 6, and IDLE lowest at -1. Only SHORT_VIDEO, AUDIO,
 * THIRD_PARTY_PLAYER, BLUETOOTH and EXTERNAL_MEDIA are marked as audio channels.
 */
package com.tencent.ai.tvs.core.channel;

public enum MediaChannel {
    BREAK("break", 6, false, 2),
    SPEAK("dialog", 5, false, 2),
    ALERT("alert", 4, false, 2),
    PROMPT_SOUND("prompt", 4, false, 2),
    EXCLUSIVE_MODE("exclusive_mode", 3, false, 2),
    SHORT_VIDEO("short_video", 2, true, 2),
    AUDIO("audio", 1, true, 1),
    THIRD_PARTY_PLAYER("third_party_player", 1, true, 0),
    BLUETOOTH("bluetooth", 1, true, 0),
    EXTERNAL_MEDIA("external_media", 1, true, 1),
    IDLE("idle", -1, false, 0);
    public String channelName;
    public int priority;
    public boolean isAudioChannel;
    public int audioFocusHint;

    MediaChannel(String name, int priority, boolean isAudioChannel, int audioFocusHint) {
        this.channelName = name;
        this.priority = priority;
        this.isAudioChannel = isAudioChannel;
        this.audioFocusHint = audioFocusHint;
    }
}
