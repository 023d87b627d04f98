/*
 * Supplies the playback module with storage directories, taken from a StorageManager obtained at
 * init, from StorageHelper and FileConfig, or from the app's Context. initStorage must run first.
 * Until it does, and again after exitStorage, every method that reads storageManager returns its
 * fallback (an empty string, an empty list, false or null) instead of a real path. Several getters
 * create their directory when it is missing. The download, MV and temp getters switch to an
 * app-private directory when the external one is unusable or the service asks for internal
 * storage. Exceptions in those getters are logged, and the method still returns a path where it
 * can.
 */
package com.tencent.qqmusiccommon.storage

import android.content.Context
import android.os.DeadObjectException
import com.tencent.config.FileConfig
import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File

open class DefaultStorageProvider : IPlaybackModuleStorageProvider {
    override fun getVolumePaths(): MutableList<String?> {
        return this.storageManager?.volumePaths ?: mutableListOf()
    }
    override fun getInternalPath(): String? {
        return this.storageManager?.internalPath ?: ""
    }
    override fun getBasePathFromManager(): String? {
        return this.storageManager?.qplayerDir ?: ""
    }
    override fun getResolvedQplayerPath(): String? {
        return this.storageManager?.resolvedQplayerPath
    }
    override fun isStorageMounted(): Boolean {
        return this.storageManager?.isMounted ?: false
    }
    override fun getPathByType(name: String?, flag: Boolean): String? {
        return StorageHelper.getStoragePath(name, flag)
    }
    override fun getDownloadPathFlags(): MutableList<String?> {
        return FileConfig.getDownloadSongPathFlags()
    }
    override fun getSongPath(): String {
        return FileConfig.getSongPath()
    }
    @JvmField
    var storageManager: StorageManager? = null

    companion object {
        const val TAG = "DefaultStorageProvider"
    }

