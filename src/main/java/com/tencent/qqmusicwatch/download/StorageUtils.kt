/*
 * Measures and clears app storage by recursively walking the parent of the external cache
 * directory. getCacheFileSize sums file lengths and formats the total as K, M or G; clearAllCache
 * deletes the tree bottom-up. Both walks skip paths containing the music download directory, which
 * keeps downloaded songs. Both do nothing when there is no external cache directory.
 */
package com.tencent.qqmusicwatch.download

import android.os.Environment
import com.tencent.qqmusicwatch.MusicApplication
import java.io.File
import java.util.Locale

object StorageUtils {
    private const val THRESHOLD_K = 1024L
    private const val THRESHOLD_M = THRESHOLD_K * THRESHOLD_K
    private const val THRESHOLD_G = THRESHOLD_M * THRESHOLD_K

    // Downloaded songs are not counted as cache.
    private fun getFileSize(file: File): Long {
        var size = 0L
        // The check is a substring match, so the download directory and everything beneath it
        // count as zero.
        if (file.path.contains(getFileDownloadPath())) {
            return 0L
        }
        if (file.isDirectory) {
            for (f in file.listFiles()) {
                size += getFileSize(f)
            }
        } else {
            size += file.length()
        }
        return size
    }

    /**
     * Falls back to a fixed path when the external music directory is unavailable.
     */
    fun getFileDownloadPath() =
        MusicApplication.get().getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.absolutePath
            ?: "/sdcard/Android/data/com.tencent.qqmusicwatch/files/Music/"

    private fun getSizeStr(size: Long): String {
        return when {
            // Example: 1536 bytes is below THRESHOLD_M, so it becomes 1536/1024 = "1.5K"; sizes
            // under 1024 also land in K, so 512 gives "0.5K".
            size >= THRESHOLD_G -> {
                String.format(Locale.US, "%.1fG", (size.toDouble() / THRESHOLD_G))
            }
            size in THRESHOLD_M until THRESHOLD_G -> {
                String.format(Locale.US, "%.1fM", (size.toDouble() / THRESHOLD_M))
            }
            else -> {
                String.format(Locale.US, "%.1fK", (size.toDouble() / THRESHOLD_K))
            }
        }
    }

    // Downloaded songs are kept.
    private fun deleteFile(file: File) {
        if (file.path.contains(getFileDownloadPath())) {
            return
        }
        if (file.isDirectory) {
            for (f in file.listFiles()) {
                deleteFile(f)
            }
        }
        // Children go first because File.delete only removes empty directories; directories above
        // the kept download folder stay non-empty, so their delete quietly returns false.
        file.delete()
    }

    private fun getImageDownloadPath(): String {
        return MusicApplication.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).absolutePath
    }

    private fun getSongDownloadPath(): String {
        return MusicApplication.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).absolutePath
    }

    private fun getFileCachePath(): String {
        return MusicApplication.get().externalCacheDir.absolutePath + File.separator + "file"
    }

    private fun getSongCachePath(): String {
        return MusicApplication.get().externalCacheDir.absolutePath + File.separator + "song"
    }

    private fun getImageCachePath(): String {
        return MusicApplication.get().externalCacheDir.absolutePath + File.separator + "image"
    }

    fun getCacheFileSize(): String {
        var size = 0L
        // Starts from the cache directory's parent, so the total covers more than the cache
        // itself.
        MusicApplication.get().externalCacheDir?.parent?.let { size += getFileSize(File(it)) }
        return getSizeStr(size)
    }

    fun clearAllCache() {
        val parent = MusicApplication.get().externalCacheDir?.parent ?: return
        for (file in arrayOf<String>(parent)) {
            deleteFile(File(file))
        }
    }
}
