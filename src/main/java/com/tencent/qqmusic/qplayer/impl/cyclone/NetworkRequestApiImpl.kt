/*
 * Adapts the SDK network request interface to CycloneHelper. execute adds no scheduling or error
 * handling of its own.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.qqmusic.openapisdk.business_common.network.CycloneRunnable
import com.tencent.qqmusic.openapisdk.business_common.network.INetworkRequestApi

/**
 * Routes every SDK network task through CycloneHelper.doAfter.
 */
class NetworkRequestApiImpl : INetworkRequestApi {
    override fun execute(task: CycloneRunnable) {
        CycloneHelper.doAfter(task)
    }

}
