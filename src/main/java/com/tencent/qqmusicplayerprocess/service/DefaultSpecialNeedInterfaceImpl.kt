/*
 * Supplies a default for every abstract ISpecialNeedInterface member, so the player can run with
 * no host customisation. Callbacks do nothing, content checks such as isVipSong or isEncryptedSong
 * say false, and lookups return null, 0, -1 or an empty string. Seven checks answer true:
 * isFadeInEnabled, isScreenOn, isWifiConnected, isNetworkPlayAllowed, isPlayerReady,
 * shouldRequestAudioFocus and needCheckAudioFocus. getOnceClickMinDuration and reportTraffic are
 * not overridden, so the interface's bodies run for them. The class holds no state and is open, so
 * subclasses change only what they need.
 */
package com.tencent.qqmusicplayerprocess.service

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

open class DefaultSpecialNeedInterfaceImpl : ISpecialNeedInterface {
    override fun getConsolePrinterProxy(): IConsolePrinterProxy? {
        return null
    }
    override fun reportStatistic(info: PlayInfoStatistic?) {

    }

    override fun initialize() {

    }

    override fun flushStatistics() {

    }

    override fun isCacheEnabled(): Boolean {
        return false
    }

    override fun clearCache() {

    }

    override fun isPrefetchEnabled(): Boolean {
        return false
    }

    override fun onCacheFileReady(cacheFilePath: String, index: Int, songInfo: SongInfomation, duration: Int) {

    }

    override fun createNotification(songInfo: SongInfomation?): Notification? {
        return null
    }

    override fun isFadeInEnabled(): Boolean {
        return true
    }

    override fun isCrossfadeEnabled(): Boolean {
        return false
    }

    override fun isScreenOn(): Boolean {
        return true
    }

    override fun isShuffleEnabled(): Boolean {
        return false
    }

    override fun isLoopEnabled(): Boolean {
        return false
    }

    override fun onSongChanged(songInfo: SongInfomation?) {

    }

    override fun onSeekRequested(value: Int) {

    }

    override fun resolveSongSource(song: SongInfomation): Pair<String, Int>? {
        return null
    }

    override fun onCommandReceived(command: String?, extras: Bundle?) {

    }

    override fun stopPlayback() {

    }

    override fun onSongUrlChanged(url: String?) {

    }

    /**
     * Passes the bitrate through unchanged; for example, 320 stays 320.
     */
    override fun normalizeBitrate(bitrate: Int): Int {
        return bitrate
    }

    override fun isRepeatOne(): Boolean {
        return false
    }

    /**
     * Empty string rather than null, although the interface allows null.
     */
    override fun getSessionTag(): String {
        return ""
    }

    override fun isPlayingOnline(): Boolean {
        return false
    }

    override fun isSongAvailable(songInfo: SongInfomation?, quality: Int): Boolean {
        return false
    }

    override fun isEncryptedSong(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun isLocalSong(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun isVipSong(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun getSongQualityLabel(songInfo: SongInfomation?, quality: Int): String {
        return ""
    }


    /**
     * Wi-Fi reads as connected while isNetworkAvailable returns false and mobile data is not
     * allowed. Callers that test only one of these checks get different answers.
     */
    override fun isWifiConnected(): Boolean {
        return true
    }

    override fun isMobileDataAllowed(): Boolean {
        return false
    }

    override fun isNetworkPlayAllowed(): Boolean {
        return true
    }

    override fun getPlayableFlags(
        songInfo: SongInfomation?,
        intArray: IntArray?
    ): BooleanArray {
        // One false per requested entry, so the result length matches intArray. For example, an
        // array of 3 gives [false, false, false] and null gives an empty array. The interface
        // allows a null result, but this method never returns one.
        return BooleanArray(if (intArray == null) 0 else intArray.size)
    }

    override fun onExtraEvent(value: Long, extras: Bundle?) {

    }

    override fun releaseResources() {

    }

    /**
     * Not ready, while isPlayerReady returns true; the two are independent checks.
     */
    override fun isReady(): Boolean {
        return false
    }

    override fun isPlayerReady(): Boolean {
        return true
    }

    override fun setPendingSongFlag(songId: String?, duration: Boolean) {

    }

    /**
     * -1, not 0, is reported when there is no error code.
     */
    override fun getLastErrorCode(): Int {
        return -1
    }

    override fun shouldRequestAudioFocus(): Boolean {
        return true
    }

    override fun releaseAudioFocus() {

    }

    override fun isDeviceMuted(): Boolean {
        return false
    }

    override fun getCurrentBitrate(): Int {
        return 0
    }

    override fun isOfflineMode(): Boolean {
        return false
    }

    override fun buildUrlWithParams(
        url: String?,
        key: String?,
        value: String?
    ): String? {
        return null
    }

    override fun onNetworkChanged(oldNetworkType: Int, newNetworkType: Int) {

    }


    override fun isAutoPlayEnabled(): Boolean {
        return false
    }

    override fun isPausedForAd(): Boolean {
        return false

    }

    override fun resetState() {

    }

    override fun handleMediaIntent(
        intent: Intent?,
        context: Boolean,
        isPlaying: Boolean,
        isPreloading: Boolean
    ): Boolean {
        return false
    }

    override fun isRecording(): Boolean {
        return false
    }

    /**
     * Calls the interface's default, which has an empty body, so a subclass overriding this may
     * skip super.
     */
    override fun onCustomAction(action: String, extras: Bundle?) {
        super.onCustomAction(action, extras)
    }

    override fun isBackgroundPlaybackAllowed(): Boolean {
        return false
    }

    override fun onServiceDestroy() {

    }

    /**
     * False here, matching the main-process default's isNetworkAvailable.
     */
    override fun isNetworkAvailable(): Boolean {
        return false
    }

    override fun isBluetoothOutput(): Boolean {
        return false
    }

    override fun acceptsDelayedFocusGain(): Boolean = false

    override fun needCheckAudioFocus(): Boolean = true

    override fun needFadeOut(): Boolean = false

    override fun getLastPlayCommand(): String? = null

    override fun addRecentPlay(songInfo: SongInfomation?) {
    }

    override fun isBusinessBlocked(songInfo: SongInfomation?): Boolean = false

    override fun isLocalFileInvalid(songInfo: SongInfomation?, bitType: Int): Boolean = false

    override fun isLowdownQualityDisabled(songInfo: SongInfomation?): Boolean = false

    override fun isExcellentQualityOpen(): Boolean = false

    override fun isMasterTapeQualityOpen(): Boolean = false

    override fun isMasterSRQualityOpen(): Boolean = false

    override fun isVinylQualityOpen(): Boolean = false

    override fun isMasterSR(): Boolean = false

    override fun isSQSR(): Boolean = false

    /**
     * -1 leaves the decoder's own output format in place.
     */
    override fun getMediaCodecQualityFormat(): Int = -1

    override fun needHardDecode(songInfo: SongInfomation?): Boolean = false

    override fun needSaveWhenPlay(songInfo: SongInfomation?): Boolean = false

    override fun notifyBufferStart() {
    }

    override fun shouldUseInternalStorage(): Boolean = false

    override fun pushLog(playInfo: String?, force: Boolean) {
    }

    /**
     * reportTraffic is not overridden, so its default calls end up here and the traffic bundle is
     * dropped too.
     */
    override fun reportData(key: String?, data: Bundle?) {
    }

    /**
     * No unified request channel by default: null, which the caller reports as a failed request.
     */
    override fun requestUnite(module: String?, method: String?, param: String?): String? = null

    override fun isHeadSetXiaomiByMMA(): Boolean = false
}
