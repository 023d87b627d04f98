/*
 * Records why an app process ended, built from the platform's ApplicationExitInfo on Android 11
 * (API R) and newer, and moves that record between three forms: the live exit info, a database row
 * and a JSON object. create reads the exit info, finds readable names for the reason, sub-reason
 * and importance, copies any trace stream to a file under Global.file, and packs memory figures
 * into an extra JSON object. toContentValues and fromCursor use the same column names, so a row
 * written by one can be read back by the other. toJson flattens extra into the top level and adds
 * relatedId and relatedType when they are set.
 */
package com.lordaren.fireeye.lib.base.db.data

import android.annotation.SuppressLint
import android.app.ApplicationExitInfo
import android.content.ContentValues
import android.database.Cursor
import android.os.Build
import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.util.ReflectUtil
import com.lordaren.fireeye.lib.base.util.download.copyStreamToFile
import java.io.File
import org.json.JSONObject

/**
 * Plain value record; isForeground and playState are stored exactly as the caller passes them, and
 * extra carries the optional pss, rss and desc values.
 */
data class ProcessExitReasonData(
    val processName: String,
    val timestamp: Long,
    val reason: Int,
    val reasonStr: String,
    val subReason: Int,
    val subReasonStr: String,
    val isForeground: Int,
    val playState: Int,
    val status: Int,
    val importance: Int,
    val importanceStr: String,
    val attachFile: String,
    val extra: JSONObject,
) {

    companion object {
        const val TAG = "ProcessExitReasonData"

        /**
         * Key names inside extra; create writes them and toJson copies them into the top level of
         * its output.
         */
        const val PSS_KEY = "pss"

        const val RSS_KEY = "rss"

        const val DESC_KEY = "desc"

        @JvmStatic
        fun create(exitInfo: ApplicationExitInfo, isForeground: Int = 0, playState: Int = 0): ProcessExitReasonData? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val reason = exitInfo.reason
                // 调用反射
                var reasonStr = ReflectUtil.invokeMethod(
                    exitInfo,
                    "reasonCodeToString",
                    arrayOf(reason)
                ) as? String
                if (reasonStr == null) {
                    reasonStr = reasonToString(reason)
                }
                // 调用反射
                var subReason = ReflectUtil.getFieldValue(exitInfo, "mSubReason") as? Int ?: -1
                // 调用反射
                var subReasonStr = ReflectUtil.invokeMethod(
                    exitInfo,
                    "subreasonToString",
                    arrayOf(subReason)
                ) as? String
                // A literal "NULL" text is stored, so this column always holds a string.
                if (subReasonStr == null) {
                    subReasonStr = "NULL"
                }
                val importance = exitInfo.importance
                val importanceStr = importanceToString(importance)
                // Logged at error level, so each created record appears in the log with its
                // resolved names.
                FireEyeLog.error(
                    TAG,
                    "reason=$reason, reasonStr=$reasonStr, " +
                            "subReason=$subReason, subReasonStr=$subReasonStr" +
                            ", importance=$importance, importanceStr=$importanceStr" +
                            ", $exitInfo"
                )
                // Stays empty when there is no target directory, no trace stream, or the copy
                // fails; readers must treat an empty attachFile as no file.
                var file = ""
                // 转文件
                val dir = Global.file
                if (dir != null) {
                    val traceInputStream = exitInfo.traceInputStream
                    if (traceInputStream != null) {
                        // Example: process "app:push" at 12345 ms gives
                        // "proc_exit_app:push_12345"; the time suffix separates repeated exits of
                        // one process.
                        val fileName =
                            "proc_exit_" + exitInfo.processName + "_" + System.currentTimeMillis()
                        val targetFile = File(dir, fileName)
                        if (copyStreamToFile(traceInputStream, targetFile, 0L, null)) {
                            file = targetFile.absolutePath
                        }
                    }
                }

                return ProcessExitReasonData(
                    exitInfo.processName,
                    exitInfo.timestamp,
                    reason,
                    reasonStr,
                    subReason,
                    subReasonStr,
                    isForeground,
                    playState,
                    exitInfo.status,
                    importance,
                    importanceStr,
                    file,
                    buildExtraJson(exitInfo)
                )
            }
            return null
        }

        /**
         * getColumnIndex can return -1 for an unknown column, which lint flags; the annotation
         * silences that, so every name here must match toContentValues exactly.
         */
        @SuppressLint("Range")
        fun fromCursor(cursor: Cursor?): ProcessExitReasonData? {
            // Reads only the row at the cursor's current position, so the caller must move the
            // cursor first; a null cursor gives null.
            return if (cursor != null) {
                return ProcessExitReasonData(
                    cursor.getString(cursor.getColumnIndex("proc")),
                    cursor.getLong(cursor.getColumnIndex("ts")),
                    cursor.getInt(cursor.getColumnIndex("reason")),
                    cursor.getString(cursor.getColumnIndex("reason_str")),
                    cursor.getInt(cursor.getColumnIndex("sub_reason")),
                    cursor.getString(cursor.getColumnIndex("sub_reason_str")),
                    cursor.getInt(cursor.getColumnIndex("is_foreground")),
                    cursor.getInt(cursor.getColumnIndex("play_state")),
                    cursor.getInt(cursor.getColumnIndex("status")),
                    cursor.getInt(cursor.getColumnIndex("importance")),
                    cursor.getString(cursor.getColumnIndex("importance_str")),
                    cursor.getString(cursor.getColumnIndex("att_file")),
                    JSONObject(cursor.getString(cursor.getColumnIndex("extra"))),
                )
            } else {
                null
            }
        }


        /**
         * The version check repeats the one in create, so a call below API R gives an empty
         * object; desc is added only when the description is non-null, so readers must allow it to
         * be absent.
         */
        private fun buildExtraJson(info: ApplicationExitInfo): JSONObject {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val json = JSONObject()
                json.put(PSS_KEY, info.pss)
                json.put(RSS_KEY, info.rss)
                if (info.description != null) {
                    json.put(DESC_KEY, info.description)
                }
                json
            } else {
                JSONObject()
            }
        }

        /**
         * Unlisted values fall back to the number as text, e.g. 999 gives "999".
         */
        private fun importanceToString(importance: Int): String {
            return when (importance) {
                100 -> "IMPORTANCE_FOREGROUND"
                125 -> "IMPORTANCE_FOREGROUND_SERVICE"
                130 -> "IMPORTANCE_PERCEPTIBLE_PRE_26"
                150 -> "IMPORTANCE_TOP_SLEEPING_PRE_28"
                200 -> "IMPORTANCE_VISIBLE"
                230 -> "IMPORTANCE_PERCEPTIBLE"
                300 -> "IMPORTANCE_SERVICE"
                325 -> "IMPORTANCE_TOP_SLEEPING"
                350 -> "IMPORTANCE_CANT_SAVE_STATE"
                400 -> "IMPORTANCE_CACHED"
                500 -> "IMPORTANCE_EMPTY"
                1000 -> "IMPORTANCE_GONE"
                else -> {
                    importance.toString()
                }
            }
        }


        /**
         * Used only when the reflective call in create returns nothing; an unlisted code such as
         * 17 becomes "17".
         */
        private fun reasonToString(reason: Int): String {
            return when (reason) {
                0 -> "UNKNOWN"
                1 -> "EXIT_SELF"
                2 -> "SIGNALED"
                3 -> "LOW_MEMORY"
                4 -> "APP CRASH(EXCEPTION)"
                5 -> "APP CRASH(NATIVE)"
                6 -> "ANR"
                7 -> "INITIALIZATION FAILURE"
                8 -> "PERMISSION CHANGE"
                9 -> "EXCESSIVE RESOURCE USAGE"
                10 -> "USER REQUESTED"
                11 -> "USER STOPPED"
                12 -> "DEPENDENCY DIED"
                13 -> "OTHER KILLS BY SYSTEM"
                14 -> "FREEZER"
                15 -> "STATE CHANGE"
                16 -> "PACKAGE UPDATED"
                else -> {
                    reason.toString()
                }
            }
        }

    }

    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore them,
     * toContentValues does not write them and fromCursor does not restore them; only toJson emits
     * them.
     */
    var relatedId: String? = null
    var relatedType: String? = null

    /**
     * Below API R this always returns false.
     */
    fun isCrashOrAnr(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return reason == ApplicationExitInfo.REASON_ANR ||
                    reason == ApplicationExitInfo.REASON_CRASH ||
                    reason == ApplicationExitInfo.REASON_CRASH_NATIVE
        }
        return false
    }


    /**
     * Broader than isCrashOrAnr: it also counts low-memory and excessive-resource-usage kills
     * alongside ANR and both crash kinds.
     */
    fun isCrashOrResourceKill(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return reason == ApplicationExitInfo.REASON_ANR ||
                    reason == ApplicationExitInfo.REASON_CRASH ||
                    reason == ApplicationExitInfo.REASON_CRASH_NATIVE ||
                    reason == ApplicationExitInfo.REASON_LOW_MEMORY ||
                    reason == ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE
        }
        return false
    }


    /**
     * Column names pair with fromCursor; insert_ts records when the row was built, not when the
     * process exited, and fromCursor does not read it back.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("proc", processName)
            put("ts", timestamp)
            put("reason", reason)
            put("reason_str", reasonStr)
            put("sub_reason", subReason)
            put("sub_reason_str", subReasonStr)
            put("is_foreground", isForeground)
            put("play_state", playState)
            put("status", status)
            put("importance", importance)
            put("importance_str", importanceStr)
            put("att_file", attachFile)
            put("extra", extra.toString())
            put("insert_ts", System.currentTimeMillis())
        }
    }

    /**
     * Keys use camelCase, unlike the snake_case columns, so a JSON object from here cannot be
     * stored through fromCursor's column names; playState and attachFile are not included.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("proc", processName)
            put("ts", timestamp)
            put("reason", reason)
            put("reasonStr", reasonStr)
            put("subReason", subReason)
            put("subReasonStr", subReasonStr)
            put("isForeground", isForeground)
            put("status", status)
            put("importance", importance)
            put("importanceStr", importanceStr)
            // 展开拓展字段
            for (key in extra.keys()) {
                put(key, extra.opt(key))
            }
            // Added only when set, so consumers must treat both keys as optional.
            if (relatedId != null) {
                put("relatedId", relatedId)
            }
            if (relatedType != null) {
                put("relatedType", relatedType)
            }
        }
    }
}
