package com.lordaren.fireeye.lib.base.db

/**
 * Runs table actions on the helper's writable database.
 */
class DBHandler private constructor(private val helper: SqliteHelper) {

    companion object {
        @JvmStatic
        fun obtain(helper: SqliteHelper): DBHandler = DBHandler(helper)
    }

    fun query(table: BaseTable, action: () -> Any?): Any? = table.query(helper.writableDatabase, action)

    fun insert(table: BaseTable, action: () -> Long): Long = table.insert(helper.writableDatabase, action)

    fun update(table: BaseTable, action: () -> Long): Long = table.update(helper.writableDatabase, action)

    /** A table not made yet has nothing to delete: 0 rows. */
    fun delete(tableName: String, where: String?, args: Array<String>?): Int = try {
        helper.writableDatabase.delete(tableName, where, args)
    } catch (e: android.database.sqlite.SQLiteException) {
        0
    }
}
