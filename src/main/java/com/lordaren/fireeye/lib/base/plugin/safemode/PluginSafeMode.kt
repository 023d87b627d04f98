/*
 * Tracks plugin runs as rows in the safe-mode table, keyed by plugin id and timestamp. record
 * inserts a row, removeRecord deletes the row with the same pair, and isPluginInSafeMode is true
 * once two or more rows for the plugin survive from the last day. With debug enabled, record and
 * removeRecord do nothing and the check returns false. A null dbHelper or handler makes each call
 * a no-op.
 */
package com.lordaren.fireeye.lib.base.plugin.safemode

import com.lordaren.fireeye.lib.base.FireEye
import com.lordaren.fireeye.lib.base.Global
import com.lordaren.fireeye.lib.base.db.table.SafeModeTable

object PluginSafeMode {

    /**
     * 86,400,000 ms; rows older than this are purged.
     */
    const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L

    fun removeRecord(pluginName: String, timeStamp: Long) {
        if (FireEye.getInstance().isDebugEnabled) return;

        Global.dbHelper?.handler?.delete(
            SafeModeTable.tableName(), "p_id=? AND ts=?", arrayOf(pluginName, timeStamp.toString())
        )
    }

    /**
     * A null process name or user id is stored as an empty string.
     */
    fun record(pluginName: String, timeStamp: Long) {
        if (FireEye.getInstance().isDebugEnabled) return;

        Global.dbHelper?.handler?.insert(
            SafeModeTable(PluginSafeModeRecord(pluginName, Global.comInfo.processName ?: "", Global.comInfo.userId ?: "", Global.comInfo.sdkVersion, Global.comInfo.appVersion, timeStamp))
        ) { 0L }
    }

    fun isPluginInSafeMode(pluginName: String): Boolean {
        if (FireEye.getInstance().isDebugEnabled) return false;
        // Purges old rows first, so only the last day's records count.
        clearExpiredRecords()
        val records = Global.dbHelper?.handler?.query(SafeModeTable(pluginName)) { }
        if (records is List<*>) {
            // A single leftover record is not enough; for example, two unremoved records from the
            // past day give true.
            return records != null && records.size > 1
        }
        return false
    }

    /** 删除一天前的记录 **/
    fun clearExpiredRecords() {
        // Deletes rows for all plugins where ts is before now minus one day, even in debug mode.
        Global.dbHelper?.handler?.delete(SafeModeTable.tableName(), "ts<?", arrayOf((System.currentTimeMillis() - ONE_DAY_MILLIS).toString()))
    }
}
