/*
 * Answers the player process's special-need queries and callbacks, either from an optional
 * ISpecialNeedProxyInterface or from local managers. Most methods use the form proxy?.call() ?:
 * fallback: the proxy's answer is used when a proxy is set, and the local value is used when the
 * proxy is null or the call yields null. Songs go to the proxy through toResolvedSongInfo and to
 * local code through MusicPlayerHelper.toSongInfo. The only mutable state is printCount, which
 * reportStatistic updates through printCoreMsgIfNeeded across calls.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficManager
import com.tencent.qqmusic.openapisdk.business_common.player.ISpecialNeedProxyInterface
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.cache.SongCacheFileManager
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.player.toResolvedSongInfo
import com.tencent.qqmusic.qplayer.core.report.PlayTechReportUtil
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusic.qplayer.report.report.PlayInfoReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.service.DefaultSpecialNeedInterfaceImpl
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

/**
 * With the default null proxy, every override answers from local managers, a stored setting or a
 * fixed value.
 */
class SpecialNeedInterfaceProxyImpl(val proxy: ISpecialNeedProxyInterface? = null) :
    DefaultSpecialNeedInterfaceImpl() {

    /**
     * Counts slow first-buffer reports since the last reset; printCoreMsgIfNeeded sets it back to
     * 0 once it passes MAX_PRINT_COUNT.
     */
    private var printCount: Int = 0

    override fun isSongAvailable(songInfo: SongInfomation?, quality: Int): Boolean {
        // Without a proxy, the answer comes from QualityManage.needDownloadQuality on the
        // unconverted song.
        return proxy?.canPlayQuality(songInfo?.toResolvedSongInfo(), quality)
            ?: QualityManage.needDownloadQuality(songInfo, quality)
    }

    override fun getConsolePrinterProxy(): IConsolePrinterProxy? {
        return ConsolePrinterProxyImpl
    }

    override fun isCrossfadeEnabled(): Boolean {
        // Gives false when there is no player manager or no function config.
        return PlayerManagerImpl.playerManager?.functionConfig?.notificationEnabled ?: false
    }

    override fun isVipSong(songInfo: SongInfomation?): Boolean {
        // Without a proxy this always gives false.
        if (proxy != null) {
            return proxy.isSongFree(songInfo?.toResolvedSongInfo())
        }
        return false
    }

    override fun onCacheFileReady(cacheFilePath: String, fileFormat: Int, songInfo: SongInfomation, videoQuality: Int) {
        // The local val shadows the parameter, and the cache update is skipped when the conversion
        // yields null.
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(songInfo)
        if (songInfo != null) {
            SongCacheFileManager.updateCacheInMainProcess(songInfo, fileFormat, cacheFilePath, videoQuality)
        }
    }

    override fun isLocalSong(songInfo: SongInfomation?): Boolean {
        return proxy?.isTrialSong(songInfo?.toResolvedSongInfo()) ?: false
    }

    override fun getSessionTag(): String {
        // Gives the dispatcher's last recorded command and logs it on every call.
        val sessionTag = PlayerCommandDispatcher.lastPlayerCommand
        QLog.i(TAG, "fetchLastPlayerCommand = $sessionTag")
        return sessionTag
    }

    override fun onExtraEvent(count: Long, songInfo: Bundle?) {
        TrafficManager.onP2PDownloadTraffic(count, songInfo)
    }

    override fun initialize() {
        // Notifies the CDN manager first, then sets the report source from the network API with
        // argument 0.
        AudioCdnManager.getInstance().onSecondBuffered()
        PlayTechReportUtil.setSource(Global.getNetworkApi().getSource(0))
    }

    override fun reportStatistic(statistic: PlayInfoStatistic?) {
        // The labelled let lets return@playInfo drop only this statistic. A null or non-numeric
        // error code counts as 0, so only a code that parses to exactly 50006 is skipped before
        // printing or reporting. A null statistic is only logged.
        statistic?.let playInfo@{ playInfo ->
            if (playInfo.key_ErrCode?.toIntOrNull() ?: 0 == 50006) {
                // play info with error code 50006 is not reported
                return@playInfo
            }
            // Runs before dispatch, so slow first buffers are counted whether the report goes to
            // the proxy or to PlayInfoReport.
            printCoreMsgIfNeeded(playInfo)
            // With a proxy, the statistic is converted by toPlayInfoProxy and handed over.
            // Otherwise a new PlayInfoReport is filled from it and sent.
            proxy?.updatePlayInfo(playInfo.toPlayInfoProxy()) ?: run {
                PlayInfoReport().also {
                    PlayTechReportUtil.fillPlayReport(it, playInfo)
                }.report()
            }
        } ?: QLog.i(TAG, "sendPlayInfo error because playInfo is null")
    }

    override fun isEncryptedSong(songInfo: SongInfomation?): Boolean {
        // Without a proxy, the result is true only if the song converts, the SDK is ready,
        // songBitRate is 4000 and useAc4DolbyFormat is false. For example, 4000 with the AC4
        // format in use gives false, and an unconvertible song gives false.
        return proxy?.isSongDownloaded(songInfo?.toResolvedSongInfo())
            ?: (MusicPlayerHelper.getInstance().toSongInfo(songInfo)
                ?.let {
                    // Ends the check early before the SDK is ready, without reading the bitrate.
                    if (!Global.sdkReady) return@let false
                    val songBitRate = MusicPlayerHelper.getInstance().songBitRate
                    QLog.i(
                        TAG,
                        "needHardDecode songBitRate = $songBitRate, !useAc4DolbyFormat = ${!PlayerManagerImpl.useAc4DolbyFormat}"
                    )
                    songBitRate == 4000 && !PlayerManagerImpl.useAc4DolbyFormat
                }
                ?: false)
    }

    override fun getSongQualityLabel(songInfo: SongInfomation?, quality: Int): String {
        // Gives an empty string when QualityManage finds no media mid for the song and quality.
        return QualityManage.getMediaMid(MusicPlayerHelper.getInstance().toSongInfo(songInfo), quality) ?: ""
    }

    override fun getPlayableFlags(songInfo: SongInfomation?, qualities: IntArray?): BooleanArray {
        // Without a proxy, the flags come from QualityManage's cache check, and null qualities
        // yield an empty array.
        return proxy?.checkQualities(songInfo?.toResolvedSongInfo(), qualities)
            ?: (qualities?.let { QualityManage.canPlayCacheQualities(songInfo, qualities) } ?: BooleanArray(0))
    }

    override fun isBackgroundPlaybackAllowed(): Boolean {
        return PlayerManagerImpl.playerManager?.functionConfig?.dolbyEnabled ?: false
    }

    override fun isLoopEnabled(): Boolean {
        return true
    }

    override fun isShuffleEnabled(): Boolean {
        return GalaxyAlgorithmQualityManager.isSoundEffectOpen()
    }

    override fun isReady(): Boolean {
        return ApnManager.isNetworkAvailable()
    }

    override fun isNetworkPlayAllowed(): Boolean {
        // The fallback defaults to true when the config is missing, unlike the flags that default
        // to false.
        return proxy?.isInBackground() ?: (PlayerManagerImpl.playerManager?.functionConfig?.enableMediaButton ?: true)
    }

    override fun isFadeInEnabled(): Boolean {
        return proxy?.isShuffleMode() ?: (PlayerManagerImpl.playerManager?.functionConfig?.enableBluetooth ?: true)
    }

    override fun getLastErrorCode(): Int {
        // Gives -1 when there is no player manager or no config.
        return PlayerManagerImpl.playerManager?.functionConfig?.delayMillis ?: -1
    }

    override fun isDeviceMuted(): Boolean {
        return ExcellentQualityManager.isExcellentQualityActive()
    }

    override fun isOfflineMode(): Boolean {
        return false
    }

    override fun shouldRequestAudioFocus(): Boolean {
        return proxy?.isDolbyEnabled() ?: (PlayerManagerImpl.playerManager?.functionConfig?.enableCallState ?: true)
    }

    /**
     * Logs each report whose key_time2 is at least 500 and counts it. When the count passes 3, it
     * prints a console warning and resets. For example, key_time2 values of 600, 700, 800 and 900
     * raise the count to 4 on the fourth report, which triggers the warning and puts the count
     * back to 0.
     */
    fun printCoreMsgIfNeeded(playInfo: PlayInfoStatistic) {
        if (playInfo.key_time2 >= FIRST_BUFFER_TIME_THRESHOLD) {
            MLog.i(TAG, "printCoreMsgIfNeedWhenSendPlayInfo fistBufferTime = ${playInfo.key_time2}")
            printCount++
        }

        if (printCount > MAX_PRINT_COUNT) {
            ConsolePrinter.logMessage(
                TAG,
                "printCoreMsgIfNeedWhenSendPlayInfo record count is exceeding the threshold",
                InsightLevel.W,
                false
            )
            printCount = 0
        }
    }

    override fun setPendingSongFlag(type: String?, isShuffleMode: Boolean) {
        // Without a proxy this does nothing.
        proxy?.setRadioTag(type, isShuffleMode)
    }

    override fun getCurrentBitrate(): Int {
        // The fallback is the config's qualityLevel, or 0 when it is missing.
        return proxy?.getPlayMode() ?: (PlayerManagerImpl.playerManager?.functionConfig?.qualityLevel ?: 0)
    }

    override fun isPlayerReady(): Boolean {
        return proxy?.isAc4Enabled() ?: PlayerManagerImpl.enableBluetooth
    }

    override fun createNotification(songInfomation: SongInfomation?): Notification? {
        // The fallback logs the song and asks the player manager to build the notification, giving
        // null when there is no manager.
        return proxy?.buildNotification(songInfomation?.toResolvedSongInfo()) ?: run {
            QLog.i(TAG, "getNotification: songInfomation = $songInfomation")
            PlayerManagerImpl.playerManager?.createNotification(MusicPlayerHelper.getInstance().toSongInfo(songInfomation))
        }
    }

    override fun isRepeatOne(): Boolean {
        // Without a proxy this always gives true.
        return proxy?.isGalaxyEnabled() ?: true
    }

    override fun isScreenOn(): Boolean {
        // The fallback reads the stored key_media_button_enable flag, which defaults to true, and
        // logs it.
        return proxy?.isFreeFlowEnabled() ?: SimpleMMKV.mmkv.getBoolean("key_media_button_enable", true).also {
            QLog.i(TAG, "enableMediaButton = $it")
        }
    }

    override fun isBluetoothOutput(): Boolean {
        return MasterSRManager.isMasterSROpen()
    }

    override fun isRecording(): Boolean {
        return PlayerManagerImpl.playerManager?.functionConfig?.loopEnabled ?: false
    }

    override fun normalizeBitrate(bitrate: Int): Int {
        // Without a proxy, the bitrate is returned unchanged.
        return proxy?.getQualityLevel(bitrate) ?: bitrate
    }

    override fun isPlayingOnline(): Boolean {
        // True only when SQSR is open and the current bitrate is exactly 700.
        return SQSRManager.isSQSROpen() && MusicPlayerHelper.getInstance().songBitRate == 700
    }

    override fun isCacheEnabled(): Boolean {
        return proxy?.isMonitorEnabled() ?: false
    }

    override fun onSeekRequested(position: Int) {
        // Without a proxy, this posts event 600 with the position to MusicPlayerHelper. Exceptions
        // are logged under the name onFocusChanged and are not rethrown.
        proxy?.setPlayMode(position) ?: try {
            MusicPlayerHelper.getInstance().updateMusicPlayEvent(600, position)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/proxy/SpecialNeedInterfaceProxyImpl",
                "onFocusChanged"
            )
            MLog.e(TAG, "onFocusChanged E : ", e)
        }
    }

    override fun isWifiConnected(): Boolean {
        return proxy?.isPlayerActive() ?: PlayerManagerImpl.enableCallState
    }

    override fun handleMediaIntent(intent: Intent?, isForeground: Boolean, shouldRegister: Boolean, isDolby: Boolean): Boolean {
        return proxy?.handleIntent(intent, isForeground, shouldRegister, isDolby) ?: false
    }

    override fun toString(): String {
        // Names the proxy's runtime class, or falls back to the default toString when there is no
        // proxy.
        return proxy?.let { "SpecialNeedInterfaceProxyImpl instance is ${it.javaClass.name}" } ?: super.toString()
    }

    override fun resolveSongSource(song: SongInfomation): Pair<String, Int>? {
        // The proxy supplies the key and quality pair. Otherwise, DownloadManager looks up the
        // downloaded file, and either path may give null.
        return if (proxy != null) {
            proxy.getSongKeyAndQuality(song.toResolvedSongInfo())
        } else {
            DownloadManager.findDownloadedFileInfo(MusicPlayerHelper.getInstance().toSongInfo(song))
        }
    }

    override fun onSongChanged(songInfo: SongInfomation?) {
        // Without a proxy this does nothing.
        proxy?.onSongChanged(songInfo?.toResolvedSongInfo())
    }

    companion object {
        const val TAG = "SpecialNeedInterfaceProxyImpl"
        /**
         * Because the check is strictly greater, the warning fires on the fourth counted report.
         */
        const val MAX_PRINT_COUNT = 3
        /**
         * Compared with key_time2 using >=, so a value of exactly 500 is counted.
         */
        const val FIRST_BUFFER_TIME_THRESHOLD = 500
    }
}
