/*
 * Implements both traffic interfaces by forwarding each call to TrafficManager.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.traffic

import com.tencent.qqmusic.openapisdk.core.traffic.TrafficApi

class TrafficApiImpl : TrafficApi, TrafficApiInner {
    override fun getTrafficRatio(): Float = TrafficManager.totalAppTrafficMBThisMonth

    override fun getReceiveRate(start: Long, end: Long): Float {
        // Result is the app-wide traffic total in MB for the start to end window, narrowed to
        // Float.
        return TrafficManager.getAppTotalTrafficMB(start, end).toFloat()
    }

    override fun getSendRate(start: Long, end: Long): Float {
        // Uses the SDK-only total for the same window.
        return  TrafficManager.getSDKTotalTrafficMB(start, end).toFloat()
    }

    override fun recordTraffic(bytes: Long) {
        // Bytes are recorded as P2P download traffic, with null as the second argument.
        TrafficManager.onP2PDownloadTraffic(bytes, null)
    }

    companion object {
        const val TAG = "TrafficApiImpl"
    }
}
