/*
 * Three storage locations, in declaration order internal private, external private and external
 * public.
 */
package com.tencent.qqmusic.qplayer.baselib.storage;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum StoragePos {
    /**
     * 内置私有目录
     */
    INTERNAL_PRIVATE,

    /**
     * T-flash上的私有目录
     */
    EXTERNAL_PRIVATE,

    /**
     * T-flash上的公有目录
     */
    EXTERNAL_PUBLIC;

    /**
     * Built once from values(), so getEntries always returns this same list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<StoragePos> getEntries() {
        return $ENTRIES;
    }
}
