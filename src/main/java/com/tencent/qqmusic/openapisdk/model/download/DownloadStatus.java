/*
 * Integer codes 1 to 6 for a download's state, plus two checks on them reached through the
 * INSTANCE singleton. Both checks work by exclusion, so any code not listed, even one outside 1 to
 * 6, passes.
 */
package com.tencent.qqmusic.openapisdk.model.download;

import org.jetbrains.annotations.NotNull;

public final class DownloadStatus {

    private DownloadStatus() {

    }

    @NotNull
    public static final DownloadStatus INSTANCE;

    public final boolean canPause(int downloadStatus) {
        if (downloadStatus == PAUSED || downloadStatus == SUCCESS || downloadStatus == CANCELED ) {
            return false;
        }
        return true;
    }

    /**
     * FAILED, CANCELED and PAUSED pass here, so a canceled task can resume even though it can't
     * pause.
     */
    public final boolean canResume(int downloadStatus) {
        if (downloadStatus == SUCCESS || downloadStatus == WAITING || downloadStatus == DOWNLOADING ) {
            return false;
        }
        return true;
    }

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int CANCELED = 3;
    public static final int WAITING = 4;
    public static final int DOWNLOADING = 5;
    public static final int PAUSED =  6;

    static {
        DownloadStatus downloadStatus = new DownloadStatus();
        INSTANCE = downloadStatus;
    }
}
