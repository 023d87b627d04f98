/*
 * Keeps a process-wide map of table name to create statement and makes any missing table each time
 * a writable database is created, opened or upgraded. Tables can therefore be registered before or
 * after the database is first opened.
 */
package com.lordaren.fireeye.lib.base.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.concurrent.ConcurrentHashMap

/**
 * Opens the database and makes every registered table; a table registered after the database was
 * made is made when the database is next opened.
 */
open class SqliteHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) :
    SQLiteOpenHelper(context, name, factory, VERSION) {

    companion object {
        private const val VERSION = 1
        /**
         * Shared by all helper instances; registering a name again replaces its statement.
         */
        private val tables = ConcurrentHashMap<String, String>()

        @JvmStatic
        fun registerTable(tableName: String, createSql: String) {
            tables[tableName] = createSql
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTables(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        if (!db.isReadOnly) createTables(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        createTables(db)
    }

    private fun createTables(db: SQLiteDatabase) {
        for ((name, sql) in tables) {
            // Asks sqlite_master whether the table exists; the create statement runs only when the
            // cursor has no row.
            val exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", arrayOf(name)).use { it.moveToFirst() }
            if (!exists) db.execSQL(sql)
        }
    }
}
