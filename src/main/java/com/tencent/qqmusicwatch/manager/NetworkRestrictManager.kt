package com.tencent.qqmusicwatch.manager

import com.tencent.blackkey.apn.restrict.INetworkRestrict
import com.tencent.blackkey.common.frameworks.runtime.IModularContext

/**
 * The watch's network restriction for the framework: it puts no limits of its own on requests, so
 * the framework's defaults apply.
 */
class NetworkRestrictManager : INetworkRestrict {
    override fun onCreate(context: IModularContext) {}

    override fun onDestroy(context: IModularContext) {}
}
