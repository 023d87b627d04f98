/*
 * Lists the P2P downloader backends. TP2P is the only constant, and QMP2PDownloaderFactory turns
 * it into a QMTP2PDownloader.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum QMP2PDownloaderType {
    TP2P;

    @NotNull
    private static final EnumEntries<QMP2PDownloaderType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QMP2PDownloaderType> getEntries() {
        return entries;
    }
}
