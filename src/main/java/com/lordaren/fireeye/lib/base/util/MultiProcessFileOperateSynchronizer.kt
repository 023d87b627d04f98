/*
 * Serializes a block of work across threads and processes that share one lock file. runWithLock
 * holds the instance monitor and opens a channel on the file at path, creating the file and its
 * parent directories when needed. It takes an exclusive FileLock, runs the block, then releases
 * the lock and closes the channel. The lock and channel fields carry state from the locking step
 * to the unlocking step.
 */
package com.lordaren.fireeye.lib.base.util

import com.lordaren.fireeye.lib.base.FireEyeLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

/**
 * 用于多进程文件操作 synchronized
 */
class MultiProcessFileOperateSynchronizer(val path: String) {

    @Volatile
    var lock: FileLock? = null

    @Volatile
    var channel: FileChannel? = null

    private fun openLockChannel(): FileChannel? {
        return try {
            val lockFile: File = createLockFile(path)
            FileOutputStream(lockFile).channel
        } catch (throwable: Throwable) {
            FireEyeLog.errorWithThrowable("MultiProcessFileOptLock", "[getLockChannel] err=", throwable)
            null
        }
    }

    private fun lockFileOperate() {
        val lockChannel = openLockChannel()
        try {
            // FileChannel.lock() blocks until no other process holds the file lock. If the channel
            // could not be opened, lock is set to null and the block runs without a file lock.
            lock = lockChannel?.lock()
            channel = lockChannel
        } catch (throwable: Throwable) {
            try {
                lockChannel?.close()
            } catch (ignored: Throwable) {
            }
            FireEyeLog.errorWithThrowable("MultiProcessFileOptLock", "[lockFileOperate] err=", throwable)
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun ensureDirectory(file: File) {
        if (file.exists()) {
            if (file.isDirectory) {
                return
            }
            // A plain file that has the directory's name is deleted so that the directory can be
            // created in its place.
            if (!file.delete()) {
                throw IOException(file.absolutePath)
            }
        }
        // mkdirs can return false when another process created the directory in the meantime, and
        // the isDirectory check accepts that case.
        if (!file.mkdirs() && !file.isDirectory) {
            throw IOException(file.absolutePath)
        }
    }

    @Synchronized
    @Throws(IOException::class)
    fun createLockFile(filePath: String): File {
        val file = File(filePath)
        if (!file.exists()) {
            file.parentFile?.let { ensureDirectory(it) }
            file.createNewFile()
        }
        return file
    }

    @Synchronized
    fun runWithLock(block: () -> Unit) {
        lockFileOperate()
        try {
            block.invoke()
        } finally {
            unlockFileOperate()
        }
    }

    private fun unlockFileOperate() {
        try {
            lock?.release()
            channel?.close()
        } catch (throwable: Throwable) {
            FireEyeLog.errorWithThrowable("MultiProcessFileOptLock", "[unlockFileOperate] err=", throwable)
        }
    }
}
