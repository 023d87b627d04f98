/*
 * Tells which of the app's processes the caller runs in. It finds the running-process entry whose
 * pid matches the current pid and compares the String.hashCode of that entry's name with
 * precomputed hashes of known process names. The name and its hash are cached in static fields
 * once a matching entry with a non-null name is found. After that, every query returns the cached
 * hash; until then, each query repeats the lookup.
 */
package com.tencent.qqmusiccommon.config;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.util.List;

public final class ProcessUtil {
    private final static int WATCH_MAIN_HASH = "com.tencent.qqmusicwatch".hashCode();
    private static final int MAIN_PROCESS_HASH = "com.tencent.qqmusic".hashCode();
    private static final int WATCH_WNS_HASH = "com.tencent.qqmusicwatch:wns".hashCode();
    private static final int TV_BOOT_HASH = "com.tencent.qqmusictv:boot".hashCode();
    private final static int PLAYER_PROCESS_HASH = "com.tencent.qqmusictv:QQPlayerProcess".hashCode();
    private static final String TAG = "ProcessUtil";

    /**
     * Set only together with processNameCached and processNameHashCode.
     */
    private static String processName = null;
    private static boolean processNameCached = false;

    /**
     * 0 until a matching entry is found; the is-process checks compare against this value either
     * way.
     */
    private static int processNameHashCode = 0;

    public static boolean isWnsProcess(Context context) {
        return getProcessNameHashCode(context) == WATCH_WNS_HASH;
    }

    public static boolean isWatchMainProcess(Context context) {
        return getProcessNameHashCode(context) == WATCH_MAIN_HASH;
    }

    private static boolean isPlayerProcess(Context context) {
        return getProcessNameHashCode(context) == PLAYER_PROCESS_HASH;
    }

    private static boolean isBootProcess(Context context) {
        return getProcessNameHashCode(context) == TV_BOOT_HASH;
    }

    private static boolean isMainProcess(Context context) {
        return getProcessNameHashCode(context) == MAIN_PROCESS_HASH;
    }

    private static String getProcessName(Context context) {
        if (!processNameCached) {
            // The lookup fills processName as a side effect; null is returned if it finds no
            // entry.
            getProcessNameHashCode(context);
        }
        return processName;
    }

    private static int getProcessNameHashCode(Context context) {
        if (processNameCached) {
            return processNameHashCode;
        }

        // With no context nothing is cached and the current hash (0 if never found) is returned,
        // so a later call with a context can still resolve it.
        if (context == null) {
            return processNameHashCode;
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = null;
        try {
            // A NullPointerException here is logged and handled like an empty list.
            processList = mActivityManager.getRunningAppProcesses();
        } catch (NullPointerException e) {
            Logger.error(TAG, "NullPointerException at am.getRunningAppProcesses();");
        }
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processList) {
                if (appProcess != null && appProcess.pid == pid) {
                    if (appProcess.processName != null) {
                        // Caching happens only on a pid match with a name; without one, the next
                        // call repeats the lookup.
                        processNameCached = true;
                        processName = appProcess.processName;
                        processNameHashCode = appProcess.processName.hashCode();
                        break;
                    }
                }
            }
            Logger.error(TAG, "QQ_MAIN_PROCESS_HASHCODE = " + WATCH_MAIN_HASH + ",QQ_PLAYER_PROCESS_HASHCODE = " + PLAYER_PROCESS_HASH);
            Logger.error(TAG, "found mProcessNameHashCode = " + processNameHashCode);
        } else {
            Logger.error(TAG, "processList == null");
        }

        return processNameHashCode;
    }
}
