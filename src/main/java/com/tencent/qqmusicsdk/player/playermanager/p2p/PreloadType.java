/*
 * Two preload targets, the next item and the item after it, with entries returning the constants
 * as Kotlin EnumEntries.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PreloadType {
    TYPE_NEXT,
    TYPE_NEXT_NEXT;

    @NotNull
    private static final EnumEntries<PreloadType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PreloadType> getEntries() {
        return entries;
    }
}
