/*
 * Five categories, UNKNOWN, HIHAT, KICK, SNARE and CUSTOM; getEntries returns an EnumEntries list
 * built once from values() in declaration order.
 */
package com.tencent.qqmusic.openapisdk.playerui.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Type {
    UNKNOWN,
    HIHAT,
    KICK,
    SNARE,
    CUSTOM;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Type> getEntries() {
        return ENTRIES;
    }
}
