/*
 * Lazily created singleton over SqliteHelper for the database "fireeye_base_db". Table
 * registration is forwarded to SqliteHelper's static registerTable.
 */
package com.lordaren.fireeye.lib.base.db

import android.content.Context

class DBHelper private constructor(context: Context) : SqliteHelper(context, DB_NAME, null) {

    companion object {

        private const val DB_NAME = "fireeye_base_db"

        @Volatile private var instance: DBHelper? = null

        @JvmStatic
        fun registerTable(tableName: String, createSql: String) {
            SqliteHelper.registerTable(tableName, createSql)
        }

        @JvmStatic
        fun obtain(context: Context): DBHelper {
            // Double-checked locking on a @Volatile field: only the first caller's context builds
            // the instance, and later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: DBHelper(context).also { instance = it }
            }
        }
    }

    /**
     * Built during construction, with this helper passed to DBHandler.obtain.
     */
    val handler: DBHandler = DBHandler.obtain(this)
}
