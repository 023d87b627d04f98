/*
 * Read-only view of one download: its song, integer progress and status, and an error info, speed
 * snapshot and file path, each of which may be null.
 */
package com.tencent.qqmusic.openapisdk.core.download;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DownloadTask {
    @NotNull
    SongInfo getSongInfo();

    int getProgress();

    int getStatus();

    @Nullable
    ErrInfo getErrInfo();

    @Nullable
    DownloadSpeedInfo getSpeedInfo();

    @Nullable
    String getFilePath();
}
