package com.tencent.qqmusiccommon.storage

import java.io.File

fun QFile.deleteQFile(): Boolean {
    return this.getFile()?.let { this.deleteTree(it) } ?: false
}

/**
 * Depth-first: children are removed before their directory. Returns true whenever the file
 * existed, even if some deletes failed.
 */
fun QFile.deleteTree(file: File?): Boolean {
    if (file == null || !file.exists()) {
        return false
    }
    if (file.isFile) {
        file.deleteFileEntry()
    } else if (file.isDirectory) {
        val children = file.listFiles()
        // A null listing leaves the directory and its contents untouched.
        if (children != null) {
            children.forEach {
                this.deleteTree(it)
            }
            file.deleteFileEntry()
        }
    }
    return true
}

fun File?.deleteFileEntry(): Boolean {
    if (this == null) {
        return true
    }
    if (this.exists()) {
        val result = this.delete()
        if (!result) {
            // A failed delete is retried at JVM exit, but false is still returned now.
            this.deleteOnExit()
        }
        return result
    }
    return true
}

/**
 * True when the entry exists and can be both read and written, so it can be used in place.
 */
fun QFile.checkValid(): Boolean = exists() && canRead() && canWrite()
