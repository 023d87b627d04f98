/*
 * Immutable set of P2P initialization values, each defaulting to zero or an empty string; toString
 * writes every field on one line.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

internal data class QMP2PInitParam(
    val platform: Int = 0,
    val appVersion: String = "",
    val guid: String = "",
    val cacheDir: String = "",
    val dataDir: String = "",
    val config: String = "",
) {
    override fun toString(): String {
        return "QMP2PInitParam platform = $platform appVersion = $appVersion guid = $guid cacheDir = $cacheDir dataDir = $dataDir config = $config"
    }
}
