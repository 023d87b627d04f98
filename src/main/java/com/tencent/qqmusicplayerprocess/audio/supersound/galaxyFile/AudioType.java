/*
 * Lists spatial audio channel layouts, each carrying a fixed int code from 1 to 9 that getValue
 * returns. All constants are exposed through a cached entries list.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AudioType {
    spatial_audio_single(1),
    spatial_audio_stereo(2),
    spatial_audio_51(3),
    spatial_audio_multiCh(4),
    spatial_audio_car714(5),
    spatial_audio_car51(6),
    spatial_audio_car712(7),
    spatial_audio_car71(8),
    spatial_audio_car512(9);

    /**
     * Built once from values() when the class loads, so getEntries returns the same list object
     * every time.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    private AudioType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<AudioType> getEntries() {
        return $ENTRIES;
    }
}
