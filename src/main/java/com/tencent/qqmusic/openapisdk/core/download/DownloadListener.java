/*
 * Callback type for DownloadApi.registerDownloadListener; lifecycle events carry a possibly null
 * task, and errors are reported per song or per task.
 */
package com.tencent.qqmusic.openapisdk.core.download;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DownloadListener {
    void onDownloadEvent(@NotNull DownloadEvent event, @Nullable DownloadTask task);

    void onSongError(@NotNull SongInfo songInfo, @NotNull DownloadError error);

    void onTaskError(@NotNull DownloadTask task, @NotNull DownloadError error);
}
