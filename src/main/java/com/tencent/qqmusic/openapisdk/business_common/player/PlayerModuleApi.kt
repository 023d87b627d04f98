/*
 * Presents one object that implements all four player interfaces by forwarding every call to one
 * of four delegates supplied at construction. It keeps no state besides those four references and
 * adds no checks, conversions, copying or threading of its own, so each return value, null and
 * exception comes straight from the delegate. Most playback, playlist, quality, sound effect and
 * listener calls go to playerApi. Setup, teardown, debug, P2P, Dolby and Galaxy checks and several
 * queue and radio queries go to playerApiInner. Error listener registration goes to
 * playerObserverApi, and event dispatch alone goes to playerObserverInnerApi.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import android.content.Context
import android.os.Bundle

import androidx.annotation.IntRange
import androidx.annotation.RequiresApi

import com.tencent.qqmusic.openapisdk.business_common.model.TP2PInitParam
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.OnPlayerErrorListener
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayLyricCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverInnerApi
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipType

/**
 * The constructor arguments are stored as given; if the same object is passed for several of them,
 * that one object receives every call routed to those interfaces.
 */
class PlayerModuleApi(
    api: PlayerApi,
    apiInner: PlayerApiInner,
    playerObserverApi: PlayerObserverApi,
    playerObserverInnerApi: PlayerObserverInnerApi
) : PlayerApi, PlayerApiInner, PlayerObserverApi, PlayerObserverInnerApi {
    /**
     * Main delegate; it also takes progress and media event listener registration, which are not
     * sent to either observer delegate.
     */
    val playerApi: PlayerApi = api
    /**
     * Inner delegate, used for lifecycle (init, initIpcMode, destroy), debug logging,
     * restore-last-play, P2P settings, format checks and the queue and radio getters listed below.
     */
    val playerApiInner: PlayerApiInner = apiInner
    /**
     * The property has the same name as the constructor parameter, and the initializer reads the
     * parameter, so it holds exactly the object passed in; only the error listener methods use it.
     */
    val playerObserverApi: PlayerObserverApi = playerObserverApi
    /**
     * Read only by dispatchPlayerEvent.
     */
    val playerObserverInnerApi: PlayerObserverInnerApi = playerObserverInnerApi

    /**
     * The nullable Int result is returned as is, including null, without being interpreted here.
     */
    override fun addToNext(info: SongInfo?): Int? {
        return this.playerApi.addToNext(info)
    }

    override fun addToNext(info: SongInfo?, isSongPreDownload: Boolean): Int? {
        return this.playerApi.addToNext(info, isSongPreDownload)
    }

    /**
     * No copy is made, so the delegate receives the caller's own mutable list instance.
     */
    override fun addToNext(songList: MutableList<SongInfo>, isSongPreDownload: Boolean) {
        this.playerApi.addToNext(songList, isSongPreDownload)
    }

    override fun appendSongToPlaylist(songList: List<SongInfo>): Int? {
        return this.playerApi.appendSongToPlaylist(songList)
    }

    /**
     * Unlike the one-argument overload, this returns a non-null Int and takes the pre-download
     * setting as an Int rather than a Boolean; both pass through unchanged.
     */
    override fun appendSongToPlaylist(songList: List<SongInfo>, isSongPreDownload: Int): Int {
        return this.playerApi.appendSongToPlaylist(songList, isSongPreDownload)
    }

    /**
     * Deprecation only produces compiler warnings; the call still reaches playerApi exactly as the
     * replacement would be routed.
     */
    @Deprecated("use appendSongToPlaylist() instead")
    override fun addSongToPlaylist(songList: List<SongInfo>) {
        this.playerApi.addSongToPlaylist(songList)
    }

    /**
     * Answered by playerApiInner, not by the main delegate.
     */
    override fun batchFavSongSize(): Int {
        return this.playerApiInner.batchFavSongSize()
    }

    @Throws(NoImplFoundException::class)
    override fun canTryOpenQuality(info: SongInfo?, quality: Int): Boolean {
        return this.playerApi.canTryOpenQuality(info, quality)
    }

    override fun clearPlayList() {
        this.playerApi.clearPlayList()
    }

    override fun deleteSong(info: SongInfo?) {
        this.playerApi.deleteSong(info)
    }

    override fun deleteSongList(list: MutableList<SongInfo>) {
        this.playerApi.deleteSongList(list)
    }

    /**
     * The deprecation affects compiler warnings only; the flag still reaches playerApiInner.
     */
    @Deprecated("\u8be5\u63a5\u53e3\u540e\u7eed\u4e0d\u518d\u7ef4\u62a4\u66f4\u65b0")
    override fun enableMonitor(bEnable: Boolean) {
        this.playerApiInner.enableMonitor(bEnable)
    }

    override fun forceRecheckDolbyFormat() {
        this.playerApi.forceRecheckDolbyFormat()
    }

    override fun getAccessByQuality(info: SongInfo, quality: Int): PayAccessInfo? {
        return this.playerApi.getAccessByQuality(info, quality)
    }

    /**
     * Returns a nullable Int, unlike getPlayState which returns a plain Int; the two are separate
     * delegate calls.
     */
    @Deprecated("use getPlayState() instead")
    override fun getAudioPlayState(): Int? {
        return this.playerApi.getAudioPlayState()
    }

    override fun getAudioSessionId(): Int {
        return this.playerApi.getAudioSessionId()
    }

    override fun getBufferLength(): Long {
        return this.playerApi.getBufferLength()
    }

    override fun getCurPlayPos(): Int {
        return this.playerApi.getCurPlayPos()
    }

    @Throws(NoImplFoundException::class)
    override fun getCurSoundEffect(): SoundEffectItem? {
        return this.playerApi.getCurSoundEffect()
    }

    /**
     * Served by playerApiInner, while getPlayList is served by playerApi, so the two lists come
     * from different delegates.
     */
    override fun getCurrentPlaySongs(): List<SongInfo> {
        return this.playerApiInner.getCurrentPlaySongs()
    }

    override fun getCurrentPlayTime(): Long {
        return this.playerApi.getCurrentPlayTime()
    }

    override fun getCurrentSongInfo(): SongInfo? {
        return this.playerApi.getCurrentSongInfo()
    }

    override fun getDuration(): Long {
        return this.playerApi.getDuration()
    }

    override fun getEnableReplayGain(): Boolean {
        return this.playerApi.getEnableReplayGain()
    }

    override fun getLastPlayListLimitedSize(): Int {
        return this.playerApi.getLastPlayListLimitedSize()
    }

    /**
     * count is forwarded without validation; zero or negative values are left to the delegate.
     */
    override fun getNextPlaySongs(count: Int): List<SongInfo> {
        return this.playerApiInner.getNextPlaySongs(count)
    }

    override fun getNextSongInfo(): SongInfo? {
        return this.playerApi.getNextSongInfo()
    }

    /**
     * Returns the delegate's MutableList object directly; any sharing or copying is decided by the
     * delegate.
     */
    override fun getPlayList(): MutableList<SongInfo> {
        return this.playerApi.getPlayList()
    }

    override fun getPlayMode(): Int {
        return this.playerApi.getPlayMode()
    }

    override fun getPlayPosition(): Int {
        return this.playerApi.getPlayPosition()
    }

    override fun getPlayState(): Int {
        return this.playerApi.getPlayState()
    }

    override fun getPlaySpeed(): Float {
        return this.playerApi.getPlaySpeed()
    }

    /**
     * Overload keyed by PlaySpeedType; the no-argument form is a separate delegate call rather
     * than a default of this one.
     */
    override fun getPlaySpeed(playSpeedType: PlaySpeedType): Float {
        return this.playerApi.getPlaySpeed(playSpeedType)
    }

    override fun getPreSongInfo(): SongInfo? {
        return this.playerApi.getPreSongInfo()
    }

    override fun getPreferSongQuality(): Int {
        return this.playerApi.getPreferSongQuality()
    }

    override fun getSongBitRate(): Int {
        return this.playerApi.getSongBitRate()
    }

    override fun getSongCanPlayQuality(info: SongInfo, quality: Int): Boolean {
        return this.playerApi.getSongCanPlayQuality(info, quality)
    }

    override fun getSongHasQuality(info: SongInfo, quality: Int): Boolean {
        return this.playerApi.getSongHasQuality(info, quality)
    }

    @Deprecated("use getCurrentPlaySongQuality() instead")
    override fun getSongQuality(): Int {
        return this.playerApi.getSongQuality()
    }

    override fun getSongQualitySize(info: SongInfo, quality: Int): Long {
        return this.playerApi.getSongQualitySize(info, quality)
    }

    @Deprecated("\u8be5\u65b9\u6cd5\u5df2\u5e9f\u5f03\uff0c\u83b7\u53d6\u97f3\u6548\u4f1a\u5458\u7c7b\u578b\uff0c\u4f7f\u7528[SoundEffectItem.getVipType]\u5224\u65ad")
    override fun getSoundEffectVipType(): VipType {
        return this.playerApi.getSoundEffectVipType()
    }

    override fun getTotalLength(): Long {
        return this.playerApi.getTotalLength()
    }

    override fun getVolumeRatio(): Float {
        return this.playerApi.getVolumeRatio()
    }

    /**
     * Initialisation goes to playerApiInner only; the Context and the nullable network checker are
     * passed unchanged, with null allowed by the signature.
     */
    override fun init(context: Context, inci: INetworkCheckInterface?) {
        this.playerApiInner.init(context, inci)
    }

    override fun isBuffering(): Boolean {
        return this.playerApi.isBuffering()
    }

    override fun isPause(): Boolean {
        return this.playerApi.isPause()
    }

    override fun isPlaying(): Boolean {
        return this.playerApi.isPlaying()
    }

    override fun isPlayingDownloadLocalFile(): Boolean {
        return this.playerApi.isPlayingDownloadLocalFile()
    }

    override fun isRadio(): Boolean {
        return this.playerApi.isRadio()
    }

    override fun isStoped(): Boolean {
        return this.playerApi.isStoped()
    }

    override fun next(): Int {
        return this.playerApi.next()
    }

    /**
     * The mute flag is passed through; the returned Int code is the delegate's.
     */
    override fun pause(isMute: Boolean): Int {
        return this.playerApi.pause(isMute)
    }

    override fun play(): Int {
        return this.playerApi.play()
    }

    /**
     * The type value is forwarded uninterpreted; the same applies to next(type), prev(type) and
     * playPos with a type.
     */
    override fun play(type: Int): Int {
        return this.playerApi.play(type)
    }

    override fun playSongs(playParam: PlayParam): Int {
        return this.playerApi.playSongs(playParam)
    }

    override fun prev(): Int {
        return this.playerApi.prev()
    }

    /**
     * Only error listeners go through playerObserverApi; progress and media event listeners are
     * registered on playerApi instead.
     */
    override fun registerErrorListener(onPlayerErrorListener: OnPlayerErrorListener) {
        this.playerObserverApi.registerErrorListener(onPlayerErrorListener)
    }

    override fun registerProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        this.playerApi.registerProgressChangedListener(progressChangeListener)
    }

    override fun resume(): Int {
        return this.playerApi.resume()
    }

    /**
     * seek returns a Long while seekToPlay returns an Int; each delegate result is forwarded
     * unchanged.
     */
    override fun seek(position: Int): Long {
        return this.playerApi.seek(position)
    }

    override fun seekToPlay(position: Long): Int {
        return this.playerApi.seekToPlay(position)
    }

    override fun seekToPlay(position: Long, playAfterSeek: Boolean): Int {
        return this.playerApi.seekToPlay(position, playAfterSeek)
    }

    @RequiresApi(api = 21)
    override fun setAudioUsageAndContentType(usageId: Int, contentTypeId: Int): Int {
        return this.playerApi.setAudioUsageAndContentType(usageId, contentTypeId)
    }

    override fun setDebugLogEnable(enable: Boolean) {
        this.playerApiInner.setDebugLogEnable(enable)
    }

    override fun setEnableReplayGain(enable: Boolean): Int {
        return this.playerApi.setEnableReplayGain(enable)
    }

    override fun setLastPlayListLimitedSize(@IntRange(from = 100) maxListSize: Int): Int {
        return this.playerApi.setLastPlayListLimitedSize(maxListSize)
    }

    override fun setPlayList(songList: List<SongInfo>): Int {
        return this.playerApi.setPlayList(songList)
    }

    override fun setPlayList(songList: List<SongInfo>, position: Int): Int {
        return this.playerApi.setPlayList(songList, position)
    }

    /**
     * Four-argument overload; position, type and seekPos reach the delegate in the same order
     * without range checks.
     */
    override fun setPlayList(songList: List<SongInfo>, position: Int, type: Int, seekPos: Long): Int {
        return this.playerApi.setPlayList(songList, position, type, seekPos)
    }

    /**
     * A null callback is passed through; what null means is decided by the delegate.
     */
    override fun setPlayLyricCallback(callback: PlayLyricCallback?) {
        this.playerApi.setPlayLyricCallback(callback)
    }

    override fun setPlayMode(playMode: Int): Int {
        return this.playerApi.setPlayMode(playMode)
    }

    override fun setPlayProgressCallback(callback: PlayProgressCallback?) {
        this.playerApi.setPlayProgressCallback(callback)
    }

    override fun setPlaySpeed(speed: Float, playSpeedType: PlaySpeedType): Int {
        return this.playerApi.setPlaySpeed(speed, playSpeedType)
    }

    override fun setPreferSongQuality(quality: Int): Int {
        return this.playerApi.setPreferSongQuality(quality)
    }

    /**
     * The frequency is forwarded unchecked, so zero or negative values reach the delegate.
     */
    override fun setProgressCallbackFrequency(frequency: Long): Int {
        return this.playerApi.setProgressCallbackFrequency(frequency)
    }

    override fun setSDKSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface) {
        this.playerApi.setSDKSpecialNeedInterface(specialNeedInterface)
    }

    @Deprecated("use setPreferSongQuality() instead")
    override fun setSongQuality(quality: Int): Int {
        return this.playerApi.setSongQuality(quality)
    }

    @Throws(NoImplFoundException::class)
    override fun setSoundEffectType(item: SoundEffectItem?, callback: ((Int) -> Boolean)?): Int {
        return this.playerApi.setSoundEffectType(item, callback)
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float): Int {
        return this.playerApi.setVolume(leftVolume, rightVolume)
    }

    /**
     * Unlike most setters here, this returns a Boolean, taken directly from the delegate.
     */
    override fun setVolumeRatio(fRatio: Float): Boolean {
        return this.playerApi.setVolumeRatio(fRatio)
    }

    override fun stop(): Int {
        return this.playerApi.stop()
    }

    override fun supportDolbyDecoder(): Boolean {
        return this.playerApi.supportDolbyDecoder()
    }

    override fun supportDtscDecoder(): Boolean {
        return this.playerApi.supportDtscDecoder()
    }

    override fun supportDtsxDecoder(): Boolean {
        return this.playerApi.supportDtsxDecoder()
    }

    @Throws(NoImplFoundException::class)
    override fun tryToOpenDolbyQuality(info: SongInfo?, callback: PlayCallback?) {
        this.playerApi.tryToOpenDolbyQuality(info, callback)
    }

    @Throws(NoImplFoundException::class)
    override fun tryToOpenExcellentQuality(info: SongInfo?, callback: PlayCallback?) {
        this.playerApi.tryToOpenExcellentQuality(info, callback)
    }

    override fun updatePlayingSongList() {
        this.playerApi.updatePlayingSongList()
    }

    /**
     * Overload with an explicit list; the no-argument form is a separate delegate call.
     */
    override fun updatePlayingSongList(songList: List<SongInfo>) {
        this.playerApi.updatePlayingSongList(songList)
    }

    override fun updatePlayList(songList: List<SongInfo>): Int {
        return this.playerApi.updatePlayList(songList)
    }

    override fun setCurrentPlaySongQuality(quality: Int): Int {
        return this.playerApi.setCurrentPlaySongQuality(quality)
    }

    /**
     * The nullable result from playerApi passes through, including null.
     */
    @Deprecated("\u63a8\u8350\u4f7f\u7528[PlayerEvent.API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE]\u83b7\u53d6\u5f53\u524d\u6b4c\u66f2\u97f3\u8d28")
    override fun getCurrentPlaySongQuality(): Int? {
        return this.playerApi.getCurrentPlaySongQuality()
    }

    override fun playPos(position: Int): Int {
        return this.playerApi.playPos(position)
    }

    override fun setEnableBluetoothListener(enable: Boolean) {
        this.playerApi.setEnableBluetoothListener(enable)
    }

    override fun setEnableCallStateListener(enable: Boolean) {
        this.playerApi.setEnableCallStateListener(enable)
    }

    override fun setEnableMediaButton(enable: Boolean) {
        this.playerApi.setEnableMediaButton(enable)
    }

    override fun setEnableMediaSessionProgress(enable: Boolean) {
        this.playerApi.setEnableMediaSessionProgress(enable)
    }

    /**
     * Goes to the same delegate as registerProgressChangedListener, so a listener added through
     * this wrapper is removed from the object that holds it.
     */
    override fun unregisterProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        this.playerApi.unregisterProgressChangedListener(progressChangeListener)
    }

    override fun setPlayRadioCallback(callBack: PlayRadioCallBack?) {
        this.playerApi.setPlayRadioCallback(callBack)
    }

    /**
     * All four arguments, including the nullable list and nullable listSetCallback, reach
     * playerApi in the same order; if the delegate calls the callback it receives a Pair of the
     * SongListItem and its SongInfo list.
     */
    override fun playRadio(
        list: List<SongInfo>?,
        itemId: String,
        immediateCallback: Boolean,
        listSetCallback: ((Pair<SongListItem, List<SongInfo>>) -> Unit)?
    ): Int {
        return this.playerApi.playRadio(list, itemId, immediateCallback, listSetCallback)
    }

    /**
     * Stopping goes to playerApi like playRadio, while the radio id and tag getters are served by
     * playerApiInner.
     */
    @Throws(NoImplFoundException::class)
    override fun stopRadio(): Int {
        return this.playerApi.stopRadio()
    }

    override fun next(type: Int): Int {
        return this.playerApi.next(type)
    }

    override fun playPos(position: Int, type: Int, isMute: Boolean): Int {
        return this.playerApi.playPos(position, type, isMute)
    }

    override fun playCachedSongs(songList: MutableList<SongInfo>, pos: Int): Int {
        return this.playerApi.playCachedSongs(songList, pos)
    }

    override fun prev(type: Int): Int {
        return this.playerApi.prev(type)
    }

    /**
     * Both radio getters return non-null Strings from playerApiInner.
     */
    override fun getRadioItemId(): String {
        return this.playerApiInner.getRadioItemId()
    }

    override fun getRadioRecommendTag(): String {
        return this.playerApiInner.getRadioRecommendTag()
    }

    override fun seek(position: Int, continuePlayAfterSeek: Boolean): Long {
        return this.playerApi.seek(position, continuePlayAfterSeek)
    }

    override fun updateP2PConfig(configStr: String) {
        this.playerApiInner.updateP2PConfig(configStr)
    }

    override fun setInitialSeekPos(pos: Long) {
        this.playerApi.setInitialSeekPos(pos)
    }

    /**
     * Returns the delegate's Boolean unchanged.
     */
    override fun removeErrorListener(onPlayerErrorListener: OnPlayerErrorListener): Boolean {
        return this.playerObserverApi.removeErrorListener(onPlayerErrorListener)
    }

    override fun isEnableRestoreLastPlay(): Boolean? {
        return this.playerApiInner.isEnableRestoreLastPlay()
    }

    override fun enableRestoreLastPlay(enable: Boolean) {
        this.playerApiInner.enableRestoreLastPlay(enable)
    }

    /**
     * The only use of playerObserverInnerApi; both ints are forwarded unchecked and the delegate's
     * Boolean is returned.
     */
    override fun dispatchPlayerEvent(playerEvent: Int, playCode: Int): Boolean {
        return this.playerObserverInnerApi.dispatchPlayerEvent(playerEvent, playCode)
    }

    /**
     * Three-argument seek overload; param is forwarded uninterpreted and the Long result comes
     * from playerApi.
     */
    override fun seek(position: Int, continuePlayAfterSeek: Boolean, param: Int): Long {
        return this.playerApi.seek(position, continuePlayAfterSeek, param)
    }

    override fun playSongs(songList: List<SongInfo>, position: Int): Int {
        return this.playerApi.playSongs(songList, position)
    }

    /**
     * The Bundle may be null and is passed through as is.
     */
    override fun updatePlayEvent(event: String, bundle: Bundle?) {
        this.playerApiInner.updatePlayEvent(event, bundle)
    }

    override fun useAc4DolbyFormat(boolean: Boolean) {
        this.playerApiInner.useAc4DolbyFormat(boolean)
    }

    override fun setMediaSessionActivityName(activityName: String) {
        this.playerApi.setMediaSessionActivityName(activityName)
    }

    /**
     * Uses the same delegate as registerEventListener, so unregistering reaches the object that
     * registered the listener.
     */
    override fun unregisterEventListener(listener: IMediaEventListener) {
        this.playerApi.unregisterEventListener(listener)
    }

    /**
     * The caller's MutableMap instance is passed on without copying.
     */
    override fun updateCustomMetaDataValue(customMetaDataMap: MutableMap<String, String>) {
        this.playerApiInner.updateCustomMetaDataValue(customMetaDataMap)
    }

    override fun hasCheckDolbyFormat(): Boolean {
        return this.playerApiInner.hasCheckDolbyFormat()
    }

    /**
     * Only playerApiInner is told to destroy; playerApi and the observer delegates get no call
     * from this method unless the same object was passed for them.
     */
    @Throws(NoImplFoundException::class)
    override fun destroy() {
        this.playerApiInner.destroy()
    }

    override fun registerEventListener(listener: IMediaEventListener) {
        this.playerApi.registerEventListener(listener)
    }

    /**
     * Served by playerApiInner, as is hasCheckDolbyFormat, while the tryToOpen quality calls go to
     * playerApi.
     */
    override fun hasCheckGalaxyType(): Boolean {
        return this.playerApiInner.hasCheckGalaxyType()
    }

    @Throws(NoImplFoundException::class)
    override fun tryToOpenGalaxyQuality(info: SongInfo?, callback: PlayCallback?) {
        this.playerApi.tryToOpenGalaxyQuality(info, callback)
    }

    override fun enableNotification(enable: Boolean) {
        this.playerApi.enableNotification(enable)
    }

    /**
     * The flag and type string are forwarded uninterpreted to playerApiInner.
     */
    override fun useGalaxySoundEffect(boolean: Boolean, type: String) {
        this.playerApiInner.useGalaxySoundEffect(boolean, type)
    }

    /**
     * Returns the non-null TP2PInitParam supplied by playerApiInner.
     */
    override fun getTP2PInitParam(): TP2PInitParam {
        return this.playerApiInner.getTP2PInitParam()
    }

    /**
     * Routed to playerApiInner, alongside init and destroy.
     */
    override fun initIpcMode() {
        this.playerApiInner.initIpcMode()
    }

    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        this.playerApi.registerAudioVisualizerFeature(visualizerStrategy)
    }

    /**
     * Uses the same delegate as registerAudioVisualizerFeature, so the strategy object is removed
     * from the object it was registered with.
     */
    override fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        this.playerApi.unRegisterAudioVisualizerFeature(visualizerStrategy)
    }
}
