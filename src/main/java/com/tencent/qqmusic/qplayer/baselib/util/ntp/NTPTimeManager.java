/*
 * Keeps a clock anchored to a server-supplied time instead of the device wall clock.
 * updateServerTime stores the server's epoch milliseconds together with the monotonic
 * SystemClock.elapsedRealtime at that moment. getCurrentTimeMillis adds the realtime elapsed since
 * then to the stored server value. Both methods share the two static fields, so reads fall back to
 * System.currentTimeMillis until an update has been accepted.
 */
package com.tencent.qqmusic.qplayer.baselib.util.ntp;

import android.os.SystemClock;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import org.jetbrains.annotations.NotNull;

public final class NTPTimeManager {
    @NotNull
    public static final NTPTimeManager INSTANCE = new NTPTimeManager();
    public static long serverTimeMillis = -1;
    public static long elapsedRealtimeBase = -1;

    public final long getCurrentTimeMillis() {
        Long adjustedTime;
        if (serverTimeMillis > 0) {
            // Example: server time 1,000,000 was stored at elapsed 5,000; at elapsed 8,000 this
            // gives 1,003,000. A non-positive sum falls back to the device clock.
            long elapsedTimeWithServer = (SystemClock.elapsedRealtime() - elapsedRealtimeBase) + serverTimeMillis;
            Long serverBasedTime = Long.valueOf(elapsedTimeWithServer);
            if (!(serverBasedTime.longValue() > 0)) {
                serverBasedTime = null;
            }
            adjustedTime = serverBasedTime;
        } else {
            adjustedTime = null;
        }
        return adjustedTime != null ? adjustedTime.longValue() : System.currentTimeMillis();
    }
    // ignores updates arriving within a minute of the previous one
    public final void updateServerTime(long serverTime) {
        // Because the base starts at -1, the first update is accepted only once more than 60000 ms
        // of realtime have passed since boot.
        if (serverTime > 0 && SystemClock.elapsedRealtime() - elapsedRealtimeBase > 60000) {
            MLog.d(NTPTimeManagerKt.TAG, "updateServerTime: " + serverTime);
            serverTimeMillis = serverTime;
            elapsedRealtimeBase = SystemClock.elapsedRealtime();
        }
    }
}
