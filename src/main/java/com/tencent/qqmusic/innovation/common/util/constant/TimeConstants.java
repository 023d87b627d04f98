/*
 * Durations counted in milliseconds, unlike CacheConstants: SEC is 1000, MIN 60000, HOUR 3600000
 * and DAY 86400000, with an IntDef limiting annotated ints to them.
 */
package com.tencent.qqmusic.innovation.common.util.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TimeConstants {

    public static final int MSEC = 1;
    public static final int SEC = 1000;
    public static final int MIN = SEC * 60;
    public static final int HOUR = MIN * 60;
    public static final int DAY = HOUR * 24;

    @IntDef({MSEC, SEC, MIN, HOUR, DAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {

    }
}
