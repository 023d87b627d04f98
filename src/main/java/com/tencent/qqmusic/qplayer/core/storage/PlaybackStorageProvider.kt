/*
 * Singleton storage provider for playback. Seven directory getters return FilePathSupplier fields
 * directly, and every other member forwards to a lazily created DeprecatedPlaybackStorageImpl.
 * Where the delegate can return null lists, getVolumeNames and getVolumePaths return empty lists
 * instead, so callers such as FileItemMigrator can iterate them without null checks.
 */
package com.tencent.qqmusic.qplayer.core.storage

import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusiccommon.storage.DefaultStorageProvider
import com.tencent.qqmusiccommon.storage.IDeprecatedStorageInterface

/**
 * Play path storage provider
 *
 */
object PlaybackStorageProvider : DefaultStorageProvider() {
    /**
     * Built on first use. Kotlin's default lazy is synchronized, so every thread shares one
     * delegate instance.
     */
    private val deprecatedStorage: Lazy<IDeprecatedStorageInterface> = lazy {
        DeprecatedPlaybackStorageImpl()
    }

    override fun getPlaybackPath(): String = deprecatedStorage.value.getPlaybackPath()

    /**
     * From here through getLyricPath, each getter returns a FilePathSupplier value without
     * touching the delegate. The pairing goes by the code, not the names: for example, getBasePath
     * gives p2pCachePath and getLyricPath gives downloadSongPath.
     */
    override fun getBasePath(): String {
        return FilePathSupplier.p2pCachePath
    }

    override fun getDownloadPath(): String {
        return FilePathSupplier.cacheSongPath
    }

    override fun getMusicPath(): String {
        return FilePathSupplier.cacheOriginPath
    }

    override fun getTempPath(): String? {
        return FilePathSupplier.firstPiecePath
    }

    override fun getMvPath(): String? {
        return FilePathSupplier.onlineTmpPath
    }

    override fun getCoverPath(): String? {
        return FilePathSupplier.saveWhenPlayTmpPath
    }

    override fun getLyricPath(): String? {
        return FilePathSupplier.downloadSongPath
    }

    /**
     * The delegate returns false for every input, so this does too.
     */
    override fun isPathValid(path: String?): Boolean = deprecatedStorage.value.isPathValid(path)

    override fun getCurrentPath(): String? = deprecatedStorage.value.getCurrentPath()

    /**
     * The delegate only logs the call with a stack trace and returns null.
     */
    override fun getPathByIndex(index: Int): String? = deprecatedStorage.value.getPathByIndex(index)

    override fun getSdcardPath(): String? = deprecatedStorage.value.getSdcardPath()

    override fun getPathByType(type: String?, bg: Boolean): String? = deprecatedStorage.value.getPathByType(type, bg)

    override fun getStorageVolumes(): MutableList<StorageVolume?>? = deprecatedStorage.value.getStorageVolumes()

    override fun refreshStorage() {
        deprecatedStorage.value.refreshStorage()
    }

    override fun getDefaultPath(): String = deprecatedStorage.value.getDefaultPath()

    override fun getAllPaths(): List<String> = deprecatedStorage.value.getAllPaths()

    override fun getAvailableSpace(path: String): Long {
        return deprecatedStorage.value.getAvailableSpace(path)
    }

    override fun clearCache() {
        deprecatedStorage.value.clearCache()
    }

    override fun isSdcardAvailable(): Boolean = deprecatedStorage.value.isSdcardAvailable()

    override fun getRootPath(): String = deprecatedStorage.value.getRootPath()

    /**
     * orEmpty turns the delegate's null, from a failed pre-R lookup, into an empty list.
     * FileItemMigrator iterates this result directly.
     */
    override fun getVolumeNames(): List<String> = deprecatedStorage.value.getVolumeNames().orEmpty()

    /**
     * A null from the delegate becomes a new empty mutable list. The delegate's code shown always
     * returns a one-element list.
     */
    override fun getVolumePaths(): MutableList<String?> = deprecatedStorage.value.getVolumePaths() ?: mutableListOf()

    override fun getInternalPath(): String? = deprecatedStorage.value.getInternalPath()

    override fun getExternalPath(): String? = deprecatedStorage.value.getExternalPath()

    override fun getCachePath(): String? = deprecatedStorage.value.getCachePath()
}
