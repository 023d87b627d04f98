/*
 * Acts as the app-wide reporter: it hands reports to a network reporter and wraps each callback to
 * log the outcome, manage cache slots and delete attachment files. The cache, the network reporter
 * and the UV reporter all get the same Handler on the default looper. start must be called to
 * begin UV reporting and to register this object as the reporter for cached data; repeat calls do
 * nothing. The free-slot count lives in CollectRecordDataRunnable.canCacheDataNum: a fresh report
 * that fails uses one slot, and a cached report that succeeds frees one, up to 10.
 */
package com.lordaren.fireeye.lib.base.report

import android.os.Handler
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.report.batch.CollectRecordDataRunnable
import com.lordaren.fireeye.lib.base.report.batch.ReportCacheImpl
import com.lordaren.fireeye.lib.base.report.upload.FireEyeNetReporter
import com.lordaren.fireeye.lib.base.report.uv.UVReporter
import com.lordaren.fireeye.lib.base.util.Utils
import com.lordaren.fireeye.lib.base.util.thread.ThreadManager

object ReportMachine : IReporter {
    private val tag = "ReportMachine"
    val handler = Handler(ThreadManager.ensureDefaultLooper())
    private val cache: IReportCache = ReportCacheImpl(handler)
    private val netReporter: IReporter = FireEyeNetReporter(handler)
    private val uvReporter: UVReporter = UVReporter(handler)
    /**
     * Set only inside the synchronized start, which makes every later call return at once.
     */
    var started = false
        private set

    fun setUserId(userId: String?) {
        uvReporter.onUserIdChanged(userId)
    }

    @Synchronized
    fun start(enablePluginTypeList: List<String>, inSafeModeList: List<String>) {
        if (started) return
        FireEyeLog.info(tag, "[start] start report uv and cache data")
        uvReporter.startUVReport(enablePluginTypeList, inSafeModeList)
        // Registers this object as the reporter for cached data, so cached reports go through
        // report and its cache bookkeeping.
        cache.addReporter(this)
        started = true
    }

    override fun reportBatch(reportDataList: List<ReportData>, callback: IReporter.ReportCallback?): Boolean {
        // A successful batch deletes the attachment files of every item in the list; a failure
        // only logs and forwards, so nothing is cached or deleted.
        return netReporter.reportBatch(reportDataList, object : IReporter.ReportCallback {
            override fun onError(errorCode: Int?, errorMsg: String?, dbId: Int, throwable: Throwable?) {
                if (throwable != null) {
                    FireEyeLog.errorWithThrowable(tag, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg", throwable)
                } else {
                    FireEyeLog.error(tag, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg")
                }
                callback?.onError(errorCode, errorMsg, dbId, throwable)
            }

            override fun onProgress(dbId: Int) {
                FireEyeLog.info(tag, "[onSuccess] dbId = $dbId")
                for (data in reportDataList) {
                    deleteAttachFiles(data)
                }
                callback?.onProgress(dbId)
            }
        })
    }

    override fun report(reportData: ReportData, callback: IReporter.ReportCallback?): Boolean {
        FireEyeLog.debug(tag, "reportData=$reportData")
        return netReporter.report(reportData, object : IReporter.ReportCallback {
            override fun onError(errorCode: Int?, errorMsg: String?, dbId: Int, throwable: Throwable?) {
                if (throwable != null) {
                    FireEyeLog.errorWithThrowable(tag, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg", throwable)
                } else {
                    FireEyeLog.error(tag, "[onFailure] dbId = $dbId, errorCode=$errorCode, errorMsg=$errorMsg")
                }
                // Cache the failed report while slots remain, otherwise drop its attachments
                if (dbId == -1) {
                    // dbId -1 marks a report that did not come from the cache. For example, with
                    // canCacheDataNum at 1 a failure saves the report and drops the count to 0, so
                    // the next fresh failure deletes its attachments instead. A failed cached
                    // report (dbId other than -1) stays in the cache with its files.
                    if (CollectRecordDataRunnable.canCacheDataNum > 0) {
                        cache.saveReport(reportData)
                        CollectRecordDataRunnable.canCacheDataNum--
                        FireEyeLog.error(tag, "[onFailure] canCacheDataNum = ${CollectRecordDataRunnable.canCacheDataNum}")
                    } else {
                        deleteAttachFiles(reportData)
                    }
                }
                callback?.onError(errorCode, errorMsg, dbId, throwable)
            }

            override fun onProgress(dbId: Int) {
                FireEyeLog.info(tag, "[onSuccess] dbId = $dbId")
                // A success with a cache dbId removes that entry and frees one slot, capped at 10:
                // a count of 9 becomes 10, and 10 stays 10. Attachments are deleted on every
                // success, cached or not.
                if (dbId != -1) {
                    cache.trimCache(dbId)
                    if (CollectRecordDataRunnable.canCacheDataNum < 10) {
                        CollectRecordDataRunnable.canCacheDataNum++
                        FireEyeLog.info(tag, "[onSuccess] canCacheDataNum = ${CollectRecordDataRunnable.canCacheDataNum}")
                    }
                }
                deleteAttachFiles(reportData)
                callback?.onProgress(dbId)
            }
        })
    }

    /**
     * Deletes each filePath listed under afKey. Any exception is caught and logged so the calling
     * callback still finishes, but an entry without filePath ends the loop and the later files
     * stay on disk.
     */
    private fun deleteAttachFiles(reportData: ReportData) {
        try {
            if (reportData.params.has(ReportData.afKey)) {
                val attachmentsJson = reportData.params.getJSONArray(ReportData.afKey)
                if (attachmentsJson.length() <= 0) {
                    return
                }
                val length = attachmentsJson.length()
                for (i in 0 until length) {
                    val jsonObject = attachmentsJson.getJSONObject(i)
                    val filePathStr = jsonObject.getString("filePath")
                    FireEyeLog.debug(tag, "[deleteAttachFiles] delete '$filePathStr'")
                    Utils.deleteFile(filePathStr)
                }
            }
        } catch (t: Throwable) {
            FireEyeLog.errorWithThrowable(tag, "[deleteAttachFiles] err=", t)
        }
    }
}
