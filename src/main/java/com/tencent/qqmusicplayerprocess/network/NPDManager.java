/*
 * Counts permission-denied network failures in one shared instance. When ten arrive within 60
 * seconds of the first counted one, it dispatches onPermissionDenied to the registered monitors.
 * Counting is off until reset() runs, and it switches off again after each dispatch.
 */
package com.tencent.qqmusicplayerprocess.network;

import com.tencent.qqmusicplayerprocess.network.util.ModelUtil;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.builder.monitor.MiuiMonitor;

/**
 * Counts permission-denied network failures on Xiaomi devices and notifies the
 * MIUI monitor when too many happen within one time window.
 */
public class NPDManager {
    public static final String TAG = "NPDManager";

    public static final int TIME_WINDOW_MS = 60000;
    public static final int MAX_COUNT = 10;

    /**
     * Starts true, so recordPermissionDenied ignores every call until reset() runs.
     */
    public boolean suppressed = true;
    public long windowStartTime;
    public int count;

    public static NPDManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void recordPermissionDenied() {
        if (ModelUtil.INSTANCE.isXiaomi() && !suppressed) {
            count++;
            // The window opens at the first counted failure, not at reset.
            if (windowStartTime == 0) windowStartTime = System.currentTimeMillis();

            CycloneLog.defaultInstance.infoFormatted(TAG, "[catchPermissionDeniedException]count=%d,time=%d", count, windowStartTime);

            // At the tenth failure the counters restart either way. Ten failures within 45 s
            // dispatch and turn counting off, while ten spread over 90 s only restart the count.
            if (count >= MAX_COUNT) {
                if (System.currentTimeMillis() - windowStartTime <= TIME_WINDOW_MS) {
                    suppressed = true;

                    Cyclone.monitor.miuiMonitors.dispatch(MiuiMonitor::onPermissionDenied);
                }

                windowStartTime = 0;
                count = 0;
            }
        }
    }

    public void reset() {
        CycloneLog.defaultInstance.info(TAG, "[reset]");
        suppressed = false;
        windowStartTime = 0;
        count = 0;
    }

    /**
     * The holder idiom creates the single instance when InstanceHolder is first used.
     */
    public static class InstanceHolder {
        public static final NPDManager INSTANCE = new NPDManager();

        public static NPDManager getInstance() {
            return INSTANCE;
        }
    }

}
