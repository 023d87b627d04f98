/*
 * Millisecond durations from MILLISECOND up to DAY, each built from the one before. DAY is
 * 86,400,000, well inside int range. TimeMillisDef is a source-retained annotation.
 */
package com.tencent.qqmusic.innovation.common.util.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 时间单位，毫秒
 */
public final class TimeMillis {
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeMillisDef {

    }

    public static final int MILLISECOND = 1;
    public static final int SECOND = 1000 * MILLISECOND;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;
    public static final int DAY = 24 * HOUR;
}
