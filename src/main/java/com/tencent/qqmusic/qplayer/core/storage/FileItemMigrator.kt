/*
 * Runs a one-time clean-up of legacy cache directories, guarded by a version number kept in the
 * SimpleSp store "file_item_migrate". When the store was never written, migrate moves the files of
 * one legacy directory into FilePathSupplier.cacheSongPath and empties three others. Each
 * directory is handled twice: once as a private app directory from Context.getDir, and once under
 * "qqmusiccar" on every volume name that PlaybackStorageProvider reports. Each of these passes has
 * its own try, so a failure in one does not skip the other, and errors are logged and swallowed
 * throughout.
 */
package com.tencent.qqmusic.qplayer.core.storage

import android.content.Context
import com.tencent.config.FilePathConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleSp
import java.io.File

class FileItemMigrator {
    /**
     * Example: a stored value of 0, or an absent key that defaults to 0, processes the legacy
     * directories and then writes 1. On the next call 1 ≥ MIGRATE_VERSION, so the method returns
     * at once. The helpers swallow their own errors, so the version is written even if some files
     * could not be moved, and those files are not retried.
     */
    fun migrate() {
        val migrateVersion =
            SimpleSp.of(PREF_NAME).getIntWithDefault(KEY_MIGRATE_VERSION, 0)
        if (migrateVersion >= MIGRATE_VERSION) {
            return
        }
        MLog.d(TAG, "migrateVersion: $migrateVersion, migrateVersion: $MIGRATE_VERSION")
        // Only stored values of 0 or less reach the legacy work. If MIGRATE_VERSION is raised
        // above 1, stores already at 1 skip this step and only get the new version written.
        if (migrateVersion <= 0) {
            migrateLegacyDirs()
        }
        // The version is written only after the work, so a process that dies mid-migration repeats
        // the whole migration on its next run.
        SimpleSp.of(PREF_NAME).putIntSync(KEY_MIGRATE_VERSION, MIGRATE_VERSION)
        MLog.d(TAG, "migrate end.")
    }

    /**
     * The moved directory comes first. The other three are only emptied of their direct children,
     * and their directories remain.
     */
    fun migrateLegacyDirs() {
        val p2pDir = FilePathConfig.PATHS[26]
        moveDirFiles(p2pDir, FilePathSupplier.cacheSongPath)

        val firstPieceDir = FilePathConfig.PATHS[27]
        deleteDirFiles(firstPieceDir)

        val playerApeDir = FilePathConfig.PATHS[8]
        deleteDirFiles(playerApeDir)

        // A literal directory name, handled exactly like the PATHS entries.
        val cacheOrigin = "cacheOrigin"
        deleteDirFiles(cacheOrigin)
    }

