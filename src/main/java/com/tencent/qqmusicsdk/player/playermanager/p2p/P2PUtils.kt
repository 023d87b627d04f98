/*
 * Builds the P2P data transport directories under the playback module's base path, one cache and
 * one data directory per product ID, joined by FileUtils.combinePaths. For example, product ID 3
 * gives base, DataTransport, 3, then cache or data.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.content.Context
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider
import com.tencent.qqmusiccommon.util.FileUtils

object P2PUtils {

    fun getStorageRoot(applicationContext: Context = Global.context ?: UtilContext.getApp()): String {
        return PlaybackModuleStorageProvider.getBasePath()
    }

    fun getCacheDir(productID: Int): String {
        val p2pPath = FileUtils.combinePaths(getStorageRoot(), "DataTransport", productID.toString(), "cache")
        return p2pPath
    }

    fun getDataDir(productID: Int): String {
        val p2pPath = FileUtils.combinePaths(getStorageRoot(), "DataTransport", productID.toString(), "data")
        return p2pPath
    }

}
