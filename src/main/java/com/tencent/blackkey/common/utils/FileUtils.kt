/*
 * Provides file-system helpers that force a path to be a file or a directory, move files, and
 * measure or empty directory trees. ensureFile uses ensureDir for the parent. Both remove an entry
 * of the wrong kind before creating the new one, and throw IOException when a delete or create
 * fails.
 */
@file:JvmName("FileUtils")

package com.tencent.blackkey.common.utils

import com.tencent.blackkey.component.logging.Logger

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.Collections

/**
 * Byte units in powers of 1024: 1024, 1048576 and 1073741824.
 */
const val THRESHOLD_K = 1024L
const val THRESHOLD_M = THRESHOLD_K * THRESHOLD_K
const val THRESHOLD_G = THRESHOLD_K * THRESHOLD_M


private fun sortByName(files: Collection<File>): Collection<File> {
    return files.toMutableList().apply {
        Collections.sort(this) { o1, o2 -> o1.name.compareTo(o2.name, ignoreCase = true) }
    }
}

/**
 * An existing file at this path keeps its contents; only a directory in the way is removed.
 */
@Throws(IOException::class)
fun File.ensureFile() {
    parentFile?.run {
        ensureDir(this)
    }

    if (isDirectory) {
        // 先删除文件夹
        if (!deleteRecursively()) throw IOException("无法创建文件：原文件夹无法删除")
    }

    if (!exists()) {
        if (!createNewFile()) {
            throw IOException("文件创建失败")
        }
    }
}

private fun safeClose(vararg closeables: Closeable) {
    closeables.forEach {
        try {
            it.close()
        } catch (t: Throwable) {
            Logger.debugWithThrowable("FileUtil", "[safeClose] failed.", t)
        }
    }
}

/**
 * When renaming fails, the source is copied over any existing destination and then deleted. The
 * delete result is not checked, so a true result can leave the source in place.
 */
fun renameTo(src: File, dest: File): Boolean {
    dest.parentFile?.mkdirs()
    if (src.renameTo(dest)) {
        return true
    }

    // fall back to copying and removing the source
    if (runCatching { src.copyTo(dest, overwrite = true) }.isSuccess) {
        src.delete()
        return true
    }
    return false
}

private fun totalLength(file: File): Long {
    if (file.isDirectory) {
        return file.listFiles().fold(0L) { result, item ->
            result + totalLength(item)
        }
    } else {
        return file.length()
    }
}

/**
 * Empties the directory but keeps the directory itself.
 */
private fun deleteChildRecursively(file: File) {
    file.listFiles().forEach {
        if (it.isDirectory) it.deleteRecursively() else it.delete()
    }
}

/**
 * 仅包括目录
 */
private fun dirsCount(file: File): Int {
    if (!file.isDirectory) return 0
    // Counts directories at every depth below file, not file itself: with a/b/c and a/d it returns
    // 3.
    return file.listFiles().fold(0) { result, item ->
        if (item.isDirectory) {
            result + 1 + dirsCount(item)
        } else {
            result
        }
    }
}

private fun ensureDir(file: File) {
    if (file.isDirectory) {
        return
    } else if (file.isFile) {
        // 对此文件夹的操作必须依附于前提：无相同名字的旧文件
        if (!file.delete()) {
            throw IOException("无法创建文件夹：原文件无法删除")
        }
    }

    if (!file.exists()) {
        if (!file.mkdirs()) {
            throw IOException("无法创建文件夹：创建失败")
        }
    }
}
