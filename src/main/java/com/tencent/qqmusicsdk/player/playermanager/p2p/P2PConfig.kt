/*
 * Static entry point that forwards P2P queries and settings to AudioStreamP2PController and keeps
 * one global flag of its own, p2pEnabledGlobal. isP2pAvailable combines that flag with the
 * controller's canUseP2P. updateP2PState acts on the status codes that getP2PStatus returns.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.tencent.config.FileConfig
import com.tencent.qqmusicsdk.protocol.SongInfomation

object P2PConfig {
    var p2pEnabledGlobal = false

    const val TAG = "P2PConfig"
    
    fun isFormatBanned(format: String): Boolean {
        // With no application config loaded this returns false; otherwise it returns true if any
        // ban-list entry contains the format, ignoring case, e.g. entry "FLAC_HQ" bans format
        // "flac".
        AudioStreamP2PController.getApplicationConfig()?.let { config ->
            return config.p2pBanList.any { it.contains(format, ignoreCase = true) }
        }
        return false
    }

    @JvmStatic
    fun setP2pEnabled(value: Boolean) {
        p2pEnabledGlobal = value
    }

    fun getP2PCacheMode(): Int = AudioStreamP2PController.getPreloadP2PDownloadSecond()

    fun getP2PPlayErrorCount(): Int = AudioStreamP2PController.getPreloadHttpDownloadSecond()

    @JvmStatic
    fun isP2pAvailable(): Boolean = 
        AudioStreamP2PController.canUseP2P() && !p2pEnabledGlobal

    fun getP2PCacheSize(): Long = 
        AudioStreamP2PController.getEffectiveMaxSizeMB()

    fun enableP2P(quality: Int) {
        AudioStreamP2PController.onP2PPlayDecodeError(quality)
        setP2pEnabled(true)
    }

    fun isOfflineDownloadEnabled(): Boolean = 
        AudioStreamP2PController.isP2PConfigEnabled()

    fun setP2POfflinePlaying(playing: Boolean) = 
        AudioStreamP2PController.setP2PEnabled(playing)

    /**
     * Returns 0 with no config loaded, 2 when the controller allows P2P, and -1 otherwise.
     */
    fun getP2PStatus(): Int {
        if (AudioStreamP2PController.getApplicationConfig() == null) return 0
        return if (AudioStreamP2PController.canUseP2P()) 2 else -1
    }

    /**
     * State 2 forces the TP2P proxy type only while isP2pAvailable holds, and -1 turns P2P off in
     * the controller; any other value, including the default 0, does nothing.
     */
    fun updateP2PState(state: Int = 0) {
        when (state) {
            2 -> if (isP2pAvailable()) {
                AudioStreamP2PController.setForceP2pDownloadProxyType(QMP2PDownloaderType.TP2P)
            }
            -1 -> AudioStreamP2PController.setP2PEnabled(false)
        }
    }

    @JvmStatic
    fun hasLocalFile(songinfo: SongInfomation): Boolean {
        // True only for a non-null file path that FileConfig.isMggOrMflac accepts.
        return songinfo.filePath != null && FileConfig.isMggOrMflac(songinfo.filePath)
    }

    fun updateConfig(config4Application: String, config4Upload: String) {
        AudioStreamP2PController.updateP2PConfigFromServer(config4Application, config4Upload)
    }
}
