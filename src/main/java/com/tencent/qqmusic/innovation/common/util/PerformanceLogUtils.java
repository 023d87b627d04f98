/*
 * Writes timing lines to the Android log, each showing the process name, the milliseconds since
 * the previous entry and the milliseconds since a start point. All state lives in static fields
 * shared by every caller. reset() fills in the process name and main-process flag and restarts
 * both clocks, and logInternal moves lastTime forward after each printed line. Keys are remembered
 * in a set, so a caller passing once=true gets a given key printed at most one time. Output
 * happens only in the main process unless the caller forces it.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.util.Log;

import java.util.HashSet;

/**
 * 性能日志辅助类
 */
public final class PerformanceLogUtils {
    public static final String TAG = "PerformanceLogUtils";
    public static long           startTime;
    public static long           lastTime;
    public static String         processName = "";
    /**
     * Collects every key seen by logInternal, whether or not once was set; reset() does not clear
     * it.
     */
    public static HashSet<String> loggedKeys = new HashSet<>();
    /**
     * Stays false until reset() runs, so before that only calls with outputForeverInENVVersion set
     * produce output.
     */
    public static boolean        isMainProcess = false;

    /**
     * 防止被实例化
     */
    public PerformanceLogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Checking also marks the key: the first call for a key records it and returns false, and
     * later calls return true.
     */
    public static boolean isAlreadyLogged(String key) {
        if (loggedKeys.contains(key))
            return true;
        loggedKeys.add(key);
        return false;
    }

    public static long getTotalTime() {
        return System.currentTimeMillis() - startTime;
    }

    public static void log(String key) {
        logOnce(key, false);
    }

    public static void logOnce(String key, boolean once) {
        logInternal(key, once, false);
    }

    /**
     * 输出性能日志
     * @param outputForeverInENVVersion 即使不是主进程也输出
     * 
     * @param key
     * @param once 同一key只输出一次
     */
    public static void logInternal(String key, boolean once, boolean outputForeverInENVVersion) {
        // 无论once与否都记录key
        if(isAlreadyLogged(key) && once) return;
        if (isMainProcess || outputForeverInENVVersion) {// 只有主进程才输出性能log
            long curTime = System.currentTimeMillis();
            // Without an earlier reset(), the first printed entry starts both clocks, so it shows
            // +0 and a total of 0.
            if (lastTime == 0) {
                lastTime = curTime;
                startTime = curTime;
            }

            // Example: with startTime 500, lastTime 1000 and curTime 1300, this prints "[+300] key
            // , total: 800".
            printTiming(key, curTime - lastTime, curTime - startTime);
            lastTime = curTime;
        }
    }

    public static void printTiming(String action, long diff, long total) {
        Log.i(TAG, String.format("%s: [+%d] %s , total: %d", processName, diff, action, total));
    }

    public static void reset() {
        isMainProcess = ProcessUtils.isMainProcess();
        processName = ProcessUtils.getCurrentProcessName();
        startTime = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
        Log.i(TAG, String.format("%s: [+%d] reset , total: %d", processName, 0, 0));
    }
}
