/*
 * Adapts the SDK's network-check interface to the downloader's NetworkInterface and forwards the
 * availability query unchanged.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.qzdownloader.module.base.inter.NetworkInterface

internal class NetworkCheckBridge(private val networkCheckInterface: INetworkCheckInterface) : NetworkInterface {

    override fun isNetworkAvailable(): Boolean {
        return networkCheckInterface.isNetworkAvailable()
    }
}
