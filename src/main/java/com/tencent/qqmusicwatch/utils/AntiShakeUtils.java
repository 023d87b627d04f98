/*
 * Throttles clicks per view by storing the time of the last accepted click in the view's own tag
 * slot, so views do not share state.
 */
package com.tencent.qqmusicwatch.utils;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.tencent.qqmusicwatch.R;

/**
 * 防抖动工具类，用于防止重复点击
 */
public class AntiShakeUtils {
    /**
     * 默认的点击间隔，单位：毫秒
     */
    public static final long DEFAULT_INTERVAL_MS = 600;

    /**
     * 判断是否处于高频连续点击区间内
     *
     * @return false-符合正常的点击频率，true-频率太快
     */
    public static boolean isFastClick(@NonNull View view) {
        return isFastClickWithin(view, DEFAULT_INTERVAL_MS);
    }

    /**
     * 判断是否处于高频连续点击区间内
     *
     * @param intervalMs 两次点击之间的间隔，单位：毫秒
     * @return false-符合正常的间隔时间，true-间隔太短
     */
    public static boolean isFastClickWithin(@NonNull View view, @IntRange(from = 0) long intervalMs) {
        long current = System.currentTimeMillis();
        Object lastClick = view.getTag(R.id.w);
        if (lastClick == null) {
            view.setTag(R.id.w,current);
            return false;
        }
        // Only accepted clicks refresh the stored time. With 600 ms, clicks at 1000, 1400 and 1700
        // give false, true, false, because 1700 is measured from 1000. A zero interval flags only
        // times earlier than the stored one.
        boolean tooSoon = current - (long) lastClick < intervalMs;
        if (!tooSoon) {
            view.setTag(R.id.w, current);
        }
        return tooSoon;
    }
}
