/*
 * Enumerates the content kinds used in play reports, each mapped to the lowercase string sent in a
 * report, with an entries list over all constants.
 */
package com.tencent.qqmusic.qplayer.core.report;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ContentType {

    Song("song"),
    PlayList("playlist"),
    Radio("radio"),
    Album("album"),
    Mv("mv"),
    ShortVideo("short_video"),
    LongAudio("long_audio"),
    LiveAudio("live_audio"),
    LiveVideo("live_video"),
    Friends("friends"),
    TopList("toplist");

    private static final EnumEntries<ContentType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        // Returns the report string, which differs from name(), for example ShortVideo gives
        // "short_video".
        return this.value;
    }

    @NotNull
    public static EnumEntries<ContentType> getEntries() {
        return $ENTRIES;
    }
}
