/*
 * Queries the system ActivityManager, reached through the shared UtilContext context, to list
 * running packages, identify the current process and kill background processes. Each method
 * fetches the service and the running-process list fresh on every call. A missing service or list
 * does not throw; depending on the method it yields an empty set, null, false or true. The kill
 * methods work in two passes: they ask the system to kill, then read the process list again and
 * judge success by which packages still appear.
 */
package com.tencent.qqmusic.innovation.common.util;

import static android.Manifest.permission.KILL_BACKGROUND_PROCESSES;
import static android.content.Context.ACTIVITY_SERVICE;

import android.app.ActivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 进程管理工具类
 */
public final class ProcessUtils {
    /**
     * 防止被实例化
     */
    public ProcessUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取正在运行的进程的包名
     *
     * @return 包名的集合
     */
    @RequiresPermission(KILL_BACKGROUND_PROCESSES)
    public static Set<String> getRunningPackageNames() {
        // A null ActivityManager gives an empty immutable set, not a new mutable one.
        ActivityManager am = (ActivityManager) UtilContext.getContext().getSystemService(ACTIVITY_SERVICE);
        if (am == null)
            return Collections.emptySet();

        List<ActivityManager.RunningAppProcessInfo> lra = am.getRunningAppProcesses();
        Set<String> packageNames = new HashSet<>();
        if (lra != null) {
            for (ActivityManager.RunningAppProcessInfo ra : lra) {
                // One process entry can list several packages; the set removes duplicates across
                // entries.
                Collections.addAll(packageNames, ra.pkgList);
            }
        }
        return packageNames;
    }

    public static int getProcessNameHash() {
        // Throws NullPointerException whenever getCurrentProcessName returns null, that is, when
        // the service or process list is unavailable.
        return getCurrentProcessName().hashCode();
    }

    /**
     * Finds this process by matching its pid. Returns null when the service or list is missing,
     * and an empty string when no entry with this pid has a non-null name, so callers must handle
     * both.
     */
    public static String getCurrentProcessName() {
        ActivityManager am = (ActivityManager) UtilContext.getContext().getSystemService(
                ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                String processName = appProcess.processName;
                if (processName != null) {
                    return processName;
                }
            }
        }
        return "";
    }

    public static boolean isMainProcess() {
        // Calling equals on the package name means a null or empty process name gives false
        // instead of throwing.
        return UtilContext.getContext().getPackageName().equals(getCurrentProcessName());
    }

    /**
     * 终止所有的后台进程
     * @return 终止后不再运行的包名
     */
    @RequiresPermission(KILL_BACKGROUND_PROCESSES)
    public static Set<String> killAllBackgroundPackages() {
        ActivityManager am = (ActivityManager) UtilContext.getContext().getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            return Collections.emptySet();
        }
        List<ActivityManager.RunningAppProcessInfo> lra = am.getRunningAppProcesses();
        if (lra == null) {
            return Collections.emptySet();
        }

        // Every package seen is first recorded as killed; the second pass removes any that are
        // still running, leaving only those now gone.
        Set<String> killedPackage = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo ra : lra) {
            for (String packageName : ra.pkgList) {
                am.killBackgroundProcesses(packageName);
                killedPackage.add(packageName);
            }
        }

        lra = am.getRunningAppProcesses();
        if (lra == null) {
            // With no list after killing, every package that was asked to stop is reported as
            // gone.
            return killedPackage;
        }
        for (ActivityManager.RunningAppProcessInfo ra : lra) {
            for (String packageName : ra.pkgList) {
                killedPackage.remove(packageName);
            }
        }

        return killedPackage;
    }

    /**
     * 结束指定包的后台进程
     * @return 结束进程是否成功
     */
    @RequiresPermission(KILL_BACKGROUND_PROCESSES)
    public static boolean killPackage(@NonNull String packageName) {
        ActivityManager activityManager = (ActivityManager) UtilContext.getContext().getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            // No running processes means the package is already not running, which counts as
            // success.
            return true;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (Arrays.asList(appProcess.pkgList).contains(packageName)) {
                // The kill is issued once per matching process entry, so a package spread over
                // several processes is asked more than once.
                activityManager.killBackgroundProcesses(packageName);
            }
        }

        // 再次检查该包是否仍在运行
        List<ActivityManager.RunningAppProcessInfo> processesAfterKill = activityManager.getRunningAppProcesses();
        if(processesAfterKill == null || processesAfterKill.size() == 0){
            return true;
        }

        // Success means no process entry lists the package after the kill.
        for(ActivityManager.RunningAppProcessInfo appProcess : processesAfterKill){
            if (Arrays.asList(appProcess.pkgList).contains(packageName)) {
                return false;
            }
        }

        return true;

    }
}
