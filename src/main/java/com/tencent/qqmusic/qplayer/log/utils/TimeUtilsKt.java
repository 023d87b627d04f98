package com.tencent.qqmusic.qplayer.log.utils;

/**
 * Each conversion builds on the next smaller unit. For example, daysToMillis(1) = 1 × 1000 × 60 ×
 * 60 × 24 = 86,400,000.
 */
public final class TimeUtilsKt {
    public static final int daysToMillis(int i) {
        return hoursToMillis(i) * 24;
    }

    public static final int hoursToMillis(int i) {
        return minutesToMillis(i) * 60;
    }

    public static final int minutesToMillis(int i) {
        return secondsToMillis(i) * 60;
    }

    public static final int secondsToMillis(int i) {
        return i * 1000;
    }
}
