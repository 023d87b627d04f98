/*
 * Supplies the shared upload base class with per-process file names, a private storage directory,
 * the active statistics config and the common report parameters. Its init refreshes client
 * parameters and registers SDK callbacks that refresh the uin and store the uid. A
 * network-connected event also refreshes the network type. Replacing the config through
 * updateStaticConfig re-runs updateReportSwitch so that the switch follows the new config.
 */
package com.tencent.qqmusic.insight.report

import android.app.ActivityManager
import android.content.Context
import android.os.Process

import androidx.annotation.RestrictTo

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.SDKInsight

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object InsightDataUploadHandler : AbsDataUploadHandler() {

    // 数据文件按进程区分
    private val processHash: Int = getProcessName().hashCode()

    private var statisticsConfig: IStatisticsManagerConfig = InsightDataUploadConfig()

    /**
     * Runs once, on first access of the object, so the packer holds client params before any
     * base-class code reads commonParams.
     */
    init {
        InsightCommPacker.refreshClientParams()
        SDKInsight.componentIntf.apply {
            addCompletionListener {
                InsightCommPacker.refreshUin()
            }
            setLogCallback {
                InsightCommPacker.updateParam("uid", it)
            }
        }
    }

    /**
     * Prefixed by processHash, e.g. a hash of 12345 gives "12345_insight_file" and a temp name of
     * "12345_insight_file_tmp".
     */
    override val DATA_FILE_NAME: String
        get() = "${processHash}_insight_file"

    override val DATA_FILE_NAME_TMP: String
        get() = "${DATA_FILE_NAME}_tmp"

    /**
     * Resolves to the app-private "insight" directory, which getDir creates if absent.
     */
    override val mStoragePath: String?
        get() = UtilContext.getApp().getDir("insight", Context.MODE_PRIVATE).getAbsolutePath()

    /**
     * Matches the running-process entry whose pid equals this process's pid, and falls back to an
     * empty string if there is no match or any exception occurs.
     */
    fun getProcessName(): String {
        var currentProcessName: String? = ""
        try {
            val am = UtilContext.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info: ActivityManager.RunningAppProcessInfo? =
                am.runningAppProcesses.find { it.pid == Process.myPid() }
            currentProcessName = info?.processName
        } catch (e: Exception) {
        }
        return currentProcessName ?: ""
    }

    override fun onNetConnected() {
        // The base handling runs first, then the cached network type is refreshed for later
        // snapshots.
        super.onNetConnected()
        InsightCommPacker.refreshNetworkType()
    }

    fun updateStaticConfig(config: IStatisticsManagerConfig) {
        statisticsConfig = config
        // Re-evaluated immediately so the report switch reflects the config just assigned.
        updateReportSwitch()
    }

    override val config: IStatisticsManagerConfig
        get() = statisticsConfig

    override fun commonParams(): Map<String, String> {
        return InsightCommPacker.snapshotParams()
    }
}
