/*
 * Durations in seconds as interface constants; ONE_DAY is 86,400.
 */
package com.tencent.qqmusic.innovation.common.util.constants;

/**
 * 时间单位，秒
 */
public interface TimeSeconds {
    int ONE_SECOND = 1;
    int ONE_MINUTE = ONE_SECOND * 60;
    int ONE_HOUR = ONE_MINUTE * 60;
    int ONE_DAY = ONE_HOUR * 24;
}
