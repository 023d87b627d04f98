package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.os.Bundle

/** Receives the bytes a P2P task downloaded, with the task's report extras. */
interface TrafficCollectInterface {
    fun reportTraffic(traffic: Long, bundle: Bundle?)
}
