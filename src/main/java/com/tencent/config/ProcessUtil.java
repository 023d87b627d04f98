/*
 * Works out which process this code runs in and caches the answers in static fields.
 * getCurrentProcessName fetches the name once, from Application.getProcessName on API 28 and later
 * or by matching the pid among running app processes before that; getProcessHash and
 * resolveMainProcess build on it. The hash checks compare the name's String.hashCode with fixed
 * constants, while resolveMainProcess compares the full name against the application's process
 * name or a configured suffix.
 */
package com.tencent.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {
    public static final int HASH_ALT_ONE = 407809713;
    public static final int HASH_ALT_TWO = 407809713;
    public static final String TAG = "ProcessUtil";
    public static final int MAIN_PROCESS_HASH = 85419547;
    public static final int PLAYER_PROCESS_HASH = -1635328017;
    public static final int SECONDARY_PROCESS_HASH = -551413709;
    public static volatile String sProcessNameCache = null;
    public static volatile Boolean sIsMainProcess = null;
    public static int sProcessHash = 0;
    public static String sLastProcessName;
    public static boolean sFlag;
    /**
     * Read only by resolveMainProcess and only before its result is cached, so it must be set
     * before the first call to take effect.
     */
    public static String sCustomProcessSuffix = "";
    public static final Object sMainProcessLock = new Object();
    public static final Object sProcessNameLock = new Object();

    public static int getProcessHash(Context context) {
        // Zero means not yet computed; a null or empty name leaves it zero, so a later call tries
        // again.
        if (ProcessUtil.sProcessHash != 0) {
            return ProcessUtil.sProcessHash;
        }
        String processName = ProcessUtil.getCurrentProcessName(context);
        if (!TextUtils.isEmpty(processName)) {
            ProcessUtil.sProcessHash = processName.hashCode();
        }
        return ProcessUtil.sProcessHash;
    }

    public static String getProcessName(Context context) {
        return ProcessUtil.getCurrentProcessName(context);
    }

    public static boolean isMainProcessByHash(Context context) {
        return ProcessUtil.getProcessHash(context) == ProcessUtil.MAIN_PROCESS_HASH;
    }

    public static boolean isMainProcess(Context context) {
        return ProcessUtil.resolveMainProcess(context);
    }

    public static boolean isPlayerProcess(Context context) {
        return ProcessUtil.getProcessHash(context) == ProcessUtil.PLAYER_PROCESS_HASH;
    }

    public static boolean isQQPlayerProcess(Context context) {
        String processName = ProcessUtil.getProcessName(context);
        if (processName != null) {
            return processName.contains("QQPlayerProcess");
        }
        return false;
    }

    public static boolean isSecondaryProcess(Context context) {
        return ProcessUtil.getProcessHash(context) == ProcessUtil.SECONDARY_PROCESS_HASH;
    }

    public static boolean resolveMainProcess(Context context) {
        // Double-checked locking: the volatile read skips the lock once cached, and the second
        // check inside stops two threads from both computing it.
        if (ProcessUtil.sIsMainProcess != null) {
            return ProcessUtil.sIsMainProcess;
        }
        synchronized (ProcessUtil.sMainProcessLock) {
            if (ProcessUtil.sIsMainProcess != null) {
                return sIsMainProcess;
            }
            String currentProcessName = ProcessUtil.getCurrentProcessName(context);
            if (currentProcessName == null) {
                // Not cached, so a later call can succeed once the name is known.
                return false;
            }
            if (TextUtils.isEmpty(ProcessUtil.sCustomProcessSuffix)) {
                ProcessUtil.sIsMainProcess = Boolean.valueOf(currentProcessName.equals(context.getApplicationInfo().processName));
                return ProcessUtil.sIsMainProcess.booleanValue();
            }
            // A suffix starting with ":" is appended to the package name, e.g. package "com.a"
            // with ":main" expects "com.a:main"; any other value must equal the whole process
            // name.
            if (ProcessUtil.sCustomProcessSuffix.startsWith(":")) {
                Boolean isMain = Boolean.valueOf(currentProcessName.equals(context.getApplicationInfo().packageName + ProcessUtil.sCustomProcessSuffix));
                ProcessUtil.sIsMainProcess = isMain;
                return isMain.booleanValue();
            }
            Boolean isMain = Boolean.valueOf(currentProcessName.equals(ProcessUtil.sCustomProcessSuffix));
            ProcessUtil.sIsMainProcess = isMain;
            return isMain.booleanValue();
        }
    }

    public static String getCurrentProcessName(Context context) {
        if (ProcessUtil.sProcessNameCache != null) {
            return ProcessUtil.sProcessNameCache;
        }
        synchronized (ProcessUtil.sProcessNameLock) {
            // A null fetch result leaves the cache null, so the next call fetches again.
            if (ProcessUtil.sProcessNameCache == null) {
                ProcessUtil.sProcessNameCache = ProcessUtil.fetchProcessName(context);
                return ProcessUtil.sProcessNameCache;
            }
            return ProcessUtil.sProcessNameCache;
        }
    }

    public static String fetchProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (processInfoList != null && processInfoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo != null && processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        // Null when the list is null or empty or no entry has this pid.
        return null;
    }

    public interface StartProcCallback {
        void onResult(Boolean bool);
    }

    public static void startProcessAsync(Context context, StartProcCallback callback) {
    }
}
