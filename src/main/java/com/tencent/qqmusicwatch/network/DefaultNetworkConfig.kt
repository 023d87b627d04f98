/*
 * Points the network framework at QQMusicCgi's module request endpoint and host type, and
 * initialises QQMusicCgi once the framework starts.
 */
package com.tencent.qqmusicwatch.network

import android.content.Context
import com.tencent.blackkey.backend.frameworks.network.Net
import com.tencent.blackkey.backend.frameworks.network.config.INetworkConfig
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi

class DefaultNetworkConfig(private val context: Context) : INetworkConfig {
    override val moduleCgi: Cgi = QQMusicCgi.CGI_MODULE_REQUEST
    /**
     * Getter, so each read returns the host type saved at that moment.
     */
    override val hostType: Int get() = QQMusicCgi.hostType

    override fun onInitiated(net: Net) {
        QQMusicCgi.init(context)
    }
}
