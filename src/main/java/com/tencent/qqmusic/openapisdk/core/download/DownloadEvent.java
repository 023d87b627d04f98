/*
 * Lists the kinds of download lifecycle events passed to DownloadListener.onDownloadEvent, from a
 * task being added, through start, size change, success or pause, to its removal.
 */
package com.tencent.qqmusic.openapisdk.core.download;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DownloadEvent {
    DOWNLOAD_TASK_ADDED,
    DOWNLOAD_START,
    DOWNLOAD_SIZE_CHANGE,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_PAUSED,
    DOWNLOAD_TASK_REMOVED;

    /**
     * Built once from values(), so getEntries returns the same shared list, in declaration order.
     */
    private static final EnumEntries<DownloadEvent> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DownloadEvent> getEntries() {
        return $ENTRIES;
    }
}
