/*
 * Stores failed reports in a report_cache table, one row per report holding its params JSON text
 * and timestamp. Every database step is posted to the given handler, so saves, deletes and replays
 * run one after another on its thread. When Global.dbHelper is absent each step does nothing;
 * errors are logged and dropped.
 */
package com.lordaren.fireeye.lib.base.report.batch

import android.content.ContentValues
import android.os.Handler
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.report.IReportCache
import com.lordaren.fireeye.lib.base.report.IReporter
import com.lordaren.fireeye.lib.base.report.ReportData
import org.json.JSONObject

/**
 * Keeps failed reports in the fireeye database. A reporter added later gets every cached report
 * again, with state set to its row id; trimCache(id) removes that row once it was sent.
 */
class ReportCacheImpl(private val handler: Handler) : IReportCache {

    companion object {
        private const val TAG = "ReportCacheImpl"
        private const val CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS report_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, params TEXT, ts INTEGER)"
    }

    /**
     * Runs CREATE_SQL on each use so the table exists without being registered with SqliteHelper.
     */
    private fun db() = Global.dbHelper?.writableDatabase?.also { it.execSQL(CREATE_SQL) }

    override fun saveReport(reportData: ReportData) {
        handler.post {
            runCatching {
                db()?.insert("report_cache", null, ContentValues().apply {
                    put("params", reportData.params.toString()); put("ts", reportData.timestamp)
                })
            }.onFailure { FireEyeLog.errorWithThrowable(TAG, "[saveReport] err=", it) }
        }
    }

    override fun trimCache(count: Int) {
        handler.post {
            // count is matched against _id, so one call removes at most one row.
            runCatching { db()?.delete("report_cache", "_id=?", arrayOf(count.toString())) }
                .onFailure { FireEyeLog.errorWithThrowable(TAG, "[trimCache] err=", it) }
        }
    }

    override fun addReporter(iReporter: IReporter) {
        handler.post {
            val cached = ArrayList<ReportData>()
            runCatching {
                db()?.rawQuery("SELECT _id, params, ts FROM report_cache", null)?.use {
                    while (it.moveToNext()) {
                        // A row whose params is not valid JSON ends the loop through runCatching;
                        // rows read before it are still replayed.
                        cached.add(ReportData(JSONObject(it.getString(1))).apply { state = it.getInt(0); timestamp = it.getLong(2) })
                    }
                }
            }.onFailure { FireEyeLog.errorWithThrowable(TAG, "[addReporter] err=", it) }
            FireEyeLog.info(TAG, "[addReporter] cached=${cached.size}")
            // Replay runs after the cursor is closed; rows stay in the table until trimCache
            // removes them.
            cached.forEach { iReporter.report(it, null) }
        }
    }
}
