/*
 * Names the steps between prepare and prepared that a first-buffer listener can be told about;
 * QMDataSource reports ACTION_SATISFY_FIRST_PIECE once its first-piece wait succeeds, and
 * getEntries returns a list built once from values().
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FirstBufferAction {
    ACTION_ON_PREPARE,
    ACTION_START_QUERY_VKEY,
    ACTION_END_QUERY_VKEY,
    ACTION_CREATE_DOWNLOAD_TASK,
    ACTION_START_CONNECT,
    ACTION_GET_RESPONSE,
    ACTION_SATISFY_FIRST_PIECE,
    ACTION_ON_PREPARED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FirstBufferAction> getEntries() {
        return $ENTRIES;
    }
}
