/*
 * Fronts the SDK player for the host: simple queries and settings go to the MusicPlayerHelper
 * singleton, while play, stop, next, play-list and quality changes are queued as
 * PlayerCommandDispatcher commands, each capturing its arguments when it is pushed. The helper
 * reports events as numeric codes to eventHandle, which turns them into event names with a Bundle
 * and hands them to updatePlayEvent, and from there to every listener in eventListeners. init has
 * to run first, since it registers the internal listener and eventHandle before the helper starts.
 * Host switches are kept in functionConfig and in companion fields that the player process reads
 * through the static playerManager.
 */
package com.tencent.qqmusic.qplayer.core

import android.app.Notification
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.model.TP2PInitParam
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayLyricCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerModuleFunctionConfigParam
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipType
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.command.IPlayerCommand
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.impl.PlayerVisualizerImpl
import com.tencent.qqmusic.qplayer.core.impl.soundeffects.SoundEffectApiImpl
import com.tencent.qqmusic.qplayer.core.internal.InternalEvent
import com.tencent.qqmusic.qplayer.core.p2p.P2PConfig
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.MusicRadioControl
import com.tencent.qqmusic.qplayer.core.player.datastore.PlayerDataStoreManager
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.SuperQualityManager
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.util.DTSUtil
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The player of the SDK: every control call goes to [MusicPlayerHelper], the ones that change what
 * plays (play, next, stop, ...) through [PlayerCommandDispatcher] so that they run one after
 * another. The helper's events are handed on to the registered [IMediaEventListener]s.
 */
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi by PlayerVisualizerImpl() {

    companion object {
        private const val TAG = "PlayerManagerImpl"
        /**
         * restorePlayList waits this long on its latch; if the store answers later, the call has
         * already gone on with restored still false.
         */
        private const val RESTORE_WAIT_SECONDS = 3L
        private const val BATCH_FAV_SONG_SIZE = 50

        /** The player made by the SDK; the player-process proxies read their settings from it. */
        @JvmStatic
        var playerManager: PlayerManagerImpl? = null
            /**
             * Only the init block assigns it, so each new instance replaces the one held before.
             */
            private set

        /** The host's special needs (notification, focus, meta data), set once at start. */
        private var specialNeed: ISDKSpecialNeedInterface? = null

        /**
         * Stays null until setMainSpecialNeedInterface or setSDKSpecialNeedInterface runs, and
         * createNotification gives null for as long as it does.
         */
        @JvmStatic
        val mainSpecialNeedInterface: ISDKSpecialNeedInterface?
            get() = specialNeed

        /**
         * No null check: passing null clears the stored interface for every instance, because the
         * slot is static.
         */
        @JvmStatic
        fun setMainSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface?) {
            specialNeed = specialNeedInterface
        }

        /** Dolby songs come as AC-4 (true) or as E-AC-3 (false), as the song list says. */
        @JvmStatic
        var useAc4DolbyFormat = false

        /**
         * setEnableBluetoothListener writes this static copy together with
         * functionConfig.enableBluetooth, so it can be read without an instance.
         */
        @JvmStatic
        var enableBluetooth = true

        /**
         * Kept in step with functionConfig.enableCallState by setEnableCallStateListener.
         */
        @JvmStatic
        var enableCallState = true
    }

    /**
     * The host setting methods write these switches; createNotification reads notificationEnabled,
     * and setEnableReplayGain writes replayGainEnabled.
     */
    val functionConfig = PlayerModuleFunctionConfigParam()

    /**
     * Read again from QQPlayerPreferencesNew on each access and may be null, so each use here is
     * null-safe.
     */
    val mSharedPreferences: SharedPreferences?
        get() = QQPlayerPreferencesNew.prefs

    /**
     * Built on first access, for example by initIpcMode.
     */
    val ipcPlayerImpl: IQPlayIPC? by lazy { IpcPlayerLookup() }

    private val soundEffectApi by lazy { SoundEffectApiImpl() }
    private val playSpeed by lazy { PlaySpeed() }
    /**
     * Copy-on-write lets updatePlayEvent iterate while a listener registers or unregisters inside
     * onEvent, without a ConcurrentModificationException.
     */
    private val eventListeners = CopyOnWriteArrayList<IMediaEventListener>()
    private var playLyricCallback: PlayLyricCallback? = null
    private var playProgressCallback: PlayProgressCallback? = null
    private var playRadioCallBack: PlayRadioCallBack? = null
    /**
     * Set by useAc4DolbyFormat, cleared by forceRecheckDolbyFormat, and reported as is by
     * hasCheckDolbyFormat().
     */
    private var hasCheckDolbyFormat = false
    private var hasCheckGalaxyType = false
    /**
     * Holds the last value passed to setEnableReplayGain; the getter returns this value without
     * asking the helper.
     */
    private var enableReplayGain = false
    private var mediaSessionActivityName: String? = null
    /**
     * Filled only by updateCustomMetaDataValue, where a later value for a key replaces the earlier
     * one.
     */
    private val customMetaData = HashMap<String, String>()

    /**
     * Calls getInstance on every use, so no reference to the helper is cached in this class.
     */
    private val helper: MusicPlayerHelper
        get() = MusicPlayerHelper.getInstance()

    /** Turns the helper's event codes into the public player events. */
    private val eventHandle = MusicEventHandleInterface { op, arg ->
        val bundle = Bundle()
        // Maps a code to an event name and fills the bundle. Example: op 200 with arg 3 gives
        // playState=3 and API_EVENT_PLAY_STATE_CHANGED, and a non-Int arg gives playState 0. Codes
        // not listed fall to null and are dropped.
        val event = when (op) {
            200 -> {
                bundle.putInt("playState", arg as? Int ?: 0)
                "API_EVENT_PLAY_STATE_CHANGED"
            }
            201 -> {
                // The size is read from the helper when the event arrives; arg is ignored for this
                // code.
                bundle.putInt("playListSize", helper.getPlaySongList().size)
                "API_EVENT_PLAY_LIST_CHANGED"
            }
            202 -> {
                // The bundle carries whatever the helper holds as current song at this moment,
                // which is null when there is none.
                bundle.putParcelable("playSong", helper.getCurSong())
                "API_EVENT_PLAY_SONG_CHANGED"
            }
            203 -> {
                // Mode is read from the helper rather than from arg.
                bundle.putInt("playMode", helper.playMode)
                "API_EVENT_PLAY_MODE_CHANGED"
            }
            206 -> {
                bundle.putInt("seek", arg as? Int ?: 0)
                "API_EVENT_SEEK_CHANGED"
            }
            // For an error, arg is expected to be a Message; anything else leaves both codes at 0.
            209 -> {
                val msg = arg as? Message
                // as? binds tighter than ?:, so the code is obj when it is an Int, else arg1, else
                // 0. Example: obj=62, arg2=5 gives code 62 and subcode 5; obj=null, arg1=9 gives
                // code 9.
                bundle.putInt("code", msg?.obj as? Int ?: msg?.arg1 ?: 0)
                bundle.putInt("subcode", msg?.arg2 ?: 0)
                "API_EVENT_SONG_PLAY_ERROR"
            }
            218 -> {
                val msg = arg as? Message
                // A missing or non-Float obj reports 1f, and playTime comes from arg1.
                bundle.putFloat("playSpeed", msg?.obj as? Float ?: 1f)
                bundle.putInt("playTime", msg?.arg1 ?: 0)
                "API_EVENT_PLAY_SPEED_CHANGED"
            }
            500 -> {
                // Anything but a Boolean counts as disconnected.
                bundle.putBoolean("serviceConnected", arg as? Boolean ?: false)
                "API_EVENT_PLAY_SERVICE_STATE_CHANGED"
            }
            // The start event carries an empty bundle.
            501 -> "API_EVENT_PLAY_START"
            else -> null
        }
        // Unknown codes reach no listener.
        if (event != null) updatePlayEvent(event, bundle)
    }

    init {
        // Publishes the instance for the companion's static accessor as soon as it is constructed,
        // before init runs.
        playerManager = this
    }

    // ---- start and stop

    override fun init(context: Context, networkCheckInterface: INetworkCheckInterface?) {
        // Order matters: the network bridge is set first, then InternalEvent and eventHandle are
        // registered before helper.init, so events raised while the helper starts already reach
        // listeners. InternalEvent, added first, is called ahead of host listeners.
        QLog.i(TAG, "init")
        if (networkCheckInterface != null) {
            // Only a host-supplied checker is wrapped for the downloader; with null, the
            // downloader's setting is left untouched.
            com.tencent.qqmusic.qzdownloader.Global.setNetworkInterface(NetworkCheckBridge(networkCheckInterface))
        }
        registerEventListener(InternalEvent(this))
        helper.registerEventHandleInterface(eventHandle)
        helper.init()
        // Database and manager setup run in a coroutine, so init returns before they finish.
        AppScope.launch {
            initQQMusicDatabase(context)
            initManagers(context, this@PlayerManagerImpl)
        }
    }

    override fun initIpcMode() {
        // Does nothing when the lazy lookup yields null.
        ipcPlayerImpl?.bindService()
    }

    override fun destroy() {
        // The handle is unregistered before release, so events raised while the helper shuts down
        // reach no listener. The clear also drops InternalEvent, which a later init registers
        // again.
        helper.unregisterEventHandleInterface(eventHandle)
        eventListeners.clear()
        helper.release()
    }

    override fun setDebugLogEnable(enabled: Boolean) {
        Global.logEnabled = enabled
    }

    @Deprecated("该接口后续不再维护更新")
    override fun enableMonitor(enableFileLog: Boolean) {
        Global.monitorEnabled = enableFileLog
    }

    override fun enableRestoreLastPlay(enableRestoreLastPlay: Boolean) {
        // Stored asynchronously; the call returns before the setting is written.
        AppScope.launch { com.tencent.qqmusic.qplayer.core.enableRestoreLastPlay(enableRestoreLastPlay) }
    }

    override fun isEnableRestoreLastPlay(): Boolean? {
        val mmkv = SimpleMMKV.mmkv
        // Three states: null when the key was never stored, else the stored boolean. The false
        // default is never used because contains is checked first.
        return if (mmkv.contains("KEY_ENABLE_RESTORE_LAST_PLAYLIST")) {
            mmkv.getBoolean("KEY_ENABLE_RESTORE_LAST_PLAYLIST", false)
        } else null
    }

    // ---- state

    override fun getPlayState(): Int = helper.playState

    @Deprecated("use getPlayState() instead")
    override fun getAudioPlayState(): Int? = helper.playState

    override fun getTotalLength(): Long = helper.totalLength

    override fun getDuration(): Long = helper.totalTime

    override fun getBufferLength(): Long = helper.bufferLength

    override fun getCurrentPlayTime(): Long = helper.currentTime

    override fun isBuffering(): Boolean = helper.isBufferingForUI

    override fun isPlaying(): Boolean = helper.isPlaying

    override fun isPause(): Boolean = helper.isPausedForUI

    override fun isStoped(): Boolean = helper.isStoppedForUI

    override fun isRadio(): Boolean = helper.isRadioMode

    override fun getCurPlayPos(): Int = helper.curPlayPos

    override fun getPlayPosition(): Int = helper.playPosition

    override fun getAudioSessionId(): Int = helper.audioSessionId

    override fun isPlayingDownloadLocalFile(): Boolean = helper.isPlayingDownloadLocalSong

    // ---- quality

    override fun setPreferSongQuality(quality: Int): Int {
        // Always returns 0; the preference is stored without validation.
        QQPlayerPreferencesNew.setPreferQuality(quality)
        return 0
    }

    override fun getPreferSongQuality(): Int = QQPlayerPreferencesNew.preferQuality

    @Deprecated("use setPreferSongQuality() instead")
    override fun setSongQuality(quality: Int): Int = setPreferSongQuality(quality)

    @Deprecated("use getCurrentPlaySongQuality() instead")
    override fun getSongQuality(): Int = getCurrentPlaySongQuality() ?: getPreferSongQuality()

    override fun setCurrentPlaySongQuality(quality: Int): Int {
        // Returns 6 with no current song. Target quality, bitrate and current quality are captured
        // now, before the queued command runs.
        val song = currentSongInfo ?: return 6
        return PlayerCommandDispatcher.pushCommand(
            IPlayerCommand.SET_CURRENT_PLAY_SONG_QUALITY,
            SetCurrentPlaySongQualityLambda(quality, helper.songBitRate, song, getCurrentPlaySongQuality(), this)
        )
    }

    @Deprecated("推荐使用[PlayerEvent.API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE]获取当前歌曲音质")
    override fun getCurrentPlaySongQuality(): Int? {
        val song = currentSongInfo ?: return null
        // Null when nothing is loaded; otherwise the helper's current bitrate is mapped back to a
        // quality for this song.
        return AudioConfig.bitRateToQuality(helper.songBitRate, song)
    }

    override fun getSongBitRate(): Int = helper.songBitRate

    override fun getSongHasQuality(song: SongInfo, quality: Int): Boolean = SongQualityManager.hasQuality(song, quality)

    override fun getSongQualitySize(song: SongInfo, quality: Int): Long = SongQualityManager.getQualitySize(song, quality)

    override fun getSongCanPlayQuality(song: SongInfo, quality: Int): Boolean =
        SongQualityManager.hasPlayableLink(song, quality)

    override fun canTryOpenQuality(songInfo: SongInfo?, quality: Int): Boolean {
        // Only Dolby, excellent and galaxy have trials, and only for a song that holds the quality
        // but can't play it yet.
        if (songInfo == null || quality !in intArrayOf(12, 14, 15)) return false
        // Example: quality 14 that the song holds without a playable link gives true; once a link
        // exists, it gives false.
        return SongQualityManager.hasQuality(songInfo, quality) && !SongQualityManager.hasPlayableLink(songInfo, quality)
    }

    override fun getAccessByQuality(songInfo: SongInfo, quality: Int): PayAccessInfo? =
        SongQualityManager.getPayAccessInfo(songInfo.action?.playAccess, quality)

    override fun tryToOpenDolbyQuality(songInfo: SongInfo?, playCallback: PlayCallback?) {
        // Passes the same value 12 that canTryOpenQuality accepts; the result arrives through
        // playCallback.
        SuperQualityManager.trySuperQuality(12, playCallback)
    }

    override fun tryToOpenGalaxyQuality(songInfo: SongInfo?, playCallback: PlayCallback?) {
        GalaxyAlgorithmQualityManager.tryGalaxyQuality(playCallback)
    }

    override fun tryToOpenExcellentQuality(songInfo: SongInfo?, playCallback: PlayCallback?) {
        ExcellentQualityManager.tryExcellentQuality(playCallback)
    }

    // ---- volume, mode, speed

    override fun setVolume(left: Float, right: Float): Int = helper.setVolume(maxOf(left, right))

    override fun setVolumeRatio(ratio: Float): Boolean = helper.setVolumeRatio(ratio)

    /**
     * Reads back the helper's volume, the value that setVolumeRatio changes.
     */
    override fun getVolumeRatio(): Float = helper.volume

    override fun getPlayMode(): Int = helper.playMode

    override fun setPlayMode(mode: Int): Int {
        // The preference is written at once, while the player's own switch waits its turn in the
        // command queue.
        QQPlayerPreferencesNew.setPlayMode(mode)
        return PlayerCommandDispatcher.pushCommand(IPlayerCommand.SET_PLAY_MODE, SetPlayModeLambda(mode))
    }

    /**
     * The type's name is the storage key, so each PlaySpeedType keeps its own speed;
     * getPlaySpeed() reads the SONG one.
     */
    override fun setPlaySpeed(tempo: Float, speedType: PlaySpeedType): Int = playSpeed.setPlaySpeed(tempo, speedType.name)

    override fun getPlaySpeed(): Float = getPlaySpeed(PlaySpeedType.SONG)

    override fun getPlaySpeed(type: PlaySpeedType): Float = playSpeed.readPlaySpeed(type.name)

    /**
     * Updates the field, the function config and the helper; the helper's result is returned.
     */
    override fun setEnableReplayGain(isEnable: Boolean): Int {
        enableReplayGain = isEnable
        functionConfig.replayGainEnabled = isEnable
        return helper.setEnableLoudnessInsurer(isEnable)
    }

    override fun getEnableReplayGain(): Boolean = enableReplayGain

    override fun setAudioUsageAndContentType(audioUsage: Int, audioContentType: Int): Int =
        helper.setAudioUsageAndContentType(audioUsage, audioContentType)

    // ---- transport

    override fun play(): Int = PlayerCommandDispatcher.pushCommand(IPlayerCommand.PLAY, PlayAction(0, this))

    /**
     * Same as playPos(index): offset 0, auto play.
     */
    override fun play(index: Int): Int = playPos(index)

    override fun stop(): Int = PlayerCommandDispatcher.pushCommand(IPlayerCommand.STOP, StopLambda)

    /**
     * Queued under the PLAY command type, the same type play() uses.
     */
    override fun resume(): Int = PlayerCommandDispatcher.pushCommand(IPlayerCommand.PLAY) { helper.resume() }

    override fun pause(userInit: Boolean): Int =
        PlayerCommandDispatcher.pushCommand(IPlayerCommand.PAUSE) { helper.pause(!userInit) }

    override fun prev(): Int = prev(1)

    override fun prev(times: Int): Int {
        var ret = 0
        // Counts below 1 act as 1. prev(3) queues three PREV commands and returns the result of
        // the last push; prev(0) queues one.
        repeat(maxOf(times, 1)) { ret = PlayerCommandDispatcher.pushCommand(IPlayerCommand.PREV, PrevAction(0)) }
        return ret
    }

    override fun next(): Int = next(1)

    override fun next(times: Int): Int {
        var ret = 0
        // Same rule as prev: next(-2) queues one NEXT, next(4) queues four.
        repeat(maxOf(times, 1)) { ret = PlayerCommandDispatcher.pushCommand(IPlayerCommand.NEXT, NextAction(0)) }
        return ret
    }

    override fun setInitialSeekPos(pos: Long) {
        helper.setInitialSeekPos(pos)
    }

    override fun seek(position: Int): Long = seek(position, true)

    override fun seek(position: Int, userInit: Boolean): Long = seek(position, userInit, 0)

    /**
     * The Int position is widened to Long; the shorter overloads default to userInit true and
     * seekMode 0.
     */
    override fun seek(position: Int, userInit: Boolean, seekMode: Int): Long =
        helper.seek(position.toLong(), userInit, seekMode)

    override fun seekToPlay(time: Long): Int = seekToPlay(time, true)

    override fun seekToPlay(time: Long, autoPlay: Boolean): Int {
        // Seeks synchronously, then queues a resume only when autoPlay is set and nothing plays;
        // otherwise returns 0.
        helper.seek(time, autoPlay, 0)
        return if (autoPlay && !helper.isPlaying) resume() else 0
    }

    override fun playPos(position: Int): Int = playPos(position, 0, true)

    override fun playPos(position: Int, offset: Int, autoPlay: Boolean): Int {
        // Clears the focus-loss pause before queueing, so the queued play is not held back by it.
        recordPlayFocusIfNeed(position)
        return PlayerCommandDispatcher.pushCommand(IPlayerCommand.PLAY_POS) {
            // The offset turns into an initial seek, set inside the command right before playPos,
            // which then gets offset 0. Example: playPos(4, 30000, true) seeks 30000 and plays
            // index 4. Offsets of 0 or less are ignored.
            if (offset > 0) helper.setInitialSeekPos(offset.toLong())
            helper.playPos(position, 0, autoPlay)
        }
    }

    // ---- play list

    override fun setPlayList(songs: List<SongInfo>, startPlayAtIndex: Int, playMode: Int, startPlayPosition: Long): Int {
        // A positive start position is set as the initial seek before the list is queued;
        // startPlay=false loads the list without starting it.
        if (startPlayPosition > 0) helper.setInitialSeekPos(startPlayPosition)
        return playSongs(PlayParam(songList = songs, startPos = startPlayAtIndex, playMode = playMode, startPlay = false))
    }

    override fun setPlayList(songs: List<SongInfo>): Int = setPlayList(songs, 0)

    /**
     * The second argument goes in as the start index with the current play mode and no seek.
     */
    override fun setPlayList(songs: List<SongInfo>, startPlayPosition: Int): Int =
        setPlayList(songs, startPlayPosition, helper.playMode, 0L)

    override fun updatePlayList(songs: List<SongInfo>): Int {
        // Swaps songs in the list around the current position; always returns 0.
        helper.updateSongsInPlayList(songs, helper.curPlayPos)
        return 0
    }

    /**
     * Identical to playSongs(songs, pos).
     */
    override fun playCachedSongs(songs: List<SongInfo>, pos: Int): Int = playSongs(songs, pos)

    override fun playSongs(songs: List<SongInfo>, startPlayAtIndex: Int): Int =
        playSongs(PlayParam(songList = songs, startPos = startPlayAtIndex, playMode = helper.playMode))

    override fun playSongs(playParam: PlayParam): Int {
        // Copying keeps later changes to the caller's list out of the queued command; an empty
        // list returns 7 with nothing queued.
        val newSongs = ArrayList(playParam.songList)
        if (newSongs.isEmpty()) return 7
        // The start index is clamped into the list: size 5 with startPos 9 gives 4, and startPos
        // -2 gives 0.
        val pos = Ref.IntRef().apply { element = playParam.startPos.coerceIn(0, newSongs.size - 1) }
        // The song at the clamped index is captured now, for the report coroutine.
        val song = Ref.ObjectRef<SongInfo>().apply { element = newSongs[pos.element] }
        // Position, song and result sit in Ref holders that the command and the report coroutine
        // share.
        val ret = Ref.IntRef().apply {
            element = PlayerCommandDispatcher.pushCommand(
                IPlayerCommand.PLAY_SONGS, PlaySongsAction(pos, playParam, this@PlayerManagerImpl, newSongs)
            )
        }
        // Launched after the push, so the report sees the pushCommand result in ret.
        AppScope.launch { reportPlaySongs(ret, newSongs, this@PlayerManagerImpl, song) }
        return ret.element
    }

    override fun getPlayList(): List<SongInfo> = helper.getPlaySongList()

    override fun getCurrentPlaySongs(): List<SongInfo> = helper.playlistSongs

    override fun getNextPlaySongs(count: Int): List<SongInfo> = helper.getNextPlaySongs(count)

    override fun getCurrentSongInfo(): SongInfo? = helper.getCurSong()

    override fun getNextSongInfo(): SongInfo? = helper.nextSong

    override fun getPreSongInfo(): SongInfo? = helper.preSong

    override fun updatePlayingSongList(songs: List<SongInfo>) {
        helper.updateSongAndInformationInPlayList(songs, helper.curPlayPos)
    }

    override fun updatePlayingSongList() {
        helper.updatePlayingList()
    }

    override fun addToNext(songInfo: SongInfo?, insertToCursor: Boolean): Int? {
        songInfo ?: return null
        // A null song gives null and queues nothing.
        return PlayerCommandDispatcher.pushCommand(IPlayerCommand.ADD_TO_NEXT, AddToNextAction(songInfo, insertToCursor))
    }

    override fun addToNext(songInfo: SongInfo?): Int? = addToNext(songInfo, false)

    override fun addToNext(songInfo: List<SongInfo>, insertToCursor: Boolean) {
        // This overload returns nothing; the work runs later in a coroutine on a mutable copy.
        AppScope.launch { addSongsToNextAndAutoPlay(songInfo.toMutableList(), insertToCursor) }
    }

    override fun appendSongToPlaylist(ids: List<SongInfo>, insertIndex: Int): Int {
        // The index goes to the helper unchanged; always returns 0.
        helper.addSongToPlaylist(ids, insertIndex)
        return 0
    }

    /**
     * Appends at the end: a list of 10 gives insertIndex 10.
     */
    override fun appendSongToPlaylist(songs: List<SongInfo>): Int? = appendSongToPlaylist(songs, helper.getPlaySongList().size)

    @Deprecated("use appendSongToPlaylist() instead")
    override fun addSongToPlaylist(songs: List<SongInfo>) {
        appendSongToPlaylist(songs)
    }

    override fun deleteSong(songs: SongInfo?) {
        // A null song is ignored; otherwise it takes the list path as a one-item list.
        songs?.let { deleteSongList(listOf(it)) }
    }

    override fun deleteSongList(songs: List<SongInfo>) {
        // A mutable copy is queued, so the caller's list is not shared with the command.
        PlayerCommandDispatcher.pushCommand(IPlayerCommand.DELETE_SONG_LIST, DeleteSongListAction(songs.toMutableList()))
    }

    override fun clearPlayList() {
        PlayerCommandDispatcher.pushCommand(IPlayerCommand.CLEAR_PLAY_LIST, ClearPlayListAction)
    }

    override fun setLastPlayListLimitedSize(size: Int): Int {
        // Delegates to the top-level function of the same name; always returns 0.
        com.tencent.qqmusic.qplayer.core.setLastPlayListLimitedSize(size)
        return 0
    }

    /**
     * Gives -1 when no limit was ever stored.
     */
    override fun getLastPlayListLimitedSize(): Int = SimpleMMKV.mmkv.getInt("KEY_LIMIT_LAST_PLAYLIST_SIZE", -1)

    /**
     * Puts the saved list back and plays it when [autoPlay]; waits up to three seconds for the
     * store. Gives 7 when nothing was saved.
     */
    fun restorePlayList(autoPlay: Boolean): Int {
        // Blocks the calling thread. The latch is released when no state was saved (null entity or
        // playSongId 0) or once the list has been loaded and handed to the helper.
        val latch = CountDownLatch(1)
        var restored = false
        PlayerDataStoreManager.getLastPlayerState { entity ->
            if (entity == null || entity.playSongId == 0L) {
                latch.countDown()
            } else {
                PlayerDataStoreManager.getLastPlayListByLimit(entity.playSongId) { songs ->
                    helper.restorePlayState(entity, songs)
                    // An empty saved list counts as not restored, so 7 is returned.
                    restored = songs.isNotEmpty()
                    latch.countDown()
                }
            }
        }
        // On timeout, restored is still false and 7 is returned; a callback that arrives later
        // still restores the state into the helper.
        latch.await(RESTORE_WAIT_SECONDS, TimeUnit.SECONDS)
        QLog.i(TAG, "restorePlayList restored = $restored, autoPlay = $autoPlay")
        if (!restored) return 7
        // Plays through the helper directly, outside the command queue.
        return if (autoPlay) helper.play(0) else 0
    }

    /** An explicit play ends a pause that a transient focus loss made. */
    fun recordPlayFocusIfNeed(pos: Int) {
        // pos is only logged.
        QLog.i(TAG, "recordPlayFocusIfNeed pos = $pos")
        helper.setFocusLossTransientPause(false)
    }

    /**
     * Read from the stored preferences, not from the current player state.
     */
    fun getPlayListFolderId(): Int = QQPlayerPreferencesNew.lastFolderId

    // ---- radio

    override fun playRadio(
        currentSong: List<SongInfo>?,
        radioId: String,
        getMore: Boolean,
        callBack: ((Pair<SongListItem, List<SongInfo>>?) -> Unit)?
    ): Int = MusicRadioControl.playRadio(currentSong, radioId, getMore, PlaySongs2Reference(this), callBack)

    override fun stopRadio(): Int = MusicRadioControl.stopRadio()

    override fun getRadioItemId(): String = MusicRadioControl.radioId

    override fun getRadioRecommendTag(): String = MusicRadioControl.buildProfileTag()

    // ---- listeners and events

    override fun registerEventListener(listener: IMediaEventListener) {
        // Registering the same listener twice keeps one entry.
        eventListeners.addIfAbsent(listener)
    }

    override fun unregisterEventListener(listener: IMediaEventListener) {
        // Listeners removed while an event is being dispatched still get that event, because the
        // loop iterates over a snapshot.
        eventListeners.remove(listener)
    }

    override fun registerProgressChangedListener(listener: IProgressChangeListener) {
        helper.registerProgressListener(listener)
    }

    override fun unregisterProgressChangedListener(listener: IProgressChangeListener) {
        helper.unregisterProgressListener(listener)
    }

    override fun setPlayLyricCallback(callback: PlayLyricCallback?) {
        playLyricCallback = callback
    }

    override fun setPlayProgressCallback(callback: PlayProgressCallback?) {
        playProgressCallback = callback
    }

    override fun setPlayRadioCallback(callBack: PlayRadioCallBack?) {
        playRadioCallBack = callBack
    }

    /**
     * The helper's result is returned as is.
     */
    override fun setProgressCallbackFrequency(updateFrequency: Long): Int = helper.notifyProgressValue(updateFrequency)

    override fun updatePlayEvent(event: String, pEvent: Bundle?) {
        // Every listener gets the same Bundle, so changes one listener makes are visible to the
        // listeners after it.
        val bundle = pEvent ?: Bundle()
        eventListeners.forEach {
            try {
                it.onEvent(event, bundle)
            } catch (e: Exception) {
                QLog.e(TAG, "updatePlayEvent $event", e)
            }
        }
    }

    override fun updateCustomMetaDataValue(metaDataValues: Map<String, String>) {
        // Merges rather than replaces: earlier keys stay, and a repeated key takes the new value.
        customMetaData.putAll(metaDataValues)
    }

    // ---- host settings

    override fun setSDKSpecialNeedInterface(sdkSpecialNeedInterface: ISDKSpecialNeedInterface) {
        // Writes the static slot that all instances share.
        setMainSpecialNeedInterface(sdkSpecialNeedInterface)
    }

    override fun setEnableMediaSessionProgress(enable: Boolean) {
        functionConfig.progressEnabled = enable
    }

    override fun enableNotification(enable: Boolean) {
        functionConfig.notificationEnabled = enable
        // Turning notifications off also removes the shown one; turning them on does not create
        // one here.
        if (!enable) helper.deleteNotification()
    }

    override fun setEnableBluetoothListener(enable: Boolean) {
        functionConfig.enableBluetooth = enable
        // Sets both the config and the static copy.
        enableBluetooth = enable
    }

    override fun setEnableCallStateListener(enable: Boolean) {
        functionConfig.enableCallState = enable
        // Sets both the config and the static copy.
        enableCallState = enable
    }

    override fun setEnableMediaButton(enable: Boolean) {
        functionConfig.enableMediaButton = enable
    }

    override fun setMediaSessionActivityName(activityName: String) {
        mediaSessionActivityName = activityName
    }

    /** The host builds the notification; none while notifications are off. */
    fun createNotification(songInfo: SongInfo?): Notification? =
        if (functionConfig.notificationEnabled) mainSpecialNeedInterface?.createNotification(songInfo) else null

    // ---- sound effects and decoders

    /**
     * The effect is stored here as SetSoundEffectTypeLambda stores it (status 2: ready) or cleared, and the
     * player applies the stored one; soundEffectApi hands these calls back to this class.
     */
    override fun setSoundEffectType(item: SoundEffectItem?, onEffectResult: ((Int) -> Boolean)?): Int {
        // A null item deletes the stored effect. Otherwise the lambda runs at once with status 2
        // rather than through the queue, and the helper is told to update in both cases; the
        // result is always 0.
        if (item == null) mSharedPreferences?.edit()?.remove("KEY_EFFECT_TYPE")?.apply()
        else SetSoundEffectTypeLambda(onEffectResult, item, this)(2)
        MusicPlayerHelper.getInstance().updateSoundEffect()
        return 0
    }

    @Deprecated("该方法已废弃，获取音效会员类型，使用[SoundEffectItem.getVipType]判断")
    override fun getSoundEffectVipType(): VipType = getCurSoundEffect()?.getVipType() ?: VipType.NONE

    /**
     * Null when there are no preferences or no effect is stored; otherwise the stored JSON is
     * parsed.
     */
    override fun getCurSoundEffect(): SoundEffectItem? = mSharedPreferences?.getString("KEY_EFFECT_TYPE", null)
        ?.let { com.tencent.qqmusic.qplayer.baselib.util.GsonHelper.fromJson(it, SoundEffectItem::class.java) }

    override fun forceRecheckDolbyFormat() {
        // Clears the flag and forces a new support check.
        hasCheckDolbyFormat = false
        refreshDolbySupportCheck(true)
    }

    override fun supportDolbyDecoder(): Boolean = DolbyUtil.isDolbySupported()

    override fun supportDtscDecoder(): Boolean = DTSUtil.getSupportLevel() > 0

    /**
     * Runs the same check as supportDtscDecoder: any level above 0 counts.
     */
    override fun supportDtsxDecoder(): Boolean = DTSUtil.getSupportLevel() > 0

    override fun useAc4DolbyFormat(enabled: Boolean) {
        // Marks the format as checked even when nothing changes. Example: stored false and enabled
        // true sets true and refreshes; enabled false only sets the flag.
        hasCheckDolbyFormat = true
        if (useAc4DolbyFormat != enabled) {
            useAc4DolbyFormat = enabled
            refreshDolbySupportCheck(true)
        }
    }

    override fun hasCheckDolbyFormat(): Boolean = hasCheckDolbyFormat

    override fun useGalaxySoundEffect(enabled: Boolean, accessToken: String) {
        // Marks the galaxy type as checked before the refresh runs.
        hasCheckGalaxyType = true
        GalaxyAlgorithmQualityManager.refreshGalaxySongType(enabled)
    }

    override fun hasCheckGalaxyType(): Boolean = hasCheckGalaxyType

    // ---- P2P and misc

    override fun getTP2PInitParam(): TP2PInitParam = TP2PInitParam(
        appVersion = Global.getVersionName(),
        guid = Global.opiDeviceId,
        dataDir = File(UtilContext.getApp().filesDir, "p2p").absolutePath
    )

    override fun updateP2PConfig(config: String) {
        // The raw config string is handed to P2PConfig without parsing here.
        P2PConfig.update(config)
    }

    /** How many songs one favourite request may carry. */
    override fun batchFavSongSize(): Int = BATCH_FAV_SONG_SIZE
}
