/*
 * Path-string helpers for the storage package.
 */
package com.tencent.blackkey.component.storage

import java.io.File

private val separator = File.separator

fun String.addSeparator(): String {
    // Appending only when missing makes "a" and "a/" both become "a/".
    if (this.endsWith(File.separator)) {
        return this
    }

    return this + separator
}

private fun clearFolder(path: String) {
    val file = File(path)
    file.deleteRecursively()
}
