/*
 * Stores one string per key in the key_value table, keyed on column k. Each call runs CREATE_SQL
 * first, so the table exists even if it was never registered with SqliteHelper.
 */
package com.lordaren.fireeye.lib.base.db.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lordaren.fireeye.lib.base.db.BaseTable

/**
 * 键值表：query 读出 key 对应的值（无则 null），insert 写入或覆盖 key 的值。
 * 出错时返回 action 的结果。
 */
class KeyValueTable(private val key: String, private val value: String? = null) : BaseTable(TABLE_NAME, CREATE_SQL) {

    companion object {
        const val TABLE_NAME = "key_value"
        const val CREATE_SQL = "CREATE TABLE IF NOT EXISTS key_value (k TEXT PRIMARY KEY, v TEXT)"
    }

    override fun query(db: SQLiteDatabase, action: () -> Any?): Any? = try {
        db.execSQL(CREATE_SQL)
        db.rawQuery("SELECT v FROM key_value WHERE k=?", arrayOf(key)).use { if (it.moveToFirst()) it.getString(0) else null }
    } catch (e: Exception) {
        action()
    }

    override fun update(db: SQLiteDatabase, action: () -> Long): Long = insert(db, action)

    override fun insert(db: SQLiteDatabase, action: () -> Long): Long = try {
        db.execSQL(CREATE_SQL)
        // CONFLICT_REPLACE makes a second write to the same key replace the row; the result is the
        // row id, or -1 when SQLite refuses the row.
        db.insertWithOnConflict(TABLE_NAME, null, ContentValues().apply { put("k", key); put("v", value) }, SQLiteDatabase.CONFLICT_REPLACE)
    } catch (e: Exception) {
        action()
    }
}
