package com.tencent.qqmusic.qplayer.impl.cyclone

import com.lordaren.cyclone.builder.monitor.TrafficMonitor
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficManager
import com.tencent.qqmusicplayerprocess.network.base.Request

/** Counts the bytes of each finished Cyclone request in the SDK's traffic statistics. */
class CycloneTrafficMonitor : TrafficMonitor {
    override fun onTraffic(request: Request, bytes: Long) {
        TrafficManager.onRequestTraffic(request, bytes)
    }
}
