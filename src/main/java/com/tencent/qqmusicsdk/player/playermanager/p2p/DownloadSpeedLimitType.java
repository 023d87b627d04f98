/*
 * Four download speed limit modes, each carrying an int that getValue returns. The values 0 to 3
 * follow declaration order, so each equals its ordinal, and reordering the constants would
 * separate the two.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DownloadSpeedLimitType {
    AUTO_AVG(0),
    NO_LIMIT(1),
    HALF(2),
    FULL(3);

    @NotNull
    private static final EnumEntries<DownloadSpeedLimitType> entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    DownloadSpeedLimitType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<DownloadSpeedLimitType> getEntries() {
        return entries;
    }
}
