/*
 * Names three kinds of task (play, preload and download) and exposes them as an entries list built
 * once when the class loads.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum QMP2PTaskType {
    PLAY,       // 缓存播放
    PRELOAD,    // 缓存
    DOWNLOAD;   // 缓存并下载

    private static final EnumEntries<QMP2PTaskType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QMP2PTaskType> getEntries() {
        return $ENTRIES;
    }
}
