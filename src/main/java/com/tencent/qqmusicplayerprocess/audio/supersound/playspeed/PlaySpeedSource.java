/*
 * Names the two places a playback speed can come from, normal song playback or segmented playback,
 * and exposes them through a cached entries list.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 该类表示播放速率的来源
 */
public enum PlaySpeedSource {
    SONG_PLAY,//正常歌曲播放的业务逻辑
    PART_PLAY;//分段播放的速率获取

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlaySpeedSource> getEntries() {
        return $ENTRIES;
    }
}
