package com.tencent.qqmusic.innovation.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time formatting helpers. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** The local date and time of a timestamp in milliseconds, e.g. "2024-05-01 13:45:30.250". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
