/*
 * The two modes that IQMP2PDownloader.clearCache takes, offline property and memory storage, also
 * exposed as Kotlin EnumEntries.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum QMP2PClearMode {
    MODE_OFFLINE_PROPERTY,
    MODE_MEMORY_STORAGE;

    @NotNull
    private static final EnumEntries<QMP2PClearMode> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QMP2PClearMode> getEntries() {
        return entries;
    }
}
