/*
 * Measures how long the process keeps failing. Failure start times live in static fields, and the
 * elapsed foreground time is added into SharedPreferences so the total survives background periods
 * and restarts. recordCrash marks a first or a repeated failure, the two turn methods save and
 * reload the totals, recordSuccess clears everything, and isWnsServiceCrashed checks both totals
 * against one time window.
 */
package com.tencent.wns.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.wns.log.WnsLogger;

/**
 * WNS服务崩溃保护工具类
 */
public final class CrashProtectUtil {

    public static final String KEY_FAIL_TIME = "WNS_FAIL_SYSTEM_TIME";
    public static final String KEY_SUCCESS_TIME = "WNS_SUCCESS_SYSTEM_TIME";
    public static final String KEY_LAST_FAIL_TIME = "WNS_LAST_FAIL_SYSTEM_TIME";
    public static final String KEY_FIRST_FAIL_SUSTAIN_TIME = "WNS_FIRST_FAIL_SUSTAIN_TIME";
    public static final String KEY_FAIL_FLAG = "WNS_FAIL_FLAG";

    private static String TAG = "WnsCrashProtectUtil";
    /**
     * 5 * 60 * 1000 = 300000 ms, used by both tests in isWnsServiceCrashed.
     */
    private static long CRASH_WINDOW_MS = 5 * 60 * 1000;// 时间窗
    private static long lastFailTime = 0;
    private static long firstFailTime = 0;
    /**
     * Sustain values hold time gathered before the current foreground period. FailTime values hold
     * the start of that period, or 0 when that clock is not running.
     */
    private static long lastSustainTime = 0;
    private static long firstSustainTime = 0;

    /**
     * 记录进程奔溃
     */
    public static void recordCrash() {
        SharedPreferences settings = Global.getContext().getSharedPreferences(KEY_FAIL_FLAG, Context.MODE_PRIVATE);

        // The stored first-failure total is loaded only while the field is 0. A crash history
        // saved by an earlier run then counts as an existing crash.
        if (firstSustainTime == 0) {
            firstSustainTime = settings.getLong(KEY_FIRST_FAIL_SUSTAIN_TIME, 0);
        }

        // A repeated crash restarts the recent-failure clock and sets its total to 0, both in
        // memory and in storage. The first-failure clock keeps running.
        if (firstSustainTime > 0 || firstFailTime > 0) {
            //当前已经有崩溃
            lastFailTime = System.currentTimeMillis();
            settings.edit().putLong(KEY_LAST_FAIL_TIME, 0).commit();
            lastSustainTime = 0;
        } else {
            firstFailTime = System.currentTimeMillis();
        }
        WnsLogger.debug(TAG, "crashRecord ," + "fistFailTime:" + firstFailTime + ",lastFailTime:" + lastFailTime
                + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + firstSustainTime);
    }

    /**
     * 清除崩溃记录
     */
    public static void recordSuccess() {
        SharedPreferences settings = Global.getContext().getSharedPreferences(KEY_FAIL_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(KEY_FIRST_FAIL_SUSTAIN_TIME, 0);
        editor.putLong(KEY_LAST_FAIL_TIME, 0);
        editor.commit();
        firstFailTime = 0;
        lastFailTime = 0;
        firstSustainTime = 0;
        lastSustainTime = 0;
        WnsLogger.debug(TAG, "sucessRecord ," + "fistFailTime:" + firstFailTime + ",lastFailTime:" + lastFailTime
                + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + firstSustainTime);
    }

    /**
     * 切换的后台，记录后台时间
     */
    public static void recordTurnToBackground() {
        SharedPreferences settings = Global.getContext().getSharedPreferences(KEY_FAIL_FLAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (firstFailTime > 0) {
            // Adds this foreground stretch to the earlier total. For example, 60000 ms carried
            // plus 30000 ms since firstFailTime saves 90000.
            editor.putLong(KEY_FIRST_FAIL_SUSTAIN_TIME, firstSustainTime + (System.currentTimeMillis() - firstFailTime));
        }
        if (lastFailTime > 0) {
            editor.putLong(KEY_LAST_FAIL_TIME, lastSustainTime + (System.currentTimeMillis() - lastFailTime));
        }
        editor.commit();
        firstFailTime = 0;
        lastFailTime = 0;
        WnsLogger.debug(TAG, "turnToBackgroudRecord ," + "fistFailTime:" + firstFailTime + ",lastFailTime:"
                + lastFailTime + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + firstSustainTime);
    }

    /**
     * 切换到前台，将后台时间移至前台
     */
    public static void recordTurnToFront() {
        SharedPreferences settings = Global.getContext().getSharedPreferences(KEY_FAIL_FLAG, Context.MODE_PRIVATE);
        // A clock restarts from now only if a total was saved for it, so a clock that never
        // started stays at 0.
        firstSustainTime = settings.getLong(KEY_FIRST_FAIL_SUSTAIN_TIME, 0);
        lastSustainTime = settings.getLong(KEY_LAST_FAIL_TIME, 0);
        if (firstSustainTime > 0) {
            firstFailTime = System.currentTimeMillis();
        }
        if (lastSustainTime > 0) {
            lastFailTime = System.currentTimeMillis();
        }
        WnsLogger.debug(TAG, "turnToFrontRecord ," + "fistFailTime:" + firstFailTime + ",lastFailTime:" + lastFailTime
                + ",lastSustainTime:" + lastSustainTime + ",fistSustainTime:" + firstSustainTime);
    }

    /**
     * 判断是否wns服务崩溃
     * 
     * @return 服务崩溃
     */
    public static boolean isWnsServiceCrashed() {
        // True when failures have gone on longer than the window and one of them falls inside it.
        // Example: first failure 6 minutes ago and last failure 1 minute ago gives 360000 > 300000
        // and 60000 < 300000, so the result is true. When lastFailTime is 0, the second sum is
        // about the current epoch time, so the result is false.
        if ((System.currentTimeMillis() - firstFailTime + firstSustainTime) > CRASH_WINDOW_MS
                && (System.currentTimeMillis() - lastFailTime + lastSustainTime) < CRASH_WINDOW_MS) {
            WnsLogger.debug(TAG, "Wns Service Crash!!!!!!!");
            return true;
        }
        return false;
    }

}
