/*
 * Mutable holder for a download's speed, bytes downloaded and total size, as returned by
 * DownloadTask.getSpeedInfo. The fields are public and have setters, so a shared instance can
 * change under its reader; copy and copy$default build a new instance instead. Two instances are
 * equal when all three longs match, and hashCode mixes the same three fields.
 */
package com.tencent.qqmusic.openapisdk.core.download;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadSpeedInfo {
    public long speed;
    public long downloadedSize;
    public long totalSize;

    public DownloadSpeedInfo(long speed, long downloadedSize, long totalSize) {
        this.speed = speed;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public final long getSpeed() {
        return this.speed;
    }

    public final long getDownloadedSize() {
        return this.downloadedSize;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    @NotNull
    public final DownloadSpeedInfo copy(long speed, long downloadedSize, long totalSize) {
        return new DownloadSpeedInfo(speed, downloadedSize, totalSize);
    }

    // Bits in mask mark the arguments that take the current value of info
    public static DownloadSpeedInfo copy$default(DownloadSpeedInfo info, long speed, long downloadedSize, long totalSize, int mask, Object marker) {
        // Example: mask 5 (1 and 4 set) keeps info.speed and info.totalSize and takes
        // downloadedSize from the argument. The marker argument is not read.
        return info.copy((mask & 1) != 0 ? info.speed : speed, (mask & 2) != 0 ? info.downloadedSize : downloadedSize, (mask & 4) != 0 ? info.totalSize : totalSize);
    }

    /**
     * getDownloadedSizeValue, getSpeedValue and getTotalSizeValue return the same fields as the
     * plain getters.
     */
    public final long getDownloadedSizeValue() {
        return this.downloadedSize;
    }

    public final long getSpeedValue() {
        return this.speed;
    }

    public final long getTotalSizeValue() {
        return this.totalSize;
    }

    public final void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public final void setSpeed(long speed) {
        this.speed = speed;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadSpeedInfo)) {
            return false;
        }
        DownloadSpeedInfo downloadSpeedInfo = (DownloadSpeedInfo) other;
        // Fields are compared in the order hashCode mixes them, and the first mismatch returns
        // false.
        if (this.speed != downloadSpeedInfo.speed) {
            return false;
        }
        if (this.downloadedSize != downloadSpeedInfo.downloadedSize) {
            return false;
        }
        return this.totalSize == downloadSpeedInfo.totalSize;
    }
    @Override
    public int hashCode() {
        // Example: speed 1, downloadedSize 2, totalSize 3 gives ((1*31)+2)*31+3 = 1026, since
        // Long.hashCode of a small non-negative long equals its value. Running a setter changes
        // the hash.
        return (((Long.hashCode(this.speed) * 31) + Long.hashCode(this.downloadedSize)) * 31) + Long.hashCode(this.totalSize);
    }
    @Override
    @NotNull
    public String toString() {
        return "DownloadSpeedInfo(speed=" + this.speed + ", downloadedSize=" + this.downloadedSize + ", totalSize=" + this.totalSize + ")";
    }
}
