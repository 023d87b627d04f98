package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import com.tencent.qqmusiccommon.storage.BaseStorageHelper
import com.tencent.qqmusiccommon.storage.StorageHelper

/**
 * Static forwarding facade over StorageHelper. JvmStatic lets Java callers use it without the
 * INSTANCE field. No method adds checks, caching or error handling.
 */
object StorageProxyHelper {
    @JvmStatic
    fun getAvailableSpace(path: String): Long {
        // The value and any exception come straight from StorageHelper.getRawAvailableSpace.
        return StorageHelper.getRawAvailableSpace(path)
    }

    /**
     * Proxy of the getVolumePaths method.
     */
    @JvmStatic
    fun getRawStoragePaths(): List<String> {
        return StorageHelper.getVolumePaths()
    }

    /**
     * Proxy of the getSdcardPaths method.
     */
    @JvmStatic
    fun getStoragePaths(): List<String> {
        return StorageHelper.getSdcardPaths()
    }

    /**
     * Proxy of the getSdcardRoot method.
     */
    @JvmStatic
    fun getSdCardState(): String {
        return StorageHelper.getSdcardRoot()
    }

    /**
     * Proxy of the getRootDir method.
     */
    @JvmStatic
    fun getMainPath(): String {
        return StorageHelper.getRootDir()
    }

    /**
     * Proxy of the getFilePath method.
     */
    @JvmStatic
    fun getFilePath(type: Int): String {
        return StorageHelper.getFilePath(type)
    }

    /**
     * Proxy of the getStoragePath method.
     */
    @JvmStatic
    fun getBackupLocationPath(path: String, ignoreRootDir: Boolean): String {
        return StorageHelper.getStoragePath(path, ignoreRootDir)
    }

    /**
     * Proxy of the getAppDataDir method.
     */
    @JvmStatic
    fun getParentFileDirPath(): String {
        return StorageHelper.getAppDataDir()
    }

    /**
     * Proxy of the getAppFileDir method.
     */
    @JvmStatic
    fun getDefaultPath(type: Int): String {
        return StorageHelper.getAppFileDir(type)
    }

    @JvmStatic
    fun checkStorageWithCallback(context: Context, testSpeed: Boolean, callback: (Boolean) -> Unit) {
        // Both testSpeed and the result flag pass through unchanged. The callback runs on whatever
        // thread BaseStorageHelper invokes it from.
        BaseStorageHelper.initWithCallback(context, testSpeed) { enableSDCard ->
            callback(enableSDCard)
        }
    }

}