    /**
     * Must be called before the manager-backed getters; it initialises BaseStorageHelper with the
     * service context and then takes its StorageManager.
     */
    override fun initStorage() {
        BaseStorageHelper.init(QQPlayerServiceNew.getServiceContext(), false)
        this.storageManager = BaseStorageHelper.getStorageManager()
    }
    /**
     * Lets the manager refresh once more and then drops it; the finally block clears the field
     * even when onStorageUpdated throws, so later calls see an uninitialised provider.
     */
    override fun exitStorage() {
        try {
            if (this.storageManager != null) {
                storageManager!!.onStorageUpdated()
            }
        } catch (exception: Exception) {
            MethodCallLogger.logException(
                exception,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "exitPlaybackModuleStorage"
            )
            SDKLog.errorWithThrowable(TAG, "[exitPlaybackModuleStorage] exception.", exception)
        } finally {
            storageManager = null
        }
    }
    override fun getPlaybackPath(): String {
        return "song/"
    }
    /**
     * Appends "cacheOrigin" directly to the root, so the root must already end with a separator: a
     * root of "/sdcard/app/" gives "/sdcard/app/cacheOrigin/". The path is returned whether or not
     * mkdirs succeeded; null only when StorageHelper has no root.
     */
    override fun getMusicPath(): String? {
        val storageRootPath: String? = StorageHelper.getRootDir()
        if (storageRootPath != null) {
            val cacheOriginPath: StringBuilder = StringBuilder()
            cacheOriginPath.append(storageRootPath).append(
                "cacheOrigin"
            ).append(File.separator)
            val cacheOriginDir: File = File(cacheOriginPath.toString())
            if (!cacheOriginDir.exists()) {
                cacheOriginDir.mkdirs()
            }
            return cacheOriginPath.toString()
        } else {
            return null
        }
    }
    override fun getDefaultSongPath(): String {
        return FileConfig.getDefaultSongPath()
    }
    override fun getBasePath(): String {
        var externalCacheDir: File? = null
        // Prefers Global.context and falls back to UtilContext's context when it is null.
        val context: Context = Global.context ?: UtilContext.getContext()
        try {
            externalCacheDir = context.externalCacheDir
        } catch (exception: Exception) {
            MethodCallLogger.logException(
                exception,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "p2pCachePath"
            )
        }
        // externalCacheDir is null when shared storage is unavailable or when the lookup threw,
        // and the internal cache directory is used instead.
        return if (externalCacheDir != null) externalCacheDir.absolutePath else context.cacheDir.absolutePath
    }
    /**
     * Starts from the external file path and creates that directory. When the service wants
     * internal storage and a context exists, the path becomes the private "cache" directory plus a
     * trailing separator. If anything throws, the path held at that moment is returned, so the
     * result is never null.
     */
    override fun getDownloadPath(): String {
        var path: String = StorageHelper.getFilePath(26)

        try {
            val cacheDir: File = File(path)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            val context: Context? = QQPlayerServiceNew.getServiceContext()
            if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().shouldUseInternalStorage() && context != null) {
                path = context.getDir("cache", Context.MODE_PRIVATE).absolutePath + File.separator
            } else {
                SDKLog.info(TAG, "[getCacheFolder]: mContext is null?:" + context)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "cacheSongPath"
            )
            SDKLog.logThrowable(TAG, e)
        }
        return path
    }
    override fun getLyricPath(): String? {
        return StorageHelper.getFilePath(23)
    }
    override fun getMvPath(): String? {
        var mvPath: String = StorageHelper.getFilePath(8)

        // Creation happens outside the try block, so an exception from mkdirs reaches the caller
        // instead of being logged.
        val mvDir: File = File(mvPath)
        if (!mvDir.exists()) {
            mvDir.mkdirs()
        }
        try {
            // Falls back to the private "oltmp" directory when the external MV directory is
            // missing, is not a directory or is not writable, or when internal storage is
            // requested; null only when that fallback is unusable too.
            if (!mvDir.exists() || !mvDir.isDirectory || !mvDir.canWrite() ||
                QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().shouldUseInternalStorage()
            ) {
                val oltmpDir = QQPlayerServiceNew.getServiceContext().getDir("oltmp", Context.MODE_PRIVATE)
                if (!oltmpDir.exists() || !oltmpDir.isDirectory || !oltmpDir.canWrite()) {
                    return null
                }
                mvPath = oltmpDir.absolutePath + File.separator
            }
        } catch (exception: Exception) {
            MethodCallLogger.logException(
                exception,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "onlineTmpPath"
            )
            exception.printStackTrace()
            // A DeadObjectException comes from a dead remote binder, so the main service is
            // restarted; the method still returns the MV path it started with.
            if (exception is DeadObjectException) {
                QQPlayerServiceNew.restartMainService()
            }
        }
        return mvPath
    }
    override fun getCoverPath(): String? {
        return StorageHelper.getAppFileDir(23)
    }
    override fun getTempPath(): String? {
        // Follows the same pattern as getMvPath, with the private "firstPiece" directory as the
        // fallback.
        var tmpDir: File = File(StorageHelper.getFilePath(27))
        try {
            if (!tmpDir.exists()) {
                tmpDir.mkdirs()
            }
            if (tmpDir.exists() && tmpDir.isDirectory && tmpDir.canWrite() &&
                !QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().shouldUseInternalStorage()
            ) {
                // Wrapping the path in a File and taking absolutePath drops any trailing
                // separator, so exactly one is added back: "/data/tmp/" becomes "/data/tmp" and
                // then "/data/tmp/".
                tmpDir = File(tmpDir.absolutePath + File.separator)
                return tmpDir.absolutePath + File.separator
            } else {
                tmpDir = QQPlayerServiceNew.getServiceContext().getDir("firstPiece", Context.MODE_PRIVATE)
                return if (tmpDir.exists() && tmpDir.isDirectory && tmpDir.canWrite()) {
                    tmpDir = File(tmpDir.absolutePath + File.separator)
                    tmpDir.absolutePath + File.separator
                } else {
                    null
                }
            }
        } catch (exception: Exception) {
            MethodCallLogger.logException(
                exception,
                "com/tencent/qqmusiccommon/storage/DefaultStorageProvider",
                "firstPiecePath"
            )
            SDKLog.error("AudioFirstPieceManager", "getOnlineSongFilePath error =${exception.message}")
            if (exception is DeadObjectException) {
                QQPlayerServiceNew.restartMainService()
            }
            // Returns whichever directory tmpDir last pointed to, the external one or the private
            // fallback, without checking again that it is usable.
            return tmpDir.absolutePath + File.separator
        }
    }
    /**
     * Asks the manager's applyStoragePath with true; the result is false when no manager is set.
     */
    override fun isPathValid(path: String?): Boolean {
        return this.storageManager?.applyStoragePath(path, true) ?: false
    }
    override fun getCurrentPath(): String? {
        return this.storageManager?.currentVolumeState ?: ""
    }
    override fun getPathByIndex(index: Int): String? {
        return this.storageManager?.getFilePath(index)
    }
    override fun getSdcardPaths(): MutableList<String?> {
        return StorageHelper.getSdcardPaths()
    }
    override fun getConfiguredPath(): String {
        return this.storageManager?.configuredPath ?: ""
    }
    override fun getAvailableSpace(path: String): Long {
        return StorageHelper.getAvailableSpace(path)
    }
    override fun getStorageVolumes(): MutableList<StorageVolume?>? {
        return this.storageManager?.volumes ?: mutableListOf()
    }

    /**
     * Lists each volume's path, skipping null volumes and volumes whose path is null.
     */
    override fun getVolumeNames(): List<String>? = getStorageVolumes()?.mapNotNull { it?.path }

    override fun getDefaultPath(): String = getInternalPath() ?: ""

    override fun getRootPath(): String = StorageHelper.getRootDir()

    override fun getSdcardPath(): String? = StorageHelper.getSdcardRoot()

    override fun getExternalPath(): String? = StorageHelper.getStorageDir()

    override fun getCachePath(): String? = getBasePath()

    /**
     * Same as isStorageMounted, so it is false before initStorage and after exitStorage.
     */
    override fun isSdcardAvailable(): Boolean = isStorageMounted()

    override fun refreshStorage() {
        this.storageManager?.onStorageUpdated()
    }

    /**
     * Drops null entries; the list is empty before initStorage.
     */
    override fun getAllPaths(): List<String> = getVolumePaths().filterNotNull()

    /** Deletes the cached songs of the download (cache) folder. */
    override fun clearCache() {
        // Deletes only the direct children. File.delete fails on a non-empty subdirectory, so
        // nested content stays. listFiles returns null when the path is not a readable directory,
        // and then nothing is deleted.
        getDownloadPath().let { File(it).listFiles()?.forEach { file -> file.delete() } }
    }
}
