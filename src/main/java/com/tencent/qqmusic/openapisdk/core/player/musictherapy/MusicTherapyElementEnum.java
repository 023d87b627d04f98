/*
 * Three sound elements for therapy playback, STANDING_BELL, WOODEN_FISH and GU_QIN, carrying no
 * extra data.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MusicTherapyElementEnum {
    STANDING_BELL,
    WOODEN_FISH,
    GU_QIN;

    /**
     * Cached entries, returned by getEntries in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<MusicTherapyElementEnum> getEntries() {
        return $ENTRIES;
    }
}
