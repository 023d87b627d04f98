/*
 * Enumerates the action kinds used in play reports, each carrying the int code that is sent in a
 * report.
 */
package com.tencent.qqmusic.qplayer.core.report;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ActionType {

    StartPlay(0),
    EndPlay(1),
    StartTryPlay(2),
    EndTryPlay(3),
    /**
     * Codes are not contiguous, since PlayBusiness is 10 and not 4, so reports must use getValue
     * rather than ordinal().
     */
    PlayBusiness(10);

    private final int value;
    private static final EnumEntries<ActionType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    ActionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<ActionType> getEntries() {
        return $ENTRIES;
    }
}
