/*
 * Keeps plugin safe-mode records in plugin_safe_mode, one row per write with an auto-increment id.
 * An instance built from a record can insert it; an instance built from a plugin id only reads
 * that plugin's rows. Each call runs CREATE_SQL first, so the table exists without registration.
 */
package com.lordaren.fireeye.lib.base.db.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lordaren.fireeye.lib.base.db.BaseTable
import com.lordaren.fireeye.lib.base.plugin.safemode.PluginSafeModeRecord

/**
 * 插件安全模式记录表：每次插件启动前写一条，启动完成后删除；query 返回某插件留下的记录列表。
 * 出错时返回 action 的结果。
 */
class SafeModeTable private constructor(private val pluginId: String, private val record: PluginSafeModeRecord?) :
    BaseTable(TABLE_NAME, CREATE_SQL) {

    /**
     * Takes the plugin id from the record, so this instance's queries and inserts use the same
     * p_id.
     */
    constructor(record: PluginSafeModeRecord) : this(record.pluginId, record)
    constructor(pluginId: String) : this(pluginId, null)

    companion object {
        const val TABLE_NAME = "plugin_safe_mode"
        const val CREATE_SQL = "CREATE TABLE IF NOT EXISTS plugin_safe_mode (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "p_id TEXT, process TEXT, user_id TEXT, sdk_version TEXT, app_version TEXT, ts INTEGER)"

        @JvmStatic
        fun tableName() = TABLE_NAME
    }

    override fun query(db: SQLiteDatabase, action: () -> Any?): Any? = try {
        db.execSQL(CREATE_SQL)
        db.rawQuery("SELECT p_id, process, user_id, sdk_version, app_version, ts FROM plugin_safe_mode WHERE p_id=?", arrayOf(pluginId)).use {
            val list = ArrayList<PluginSafeModeRecord>()
            while (it.moveToNext()) {
                // Columns other than p_id turn null into an empty string; no matching rows gives
                // an empty list, not null.
                list.add(PluginSafeModeRecord(it.getString(0), it.getString(1) ?: "", it.getString(2) ?: "", it.getString(3) ?: "", it.getString(4) ?: "", it.getLong(5)))
            }
            list
        }
    } catch (e: Exception) {
        action()
    }

    override fun update(db: SQLiteDatabase, action: () -> Long): Long = insert(db, action)

    override fun insert(db: SQLiteDatabase, action: () -> Long): Long {
        // An instance built from only a plugin id has nothing to write and returns the action's
        // result without touching the database.
        val r = record ?: return action()
        return try {
            db.execSQL(CREATE_SQL)
            db.insert(TABLE_NAME, null, ContentValues().apply {
                put("p_id", r.pluginId); put("process", r.process); put("user_id", r.userId)
                put("sdk_version", r.sdkVersion); put("app_version", r.appVersion); put("ts", r.timeStamp)
            })
        } catch (e: Exception) {
            action()
        }
    }
}
