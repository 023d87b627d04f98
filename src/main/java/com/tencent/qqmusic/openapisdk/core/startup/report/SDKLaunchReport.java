/*
 * Logs SDK startup timings and reports them once, guarded by hasReported. reportLaunchEnd reads
 * the SDK and player-process marks from DeltaTime and reads the provider and service durations
 * stored in MMKV. It derives the remaining player time and logs everything to both MLog and
 * logcat. It sends an SDKInitReport only when every value passes the threshold checks.
 */
package com.tencent.qqmusic.openapisdk.core.startup.report;

import android.util.Log;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime;
import com.tencent.qqmusiccommon.SimpleMMKV;

import org.jetbrains.annotations.NotNull;

public final class SDKLaunchReport {

    @NotNull
    public static final String TAG = "SDKLaunchReport";

    @NotNull
    public static final SDKLaunchReport INSTANCE = new SDKLaunchReport();

    /**
     * Set on the first call before any other work, so later calls return at once even if the first
     * one throws partway through.
     */
    public static boolean hasReported;

    public static boolean isMainThread = true;

    /**
     * Upper bound for each timing. The player-process total may reach three times this value,
     * which is 15000 with the default of 5000.
     */
    public static int timeThreshold = 5000;

    public final int getTimeThreshold() {
        return timeThreshold;
    }

    public final boolean isMainThread() {
        return isMainThread;
    }

    public final void reportLaunchEnd() {
        if (hasReported) {
            return;
        }
        hasReported = true;
        MLog.info(TAG, "============== SDK_LAUNCH_END ==============");
        long sdkInitTime = DeltaTime.INSTANCE.getMarkTime("SDK_INIT");
        long providerInitTime = SimpleMMKV.INSTANCE.getMmkv().getLong("PLAYER_PROCESS_PROVIDER_INIT", 0L);
        long serverCreateTime = SimpleMMKV.INSTANCE.getMmkv().getLong("QQPlayerServiceNew_Init", 0L);
        long playerProcessInitTime = DeltaTime.INSTANCE.getMarkTime("PLAYER_PROCESS_INIT");
        // Player-process time not spent in provider init or service creation; for example 900 -
        // (200 + 300) = 400.
        long otherPlayerInitTime = playerProcessInitTime - (providerInitTime + serverCreateTime);
        StringBuilder stringBuilder = new StringBuilder("bootPrintMainText  sdkInit(" + sdkInitTime + "),providerInit(" + providerInitTime + "),serverCreate(" + serverCreateTime + "),playProcessInit(" + playerProcessInitTime + ")");
        stringBuilder.append(", otherPlayerInit:" + otherPlayerInitTime);
        stringBuilder.append(", isMainThread:" + isMainThread);
        MLog.info(TAG, stringBuilder.toString());
        Log.i(TAG, "Log" + stringBuilder);
        int threshold = timeThreshold;
        // The report is dropped when any value is too large. It is also dropped when
        // service-create or player-process time is 0, and 0 is what the MMKV read returns when the
        // key is absent. A zero SDK or provider time is still reported.
        if (sdkInitTime > threshold || providerInitTime > threshold || serverCreateTime == 0 || serverCreateTime > threshold || playerProcessInitTime == 0 || playerProcessInitTime > threshold * 3) {
            MLog.warn(TAG, "cancel Report time is too long");
        } else {
            new SDKInitReport(sdkInitTime, providerInitTime, serverCreateTime, playerProcessInitTime, otherPlayerInitTime, isMainThread).report();
        }
    }

    public final void setTimeThreshold(int threshold) {
        timeThreshold = threshold;
    }

    public final void setMainThread(boolean mainThread) {
        isMainThread = mainThread;
    }
}
