package com.lordaren.cyclone.builder.monitor

import com.tencent.qqmusicplayerprocess.network.base.Request

/** Told of the bytes that each finished request moved. */
interface TrafficMonitor {
    fun onTraffic(request: Request, bytes: Long)
}
