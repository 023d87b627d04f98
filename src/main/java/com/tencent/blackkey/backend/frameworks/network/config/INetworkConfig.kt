package com.tencent.blackkey.backend.frameworks.network.config

import com.tencent.blackkey.backend.frameworks.network.Net
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi

/** The host's network settings: the module request cgi and the host type it is served from. */
interface INetworkConfig {
    val moduleCgi: Cgi

    /** One of Cgi's host types. */
    val hostType: Int

    /** Called once NetworkManager holds this config and the request adapter. */
    fun onInitiated(net: Net)
}

typealias NetworkConfig = INetworkConfig
