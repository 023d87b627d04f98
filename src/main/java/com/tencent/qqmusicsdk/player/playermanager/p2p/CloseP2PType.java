/*
 * Lists six reasons for closing P2P streaming, from play errors and second buffering to init
 * failure, ping errors and first-piece timeout; entries exposes them as Kotlin EnumEntries.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CloseP2PType {
    TYPE_PLAY_ERROR,
    TYPE_SECOND_BUFFER,
    TYPE_HTTP_BLOCK_ERROR,
    TYPE_P2P_INIT_FAIL,
    TYPE_PING_ERROR,
    TYPE_FIRST_PIECE_TIMEOUT;

    @NotNull
    private static final EnumEntries<CloseP2PType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CloseP2PType> getEntries() {
        return entries;
    }
}
