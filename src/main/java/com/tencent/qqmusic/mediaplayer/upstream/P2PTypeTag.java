/*
 * Tags for three kinds of P2P work, play, preload and offline download; getEntries returns a list
 * built once from values().
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum P2PTypeTag {
    P2P_TYPE_PLAY,
    P2P_TYPE_PRELOAD,
    P2P_TYPE_OFFLINE_DOWNLOAD;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<P2PTypeTag> getEntries() {
        return $ENTRIES;
    }
}
