/*
 * Gives the rest of the program one global storage provider, and every call is forwarded unchanged
 * to a replaceable delegate, a DefaultStorageProvider unless another is installed. State such as
 * an initialised StorageManager lives in the delegate, not here. Replacing the delegate therefore
 * leaves that state behind, and the new provider needs its own initStorage before its paths are
 * meaningful. Some return types here are nullable where the default delegate's are not, so callers
 * handle null even while the default is in use.
 */
package com.tencent.qqmusiccommon.storage

import com.tencent.qqmusic.innovation.common.storage.StorageVolume

object PlaybackModuleStorageProvider : IPlaybackModuleStorageProvider {
    @JvmField
    var delegate: IPlaybackModuleStorageProvider = DefaultStorageProvider()

    override fun getDownloadPathFlags(): MutableList<String?> {
        return this.delegate.getDownloadPathFlags()
    }

    override fun getDownloadPath(): String? {
        return this.delegate.getDownloadPath()
    }

    /**
     * Redirects every later call to the new provider. It calls neither exitStorage on the old
     * delegate nor initStorage on the new one, so a caller swapping active storage does both, in
     * that order.
     */
    fun setDelegate(provider: IPlaybackModuleStorageProvider) {
        delegate = provider
    }

    override fun getInternalPath(): String? {
        return this.delegate.getInternalPath()
    }

    override fun getBasePathFromManager(): String? {
        return this.delegate.getBasePathFromManager()
    }

    override fun getResolvedQplayerPath(): String? {
        return this.delegate.getResolvedQplayerPath()
    }

    override fun isStorageMounted(): Boolean {
        return this.delegate.isStorageMounted()
    }

    override fun getPathByType(name: String?, flag: Boolean): String? {
        return this.delegate.getPathByType(name, flag)
    }

    override fun getSongPath(): String {
        return this.delegate.getSongPath()
    }

    override fun getDefaultSongPath(): String {
        return this.delegate.getDefaultSongPath()
    }

    /**
     * Initialises only the delegate installed at call time; a delegate set afterwards starts
     * uninitialised.
     */
    override fun initStorage() {
        this.delegate.initStorage()
    }

    /**
     * Exits only the current delegate; the object keeps forwarding to it, which now returns its
     * fallback values.
     */
    override fun exitStorage() {
        this.delegate.exitStorage()
    }

    override fun getPlaybackPath(): String {
        return this.delegate.getPlaybackPath()
    }

    override fun getMusicPath(): String? {
        return this.delegate.getMusicPath()
    }

    override fun getBasePath(): String {
        return this.delegate.getBasePath()
    }

    override fun getLyricPath(): String? {
        return this.delegate.getLyricPath()
    }

    override fun getMvPath(): String? {
        return this.delegate.getMvPath()
    }

    override fun getCoverPath(): String? {
        return this.delegate.getCoverPath()
    }

    override fun getTempPath(): String? {
        return this.delegate.getTempPath()
    }

    override fun isPathValid(path: String?): Boolean {
        return this.delegate.isPathValid(path)
    }

    override fun getCurrentPath(): String? {
        return this.delegate.getCurrentPath()
    }

    override fun getPathByIndex(index: Int): String? {
        return this.delegate.getPathByIndex(index)
    }

    override fun getSdcardPaths(): MutableList<String?>? {
        return this.delegate.getSdcardPaths()
    }

    override fun getConfiguredPath(): String? {
        return this.delegate.getConfiguredPath()
    }

    override fun getAvailableSpace(path: String): Long {
        return this.delegate.getAvailableSpace(path)
    }

    override fun getVolumePaths(): MutableList<String?>? {
        return this.delegate.getVolumePaths()
    }

    override fun getStorageVolumes(): MutableList<StorageVolume?>? {
        return this.delegate.getStorageVolumes()
    }

    override fun getVolumeNames(): List<String>? = this.delegate.getVolumeNames()

    override fun getDefaultPath(): String = this.delegate.getDefaultPath()

    override fun getRootPath(): String = this.delegate.getRootPath()

    override fun getSdcardPath(): String? = this.delegate.getSdcardPath()

    override fun getExternalPath(): String? = this.delegate.getExternalPath()

    override fun getCachePath(): String? = this.delegate.getCachePath()

    override fun isSdcardAvailable(): Boolean = this.delegate.isSdcardAvailable()

    override fun refreshStorage() {
        this.delegate.refreshStorage()
    }

    override fun getAllPaths(): List<String> = this.delegate.getAllPaths()

    override fun clearCache() {
        this.delegate.clearCache()
    }
}
