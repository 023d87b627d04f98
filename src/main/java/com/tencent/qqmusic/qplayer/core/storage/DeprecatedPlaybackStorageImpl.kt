/*
 * Implements the deprecated storage interface around one location,
 * FilePathSupplier.externalPublicPath. The internal and default paths are that location's parent
 * directory, the external path is the location itself, and its mount state decides
 * isSdcardAvailable. getRootPath prefers a download directory stored in ConfigPreferences,
 * creating it if needed, and otherwise falls back to "<default>/song/". Before Android R, volume
 * lookups go through StorageUtils; from R on they use StorageManager, and each lookup is logged as
 * a deprecated call.
 */
package com.tencent.qqmusic.qplayer.core.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import com.tencent.config.FilePathConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.storage.StorageUtils
import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusiccommon.storage.IDeprecatedStorageInterface
import java.io.File

/**
 * Storage backed by one location: paths derive from FilePathSupplier.externalPublicPath, and
 * several members return null or false, or do nothing.
 */
class DeprecatedPlaybackStorageImpl : IDeprecatedStorageInterface {
    /**
     * The only volume reported is the internal path, so callers that iterate volumes see exactly
     * one entry.
     */
    override fun getVolumePaths(): List<String>? = listOf(getInternalPath())

    /**
     * Example: an externalPublicPath of "/a/b/QQMusic" gives "/a/b". A bare name with no parent,
     * such as "x", falls back to the value itself.
     */
    override fun getInternalPath(): String =
        File(FilePathSupplier.externalPublicPath).parentFile?.absolutePath ?: FilePathSupplier.externalPublicPath

    override fun getExternalPath(): String? = FilePathSupplier.externalPublicPath

    override fun getCachePath(): String? = null

    /**
     * getCurrentPath yields a storage-state string, so this is true only when that state equals
     * MEDIA_MOUNTED.
     */
    override fun isSdcardAvailable(): Boolean = getCurrentPath() == Environment.MEDIA_MOUNTED

    override fun getPathByType(type: String?, valid: Boolean): String? = null

    /**
     * The two literal fragments are relative and are returned as they are, without being joined to
     * any root.
     */
    override fun getAllPaths(): List<String> {
        return listOf(
            getPlaybackPath(),
            "QQMusic/",
            "qqmusic/song/"
        )
    }

    /**
     * The stored download path is returned if it is already a directory. Otherwise mkdirs is tried
     * and the path is checked again. Any exception from the preferences or the file system is
     * logged and leads to the default. Example: with an empty preference and a default of "/a/b",
     * the result is "/a/b/song/".
     */
    override fun getRootPath(): String {
        try {
            val downloadPath = ConfigPreferences.getInstance().downloadPath
            MLog.i(TAG, "getSongPath: downloadPath from pref: $downloadPath")
            if (!downloadPath.isNullOrEmpty()) {
                val primaryDirectory = File(downloadPath)
                if (primaryDirectory.exists() && primaryDirectory.isDirectory) {
                    return downloadPath
                }
                // The result of mkdirs is ignored and the re-check below decides. A path that
                // exists as a plain file, or that cannot be created, falls through to the default.
                primaryDirectory.mkdirs()
                if (primaryDirectory.exists() && primaryDirectory.isDirectory) {
                    return downloadPath
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/storage/DeprecatedPlaybackStorageImpl",
                "getSongPath"
            )
            MLog.e(TAG, "getSongPath mkdirs fail.", e)
        }

        val path = "${getDefaultPath()}/song/"
        MLog.i(TAG, "getSongPath: songPath: $path")
        return path
    }

    override fun refreshStorage() {}

    override fun getDefaultPath(): String = getInternalPath()

    /**
     * Free bytes are block size times available blocks, for example 4096 × 1000 = 4,096,000.
     * StatFs throws for a path it cannot stat, and that case returns -1.
     */
    override fun getAvailableSpace(path: String): Long {
        return try {
            val stats = StatFs(path)
            val blockSize = stats.blockSizeLong
            val blocksAvailable = stats.availableBlocksLong
            blockSize * blocksAvailable
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/storage/DeprecatedPlaybackStorageImpl",
                "getAvailableSpace"
            )
            MLog.e(TAG, "[getAvailableSpace] exception.", e)
            -1
        }
    }

    override fun clearCache() {}

    /**
     * A fixed entry of FilePathConfig.PATHS, which getAllPaths also puts first in its list.
     */
    override fun getPlaybackPath(): String = FilePathConfig.PATHS[23]

    override fun isPathValid(path: String?): Boolean = false

    /**
     * Returns an Environment storage-state constant for the public path rather than a path.
     * isSdcardAvailable compares it with MEDIA_MOUNTED.
     */
    override fun getCurrentPath(): String? = Environment.getExternalStorageState(File(FilePathSupplier.externalPublicPath))

    override fun getPathByIndex(index: Int): String? {
        // The exception is created only so the log carries the caller's stack trace. Nothing is
        // thrown, and the result is always null.
        MLog.e(TAG, "[getPathByIndex] index: $index", IllegalAccessException("deprecated usage."))
        return null
    }

    /**
     * Null only when getStorageVolumes returns null, which happens only on the failing pre-R
     * branch.
     */
    override fun getVolumeNames(): List<String>? = getStorageVolumes()?.map {
        it.path
    }

    override fun getSdcardPath(): String? = null

    override fun getStorageVolumes(): List<StorageVolume>? {
        MLog.e(TAG, "[getStorageVolumes] ", IllegalAccessException("deprecated usage."))
        val storageManager = UtilContext.getApp().getSystemService(Context.STORAGE_SERVICE)
            as? StorageManager
        // On R and later, a volume's directory can be null when it is not mounted, so its path may
        // be null. A missing StorageManager gives an empty list, not null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return storageManager?.storageVolumes?.map {
                @Suppress("DEPRECATION")
                StorageVolume(it.directory?.absolutePath, it.isPrimary, it.isRemovable, it.state)
            } ?: emptyList()
        }
        // Before R, StorageUtils collects the volumes and sorts them against the primary external
        // directory. Any exception is logged and returns null.
        return try {
            val onlyPrimary = Environment.getExternalStorageDirectory().absolutePath
            val primaryPath = StorageUtils.obtainStorageVolumes(UtilContext.getApp())
            StorageUtils.getSortedVolumes(primaryPath, onlyPrimary)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/storage/DeprecatedPlaybackStorageImpl",
                "getStorageVolumes"
            )
            MLog.e(TAG, "[getStorageVolumes] ", e)
            null
        }
    }

    companion object {
        const val TAG = "DeprecatedPlaybackStorageImpl"
    }
}