    /**
     * 将旧目录下的文件移动到目标目录
     *
     * @param legacyDirectory 旧目录的相对路径
     * @param targetRootDirectory 目标目录
     */
    fun moveDirFiles(
        legacyDirectory: String,
        targetRootDirectory: String
    ) {
        /* 1.  旧 Internal 目录 */
        try {
            val appContext = UtilContext.getApp()
            // getDir rejects names that contain a path separator, so a trailing one is trimmed. A
            // separator anywhere else still makes it throw, and the catch below logs that.
            val legacyRoot =
                appContext.getDir(legacyDirectory.trimEnd(File.separatorChar), Context.MODE_PRIVATE)
            // Only direct children are listed. A null listing is skipped by the safe calls.
            legacyRoot?.listFiles()?.forEach { legacyFile ->
                val srcPath = legacyFile.absolutePath
                val targetFile =
                    File(targetRootDirectory, legacyFile.name)
                // The target keeps the source's file name. An existing file with that name is
                // overwritten, because outputStream truncates it.
                moveFile(srcPath, targetFile.absolutePath)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/storage/FileItemMigrator", "moveDirFiles")
            MLog.e(TAG, "moveDirFiles exception.", e)
        }

        /* 2. 旧 External 目录 */
        try {
            // Never null: the provider turns a failed volume lookup into an empty list, and then
            // nothing is iterated.
            val externalRoot = PlaybackStorageProvider.getVolumeNames()
            externalRoot.forEach {
                val legacyExternalFiles =
                    File(joinPaths(it, "qqmusiccar", legacyDirectory)).listFiles()
                legacyExternalFiles?.forEach { legacyFile ->
                    val srcPath = legacyFile.absolutePath
                    val targetFile =
                        File(targetRootDirectory, legacyFile.name)
                    moveFile(srcPath, targetFile.absolutePath)
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/storage/FileItemMigrator", "moveDirFiles")
            MLog.e(TAG, "moveDirFiles exception.", e)
        }
    }

    /**
     * 移动文件，结束后删除源文件
     * @param sourcePath 源文件路径
     * @param destinationPath 目标文件路径
     */
    fun moveFile(sourcePath: String, destinationPath: String): Any {
        // On success, the value is the Long byte count from copyTo, passed up through both use
        // blocks. Opening a directory as a stream throws, so it is logged instead of copied.
        return try {
            MLog.v(TAG, "moveFile: $sourcePath -> $destinationPath")

            val sourceFile = File(sourcePath)

            sourceFile.inputStream().use { input ->
                File(destinationPath).outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/storage/FileItemMigrator", "moveFile")
            MLog.e(TAG, "moveFile: $sourcePath -> $destinationPath", e)
        } finally {
            // The source is deleted whether the copy succeeded or threw, so a failed copy also
            // loses the source file.
            try {
                File(sourcePath).delete()
            } catch (e: Exception) {
                /* 原文件删除失败不影响流程 */
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/storage/FileItemMigrator", "moveFile")
            }
        }
    }

    /**
     * 删除目录下所有文件
     * @param legacyDirectory 目录的相对路径
     */
    fun deleteDirFiles(
        legacyDirectory: String
    ) {
        /* 1.  旧 Internal 目录 */
        try {
            val appContext = UtilContext.getApp()
            val legacyRoot = appContext.getDir(
                legacyDirectory.trimEnd(File.separatorChar),
                Context.MODE_PRIVATE
            )
            legacyRoot?.listFiles()?.forEach { legacyFile ->
                val srcPath = legacyFile.absolutePath
                deleteFile(srcPath)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/storage/FileItemMigrator", "deleteDirFiles")
            MLog.e(TAG, "deleteDirFiles exception.", e)
        }

        /* 2. 旧 External 目录 */
        try {
            val externalRoot = PlaybackStorageProvider.getVolumeNames()
            externalRoot.forEach {
                val legacyExternalFiles =
                    File(joinPaths(it, "qqmusiccar", legacyDirectory)).listFiles()
                legacyExternalFiles?.forEach { legacyFile ->
                    val srcPath = legacyFile.absolutePath
                    deleteFile(srcPath)
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/storage/FileItemMigrator", "deleteDirFiles")
            MLog.e(TAG, "deleteDirFiles exception.", e)
        }
    }

    /**
     * 删除文件，带参数日志记录
     * @param path 文件路径
     */
    fun deleteFile(path: String): Any {
        // On success, the value is the Boolean from File.delete. A directory is removed only when
        // empty, so a non-empty subdirectory stays in place.
        return try {
            MLog.v(TAG, "deleteFile: $path")
            File(path).delete()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/storage/FileItemMigrator", "deleteFile")
            MLog.e(TAG, "deleteFile: $path", e)
        }
    }

    /**
     * 拼接多个路径组件，每个组件后补齐分隔符
     * @param components 要拼接的路径组件
     * @return 拼接后的路径字符串
     */
    fun joinPaths(vararg components: String): String {
        // Every component gets a trailing separator unless it already ends with one. Example:
        // ("/sdcard", "qqmusiccar/", "x") gives "/sdcard/qqmusiccar/x/".
        val result = StringBuilder()

        components.forEach { component ->
            result.append(component)

            if (!component.endsWith(File.separator)) {
                result.append(File.separatorChar)
            }
        }

        return result.toString()
    }

    companion object {
        const val TAG = "FileItemMigrator"
        const val PREF_NAME = "file_item_migrate"
        const val KEY_MIGRATE_VERSION = "migrate_version"
        const val MIGRATE_VERSION = 1

    }
}
