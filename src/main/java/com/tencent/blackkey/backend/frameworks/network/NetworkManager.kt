/*
 * Holds the process-wide network config and request adapter. init stores both before calling
 * onInitiated on each, so those callbacks can read them back.
 */
package com.tencent.blackkey.backend.frameworks.network

import com.tencent.blackkey.backend.frameworks.network.adapter.IRequestAdapter
import com.tencent.blackkey.backend.frameworks.network.config.NetworkConfig

object NetworkManager : Net {
    lateinit var config: NetworkConfig
        private set
    lateinit var requestAdapter: IRequestAdapter<*>
        private set

    @JvmStatic
    fun requestSuccess(statusCode: Int): Boolean {
        // For example, 204 counts as success and 304 also counts, but 301 does not.
        return statusCode in 200..299 || statusCode == 304
    }

    fun init(config: NetworkConfig, adapter: IRequestAdapter<*>) {
        this.config = config
        this.requestAdapter = adapter
        config.onInitiated(this)
        adapter.onInitiated(this)
    }

}
