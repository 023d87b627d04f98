/*
 * Holds a buffer time in seconds and an average download speed in KB as a mutable pair that Gson
 * can fill from JSON.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import com.google.gson.annotations.SerializedName;

public final class SongRateSetting {
    // 缓存时间 - 秒
    @SerializedName("bufferTimeSecond")
    private int bufferTimeSecond;
    // 下载速度 - KB
    @SerializedName("downloadAvgSpeedKB")
    private int downloadAvgSpeedKB;

    public final int getBufferTimeSecond() {
        return bufferTimeSecond;
    }

    public final int getDownloadAvgSpeedKB() {
        return downloadAvgSpeedKB;
    }

    public final void setBufferTimeSecond(int bufferTimeSecond) {
        this.bufferTimeSecond = bufferTimeSecond;
    }

    public final void setDownloadAvgSpeedKB(int downloadAvgSpeedKB) {
        this.downloadAvgSpeedKB = downloadAvgSpeedKB;
    }
}
