/*
 * Declares the hooks the player code uses to ask the host about songs, quality levels, playback
 * settings, device and network state and audio focus. It also tells the host about song changes,
 * cache files, commands, statistics and shutdown. Most members are abstract. onCustomAction,
 * getOnceClickMinDuration and reportTraffic have bodies, so implementers may leave them out.
 * reportTraffic is built on reportData, so unless a host overrides reportTraffic, P2P traffic
 * reaches it only through its reportData override.
 */
package com.tencent.qqmusicplayerprocess.service

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

interface ISpecialNeedInterface {

    fun initialize()
    fun resolveSongSource(song: SongInfomation): Pair<String, Int>?

    fun getSongQualityLabel(songInfo: SongInfomation?, quality: Int): String
    fun isSongAvailable(songInfo: SongInfomation?, quality: Int): Boolean
    fun isEncryptedSong(songInfo: SongInfomation?): Boolean
    /**
     * The return type is nullable, though the default implementation always returns an array sized
     * to intArray.
     */
    fun getPlayableFlags(songInfo: SongInfomation?, intArray: IntArray?): BooleanArray?
    fun normalizeBitrate(bitrate: Int): Int
    fun getCurrentBitrate(): Int
    fun isLocalSong(songInfo: SongInfomation?): Boolean
    fun isVipSong(songInfo: SongInfomation?): Boolean

    fun isAutoPlayEnabled(): Boolean
    fun isFadeInEnabled(): Boolean
    fun isCrossfadeEnabled(): Boolean
    fun isShuffleEnabled(): Boolean
    fun isLoopEnabled(): Boolean
    fun isRepeatOne(): Boolean
    /**
     * Nullable, unlike getSongQualityLabel, which must return a non-null string.
     */
    fun getSessionTag(): String?


    fun isPlayerReady(): Boolean
    fun isPlayingOnline(): Boolean
    fun isReady(): Boolean
    fun isRecording(): Boolean

    fun isScreenOn(): Boolean
    fun isNetworkAvailable(): Boolean
    fun isWifiConnected(): Boolean
    fun isMobileDataAllowed(): Boolean
    fun isOfflineMode(): Boolean
    fun isNetworkPlayAllowed(): Boolean
    fun isBackgroundPlaybackAllowed(): Boolean
    fun isBluetoothOutput(): Boolean
    fun isDeviceMuted(): Boolean

    fun getConsolePrinterProxy(): IConsolePrinterProxy?
    fun getLastErrorCode(): Int

    fun shouldRequestAudioFocus(): Boolean
    fun releaseAudioFocus()
    fun isPausedForAd(): Boolean

    fun isCacheEnabled(): Boolean
    fun isPrefetchEnabled(): Boolean
    fun onCacheFileReady(cacheFilePath: String, index: Int, songInfo: SongInfomation, duration: Int)
    fun clearCache()

    fun reportStatistic(info: PlayInfoStatistic?)
    fun flushStatistics()

    fun onSongChanged(songInfo: SongInfomation?)
    fun createNotification(songInfo: SongInfomation?): Notification?
    fun onSongUrlChanged(url: String?)
    fun onSeekRequested(value: Int)
    fun onCommandReceived(command: String?, extras: Bundle?)
    /**
     * Has an empty default body, so only hosts that react to custom actions need to override it.
     */
    fun onCustomAction(action: String, extras: Bundle?) {}
    fun onExtraEvent(value: Long, extras: Bundle?)
    fun onNetworkChanged(oldNetworkType: Int, newNetworkType: Int)
    fun stopPlayback()
    fun releaseResources()
    fun onServiceDestroy()

    fun setPendingSongFlag(songId: String?, duration: Boolean)
    fun buildUrlWithParams(url: String?, key: String?, value: String?): String?
    fun handleMediaIntent(intent: Intent?, context: Boolean, isPlaying: Boolean, isPreloading: Boolean): Boolean
    fun resetState()

    fun acceptsDelayedFocusGain(): Boolean
    fun needCheckAudioFocus(): Boolean
    fun needFadeOut(): Boolean
    fun getLastPlayCommand(): String?
    fun addRecentPlay(songInfo: SongInfomation?)
    fun isBusinessBlocked(songInfo: SongInfomation?): Boolean
    fun isLocalFileInvalid(songInfo: SongInfomation?, bitType: Int): Boolean
    fun isLowdownQualityDisabled(songInfo: SongInfomation?): Boolean
    fun isExcellentQualityOpen(): Boolean
    fun isMasterTapeQualityOpen(): Boolean
    fun isMasterSRQualityOpen(): Boolean
    fun isVinylQualityOpen(): Boolean
    fun isMasterSR(): Boolean
    fun isSQSR(): Boolean
    fun getMediaCodecQualityFormat(): Int
    fun needHardDecode(songInfo: SongInfomation?): Boolean
    fun needSaveWhenPlay(songInfo: SongInfomation?): Boolean
    fun notifyBufferStart()
    fun shouldUseInternalStorage(): Boolean
    fun pushLog(playInfo: String?, force: Boolean)
    fun reportData(key: String?, data: Bundle?)
    fun requestUnite(module: String?, method: String?, param: String?): String?
    /** Whether the connected headset is a Xiaomi one that reports multi-channel audio (MMA); the host knows the device. */
    fun isHeadSetXiaomiByMMA(): Boolean
    /** Minimum play time (ms) that one media-button click counts for; the host may change the default it is given. */
    fun getOnceClickMinDuration(source: Int): Int = source
    /** P2P traffic of one task, in bytes, with the task's bundle; reported through reportData. */
    fun reportTraffic(traffic: Long, bundle: Bundle?) {
        // A null bundle is replaced by a new one. A non-null bundle is written into directly, so
        // the caller's own Bundle gains the traffic key. For example, traffic 2048 calls
        // reportData("p2p_traffic", bundle) with traffic = 2048L in the bundle.
        reportData("p2p_traffic", (bundle ?: Bundle()).apply { putLong("traffic", traffic) })
    }
}
