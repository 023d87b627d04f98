/*
 * Owns one named directory under a root that the StoreContext resolves for the given StoreMode. It
 * creates that directory on construction and hands out files and nested Storage objects beneath
 * it. The root and name are joined once into basePath, and every file lookup resolves against it.
 */
package com.tencent.blackkey.component.storage

import com.tencent.blackkey.component.logging.Logger
import java.io.File

class Storage(private val context: StoreContext, private val mode: StoreMode, private val name: String) {
    private val tag = "Storage"

    @JvmField
    val basePath: String = run {
        val root = when (mode) {
            StoreMode.INNER -> context.getData()
            StoreMode.EXTERNAL -> context.getExternal()
            StoreMode.SDCARD -> context.getSdcard()
        }
        root.addSeparator() + name.addSeparator()
    }

    private fun setNoMedia(noMedia: Boolean) {
        if (noMedia) {
            mkfile(".nomedia")
        } else {
            val f = file(".nomedia")
            if (f.exists()) {
                f.delete()
            }
        }
    }

    private val baseFile: File
        get() = File(basePath)

    init {
        val root = baseFile
        // A plain file at the directory path would make mkdirs fail, so it is deleted first.
        if (root.isFile) {
            root.delete()
            Logger.debug(tag, "[init] surprise that is a file and delete")
        }

        if (!root.exists()) {
            val result = root.mkdirs()
            Logger.debug(tag, "[init] create dir={$basePath} and result={$result}")

            // A failed mkdirs is only logged, so construction still succeeds and later file
            // creation may fail.
            if (!result) {
                Logger.debug(tag, "[init] canWrite = ${root.canWrite()} + canRead = ${root.canRead()}")
            }
        }
    }


    fun child(name: String): Storage {
        // The child keeps the same context and mode and only extends the relative name, so
        // child("b") on name a gives basePath root/a/b/.
        return Storage(context, mode, this.name.addSeparator() + name)
    }

    fun path(): String = basePath

    fun mkfile(fileName: String): File {
        val file = file(fileName)

        if (!file.exists()) {
            // Parents are created because fileName may contain subfolders.
            file.parentFile?.mkdirs()
            val result = file.createNewFile()

            if (!result) {
                Logger.debug(tag, "[mkfile] create file{$fileName} fail")
            }
        }

        return file
    }

    /**
     * Builds the path only; nothing is created on disk.
     */
    fun file(fileName: String): File = File(basePath, fileName)
}
