/*
 * Extension helpers for creating, sizing, counting, sorting and deleting files and directories,
 * and for closing streams with logging. prepareDirectory and ensureFile replace an entry of the
 * wrong kind at the path, while ensureExists leaves any existing entry alone.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Comparator

const val KB = 1024L

const val MB = KB * 1024L

const val GB = MB * 1024L


/**
 * Empties the directory but keeps it. A child that cannot be deleted is skipped silently, because
 * only a thrown exception gets logged.
 */
fun File.deleteChildRecursively() {
    try {
        val children = this.listFiles()
        if(children != null) {
            for(child in children) {
                if(child.isDirectory) {
                    child.deleteRecursively()
                } else {
                    child.delete()
                }
            }
        }
    } catch (th: Throwable) {
        MLog.e("FileUtil", "deleteChildRecursively err", th)
    }
}

/**
 *  统计该文件夹下文件夹个数,且带有递归。
 */
fun File.countDirectories(): Int {
    if (this.isDirectory) {
        val children = this.listFiles()
        var directoryCount = 0
        children?.forEach { child ->
            if (child.isDirectory) {
                // Nested levels count too: for a/b/c and a/d, a.countDirectories() returns 3.
                directoryCount++
                directoryCount += child.countDirectories()
            }
        }
        return directoryCount
    } else {
        return 0
    }
}

/**
 *  尽最大能力创建指定目录
 *
 *  ```txt
 *  * 1、存在同名文件，删除该文件，创建文件夹
 *  * 2、父目录自动创建
 *  ```
 */
@Throws(IOException::class)
fun File.prepareDirectory() {
    // After an existing file is deleted, the chain falls through to mkdirs, because exists() is
    // then false.
    if (isDirectory) {
        // 文件夹已存在，啥都不干
        return
    } else if (this.isFile && !this.delete()) {
        // 删除原文件失败
        throw IOException("无法创建文件夹：原文件无法删除")
    } else if (!this.exists() && !mkdirs()) {
        // 创建文件夹失败
        throw IOException("无法创建文件夹：创建失败")
    }
}

/**
 * 确保文件创建成功，同名的文件夹会被删除
 */
fun File.ensureFile() {
    // The parent is prepared first so that createNewFile has a directory to write into.
    this.parentFile?.prepareDirectory()

    if (isDirectory && !this.deleteRecursively()) {
        throw IOException("无法创建文件：原文件夹无法删除")
    } else if (!this.exists() && !this.createNewFile()) {
        throw IOException("文件创建失败")
    }
}

fun safeClose(vararg closeables: Closeable) {
    closeables.forEach { closeable ->
        runCatching {
            closeable.close()
        }.onFailure {
            QLog.e("FileUtil", "[safeClose] failed.", it)
        }
    }
}

/**
 * 按文件名排序（忽略大小写），返回排序后的新列表。
 */
fun sort(files: Collection<File>): Collection<File> {
    val comparator = Comparator { f1: File, f2: File -> f1.name.compareTo(f2.name, ignoreCase = true) }

    // Sorts a copy, so the input keeps its order. Names that are equal ignoring case keep their
    // relative order.
    return files.toMutableList().also { list -> Collections.sort(list, comparator) }
}

/**
 * Sums file lengths recursively: 10 and 20 byte files plus a subfolder holding 5 bytes give 35. An
 * unlistable folder counts as 0.
 */
fun File.totalSize(): Long = isDirectory.takeIf { it }?.run {
    this@totalSize.listFiles()?.sumOf { f ->
        f.totalSize()
    } ?: 0L
} ?: length()

/** Deletes a directory with all it holds; a missing one is left alone. */
fun deleteDir(dir: File) {
    if (dir.isDirectory) dir.deleteRecursively()
}

/** Deletes a file, or a directory with all it holds. */
fun deleteFileOrDir(file: File) {
    if (file.exists()) file.deleteRecursively()
}

/** Creates the file, and its parent directories, when it is missing. */
@Throws(IOException::class)
fun File.ensureExists() {
    // A directory at this path already counts as existing and is not replaced.
    if (!exists()) ensureFile()
}
