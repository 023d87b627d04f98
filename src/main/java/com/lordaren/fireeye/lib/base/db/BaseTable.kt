/*
 * Base for table wrappers: creating any subclass registers its name and create SQL with DBHelper,
 * and subclasses wrap caller actions for query, update and insert.
 */
package com.lordaren.fireeye.lib.base.db

import android.database.sqlite.SQLiteDatabase

abstract class BaseTable(tableName: String, createTableSql: String) {

    init {
        DBHelper.registerTable(tableName, createTableSql)
    }

    companion object {
        /**
         * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which is three days and still fits in an Int.
         */
        const val EXPIRE_MS = 3 * 24 * 60 * 60 * 1000
    }

    abstract fun query(db: SQLiteDatabase, action: () -> Any?): Any?

    abstract fun update(db: SQLiteDatabase, action: () -> Long): Long

    abstract fun insert(db: SQLiteDatabase, action: () -> Long): Long

}
