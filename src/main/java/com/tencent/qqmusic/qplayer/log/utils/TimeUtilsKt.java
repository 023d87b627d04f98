/*
 * Converts days, hours, minutes or seconds to milliseconds in int arithmetic by chaining down to
 * secondsToMillis. For example, daysToMillis(2) = 2*1000*60*60*24 = 172800000. From 25 days up,
 * the result passes Integer.MAX_VALUE and wraps.
 */
package com.tencent.qqmusic.qplayer.log.utils;

public final class TimeUtilsKt {
    public static final int daysToMillis(int days) {
        return hoursToMillis(days) * 24;
    }

    public static final int hoursToMillis(int hours) {
        return minutesToMillis(hours) * 60;
    }

    public static final int minutesToMillis(int minutes) {
        return secondsToMillis(minutes) * 60;
    }

    public static final int secondsToMillis(int seconds) {
        return seconds * 1000;
    }
}
