package com.tencent.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/** The name of the running process. */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** This process's name; null when it can't be found. */
    public static String getProcessName(Context context) {
        String name = Application.getProcessName();
        if (name != null || context == null) return name;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return null;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }

    /** True in the process named like the package (also when the name can't be found). */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return name == null || context == null || name.equals(context.getPackageName());
    }
}
