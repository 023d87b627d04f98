/*
 * Resolves three root directories once and serves them to Storage by StoreMode: a parent folder
 * under public external storage, the app's external files directory, and its internal files
 * directory. init must run before any getter is called or any Storage is created, or the getters
 * throw StoreNotInitException.
 */
package com.tencent.blackkey.component.storage

import android.content.Context
import android.os.Environment
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.component.storage.exception.StoreNotInitException
import java.io.File

class StoreContext {
    private lateinit var sdcard: String
    private lateinit var external: String
    private lateinit var data: String
    private var initialized: Boolean = false

    fun getSdcard(): String {
        // Checking initialized first avoids reading an unset lateinit property.
        if (initialized && sdcard.isNotEmpty()) {
            return sdcard
        }

        throw StoreNotInitException("sdcard not init")
    }

    fun init(context: Context, parent: String) {
        Logger.debug("ContentValues", "[init] $parent")
        // Later calls are ignored, so the first context and parent are kept.
        if (initialized) {
            return
        }

        sdcard = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}$parent"
        // getExternalFilesDir can return null when shared storage is unavailable, so a fixed path
        // is used instead.
        external = context.getExternalFilesDir(null)?.absolutePath ?: "/sdcard/Android/data/com.tencent.qqmusicwatch/"
        data = context.filesDir.absolutePath
        initialized = true

        Logger.debug("ContentValues", """[init] finish sdcard=$sdcard
,external=$external
,data=$data
""")
    }

    fun getExternal(): String {
        if (initialized && external.isNotEmpty()) {
            return external
        }

        throw StoreNotInitException("external not init")
    }

    fun getData(): String {
        if (initialized && data.isNotEmpty()) {
            return data
        }

        throw StoreNotInitException("data not init")
    }

    fun create(mode: StoreMode, name: String): Storage {
        // The Storage constructor resolves its root and creates its directory, so init must
        // already have run.
        return Storage(this, mode, name)
    }
}
