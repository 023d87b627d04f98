/*
 * Process-wide mutable holders for the Application, common report info, a database helper and a
 * file, exposed as Java static fields; all except comInfo start null.
 */
package com.lordaren.fireeye.lib.base

import android.app.Application
import com.lordaren.fireeye.lib.base.db.DBHelper
import com.lordaren.fireeye.lib.base.report.ComInfo
import java.io.File

class Global {
    companion object {
        @JvmField
        var application: Application? = null
        @JvmField
        var comInfo = ComInfo()

        @JvmField
        var dbHelper: DBHelper? = null

        @JvmField
        var file: File? = null
    }
}
