/*
 * Holds the log tag NTPTimeManager writes under and a -1 time sentinel.
 */
package com.tencent.qqmusic.qplayer.baselib.util.ntp;

import org.jetbrains.annotations.NotNull;

public final class NTPTimeManagerKt {
    @NotNull
    public static final String TAG = "NTPTimeManager";

    public static final long INVALID_TIME = -1;
}
