package com.lordaren.fireeye.lib.base.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo

/**
 * Facts about the app itself; each answers null when the context is missing or the lookup fails.
 */
object AppInfo {

    @JvmStatic
    fun getPackageInfo(context: Context?): PackageInfo? = context?.let {
        runCatching { it.packageManager.getPackageInfo(it.packageName, 0) }.getOrNull()
    }

    @JvmStatic
    fun getAppName(context: Context?): String? = context?.let {
        runCatching { it.applicationInfo.loadLabel(it.packageManager).toString() }.getOrNull()
    }

    @JvmStatic
    fun getProcessName(context: Context?, pid: Int): String? {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
