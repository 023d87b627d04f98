/*
 * Forwards playback commands and queries from the caller to a separate player service, and every
 * call goes through invokeWhenServiceOpen. When the service is not open, or a call throws, the
 * command does nothing except log, and a getter returns its fallback value. Progress updates reach
 * the service through one shared ProgressInterface, which passes each tick on to every listener
 * registered here. Play-event listeners are wrapped in PlayEventListenerImpl and cached, so the
 * same wrapper is used again when registering and is handed back to the service when
 * unregistering.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.content.ServiceConnection
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.service.NotificationParams
import com.tencent.qqmusicplayerprocess.service.ProgressInterface
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.ProxyMediaButtonListener
import java.util.concurrent.CopyOnWriteArrayList

object QQMusicServiceProxyHelper {

    private const val TAG = "QQMusicServiceProxyHelper"

    /**
     * A copy-on-write list lets progressChanged iterate a snapshot while other threads register or
     * unregister, without a ConcurrentModificationException.
     */
    private val progressListeners = CopyOnWriteArrayList<IProgressChangeListener>()

    /**
     * This is the only progress object the service ever receives, and it sends each tick to every
     * caller listener in the order they were registered.
     */
    private val progressInterface = object : ProgressInterface {
        override fun progressChanged(currentInMs: Long, totalInMs: Long, bufferedInMs: Long, maxBufferedInMs: Long) {
            progressListeners.forEach {
                it.progressChanged(currentInMs, totalInMs, bufferedInMs, maxBufferedInMs)
            }
        }
    }

    /**
     * Keyed by the caller's listener, so registering the same listener twice reuses one wrapper,
     * and unregister can pass the service the exact wrapper object it was given.
     */
    private val playEventListeners = HashMap<PlayEventProxyListener, PlayEventListenerImpl>()

    val playMode: Int
        @JvmStatic
        get() {
            // A caller gets 103 when the service is closed or the read throws.
            var mode = 103
            // The block runs synchronously inside invokeWhenServiceOpen, so the captured var is
            // already set when the getter returns; the other getters here work the same way.
            invokeWhenServiceOpen("playMode") {
                mode = it.playMode
            }
            return mode
        }

    @JvmStatic
    fun playPos(pos: Int, from: Int) {
        invokeWhenServiceOpen("playPos") {
            it.playPos(pos, from, false)
        }
    }

    @JvmStatic
    fun prev(from: Int) {
        invokeWhenServiceOpen("prev") {
            it.prev(from)
        }
    }


    @JvmStatic
    fun notifyProgramStart(context: Context) {
        // Not gated on the service being open; it delegates straight to the helper.
        QQMusicServiceHelper.onProgramStart(context)
    }

    @JvmStatic
    fun registerCallback(context: Context, listener: PlayEventProxyListener) {
        invokeWhenServiceOpen("registerCallback") {
            // Looks up the cached wrapper or creates and stores one, so a second register of the
            // same listener yields the same PlayEventListenerImpl.
            val playEvent = playEventListeners[listener] ?: PlayEventListenerImpl(listener).also {
                playEventListeners[listener] = it
            }
            QLog.i(TAG, "registerCallback listener = $listener, playEvent = $playEvent")
            // Runs on every register, so a repeated register hands the service the same wrapper
            // object again.
            it.addPlayListener(playEvent)
        }
    }

    @JvmStatic
    fun registerProgressChangedInterface(changeInterface: IProgressChangeListener) {
        invokeWhenServiceOpen("registerProgressChangedInterface") {
            // contains compares with equals, so an equal listener is not added a second time.
            if (progressListeners.contains(changeInterface).not()) {
                progressListeners.add(changeInterface)
            }
            // The same shared progressInterface is passed to the service on every registration,
            // whichever caller listener is added.
            it.addProgressListener(progressInterface)
        }
    }

    @JvmStatic
    @Suppress("unused")
    fun unregisterConnection(callback: ServiceConnection) {
        // Not gated on the service being open.
        QQMusicServiceHelper.unregisterConnection(callback)
    }

    @JvmStatic
    fun requestAudioFocus(context: Context): Boolean {
        var result = false
        invokeWhenServiceOpen("requestFocus") {
            result = it.isQueueEmpty
        }
        return result
    }

    @JvmStatic
    fun resume(needFade: Boolean) {
        invokeWhenServiceOpen("resume") {
            it.setPlayDirection(needFade, 0)
        }
    }

    @JvmStatic
    fun seek(currTime: Long, from: Int) {
        invokeWhenServiceOpen("seek") {
            it.seekWithFlags(currTime, false, from)
        }
    }

    @JvmStatic
    fun setNotificationId(id: Int) {
        // Writes a shared static field directly and does not need the service.
        NotificationParams.NOTIFICATION_ID = id
    }

    @JvmStatic
    fun getPlaylistSongIds(): ArrayList<Long> {
        val list = ArrayList<Long>()
        // The list stays empty if the service is closed, its playlist is null, or it has no songs;
        // otherwise it receives the songId of each entry in order.
        invokeWhenServiceOpen("playList") {
            it.playList?.playList           // 可能为 null
                ?.map { info -> info.songId } // Kotlin 的 map，拿到 List<Long>
                ?.takeIf { ids -> ids.isNotEmpty() }
                ?.let { ids -> list.addAll(ids) }
        }
        return list
    }

    @JvmStatic
    fun stop() {
        invokeWhenServiceOpen("stop") {
            it.setAutoRepeat(false)
        }
    }


    @JvmStatic
    fun unregisterCallback(listener: PlayEventProxyListener) {
        invokeWhenServiceOpen("unRegisterCallback") {
            // remove returns null for a listener that was never registered, and in that case the
            // service is not called.
            val playEvent = playEventListeners.remove(listener)
            QLog.i(TAG, "unRegisterCallback listener = $listener, playEvent = $playEvent")
            playEvent?.let { playListener ->
                it.removePlayListener(playListener)
            }
        }
    }

    @JvmStatic
    fun unregisterProgressChangedInterface(changeInterface: IProgressChangeListener) {
        invokeWhenServiceOpen("unregisterProgressChangedInterface") {
            // Only the local list changes here, and progressInterface stays registered with the
            // service. This still runs only while the service is open; when it is closed, the
            // listener stays in the list and keeps receiving ticks.
            removeProgressChangeListener(changeInterface)
        }
    }

    @JvmStatic
    @Suppress("unused")
    fun updateAppID(appID: String, packageName: String) {
        invokeWhenServiceOpen("updateAppID") {
            it.setCookie(appID, packageName)
        }
    }

    @JvmStatic
    @Suppress("unused")
    fun updateCdnList(cdnList: List<String>) {
        invokeWhenServiceOpen("updateCdnList") {
            it.setIdList(cdnList)
        }
    }

    @JvmStatic
    @Suppress("unused")
    fun updateRemoteConfig(config: String, from: Int) {
        invokeWhenServiceOpen("updateRemoteConfig") {
            it.putSongPath(config, from)
        }
    }

    @JvmStatic
    @Suppress("unused")
    fun updateThirdAppAuthTime(packageName: String, timeStamp: Long) {
        invokeWhenServiceOpen("updateThridAppAuthTime") {
            it.setBufferSize(packageName, timeStamp)
        }
    }

    @JvmStatic
    fun bindToService(context: Context, callback: ServiceConnection) {
        // Binding is delegated; the other calls here work only once isPlayerServiceOpen reports
        // the service as open.
        QQMusicServiceHelper.bindToServiceSafely(context, callback)
    }

    @JvmStatic
    @Suppress("unused")
    fun checkThirdAppAuth(packageName: String): Boolean {
        var result = false
        invokeWhenServiceOpen("checkThirdAppAuth") {
            result = it.isPlayable(packageName)
        }
        return result
    }

    @JvmStatic
    @Suppress("unused")
    fun flushLog() {
        invokeWhenServiceOpen("flushLog") {
            it.toggleMute()
        }
    }

    @JvmStatic
    fun getCurrTime(): Long {
        // Returns 0 when the position cannot be read.
        var currTime = 0L
        invokeWhenServiceOpen("getCurrTime") {
            currTime = it.currentPosition
        }
        return currTime
    }

    @JvmStatic
    fun getDuration(): Long {
        var duration = 0L
        invokeWhenServiceOpen("getDuration") {
            duration = it.duration
        }
        return duration
    }

    @JvmStatic
    fun getFilePath(index: Int): String? {
        // Returns null when the service is closed or the lookup throws.
        var filePath: String? = null
        invokeWhenServiceOpen("getFilePath") {
            filePath = it.getSongIdAt(index)
        }
        return filePath
    }


    @JvmStatic
    @Suppress("unused")
    fun getMediaSessionToken(): MediaSessionCompat.Token? {
        var token: MediaSessionCompat.Token? = null
        invokeWhenServiceOpen("getMediaSessionToken") {
            token = it.mediaSessionToken
        }
        return token
    }

    @JvmStatic
    fun getPlayListSize(): Int {
        // Returns 0 when the service is unavailable.
        var size = 0
        invokeWhenServiceOpen("getPlayListSize") {
            size = it.getListSize()
        }
        return size
    }

    @JvmStatic
    @Suppress("unused")
    fun initDolbySupport(useEac3JocFormat: Boolean) {
        invokeWhenServiceOpen("initDolbySupport") {
            it.setCrossfadeEnabled(useEac3JocFormat)
        }
    }


    @JvmStatic
    fun isAudioFocusGranted(context: Context?): Boolean {
        // Returns false for a null context, and also when getInstance returns null.
        context ?: return false
        return AudioFocusListener.getInstance(context)?.isFocusGranted() ?: false
    }

    @JvmStatic
    fun isMediaSessionProxyActive(context: Context?): Boolean {
        context ?: return false
        // A labelled return inside run lets the MediaSessionProxy branch return early, and every
        // other case falls through to false.
        return run {
            val listener = AudioFocusListener.getInstance(context)
            var baseMediaListener = listener?.mMediaButtonListener
            // Unwraps a single layer of ProxyMediaButtonListener: a proxy wrapping a
            // MediaSessionProxy reaches the isProxyActive check, while a proxy wrapping another
            // proxy does not and gives false.
            if (baseMediaListener is ProxyMediaButtonListener) {
                baseMediaListener = baseMediaListener.origin
            }
            if (baseMediaListener is MediaSessionProxy) {
                return@run baseMediaListener.isProxyActive()
            }
            false
        }
    }

    fun isPlayLocal(): Boolean {
        var isPlayerLocal = false
        invokeWhenServiceOpen("isPlayLocal") {
            isPlayerLocal = it.isBuffering
        }
        return isPlayerLocal
    }

    @JvmStatic
    fun isServiceOpen(): Boolean {
        // Reads the connection state directly, without the try/catch wrapper.
        return QQMusicServiceHelper.isPlayerServiceOpen()
    }

    @JvmStatic
    @Suppress("unused")
    fun isSuperSound3Enabled(): Boolean {
        var enabled = false
        invokeWhenServiceOpen("isSuperSound3Enabled") {
            enabled = it.isSeekable
        }
        return enabled
    }



    @JvmStatic
    fun next(from: Int) {
        invokeWhenServiceOpen("next") {
            it.next(from)
        }
    }

    @JvmStatic
    fun getNotificationTitle(): String {
        // Reads the shared static title and does not need the service.
        return NotificationParams.TITLE
    }

    @JvmStatic
    @Suppress("unused")
    fun notifyLoginOut() {
        invokeWhenServiceOpen("notifyLoginOut") {
            it.flushCache()
        }
    }

    @JvmStatic
    fun onFavouriteStateChange(songInfo: SongInfo, isFav: Boolean) {
        invokeWhenServiceOpen("onFavouriteStateChange") {
            // The SDK SongInfo is converted to the service's song model before it is passed on.
            it.addSong(MusicPlayerHelper.toSongInfomation(songInfo), isFav)
        }
    }

    @JvmStatic
    fun onLoginStateChanged(uin: String) {
        invokeWhenServiceOpen("onLoginStateChanged") {
            it.setCurrentUser(uin)
        }
    }

    @JvmStatic
    fun pause(needFade: Boolean, from: Int) {
        invokeWhenServiceOpen("pause") {
            it.setDucking(needFade, from)
        }
    }

    @JvmStatic
    fun play(from: Int) {
        invokeWhenServiceOpen("play") {
            it.play(from)
        }
    }

    fun getPlayState(): Int {
        // Returns 0 when the service is closed or the read throws.
        var playState = 0
        invokeWhenServiceOpen("playState") {
            playState = it.playState
        }
        return playState
    }


    private fun removeProgressChangeListener(listener: IProgressChangeListener) {
        // CopyOnWriteArrayList iterators do not support remove(), so remove through the list itself
        for (item in progressListeners) {
            // Compares by identity (===), while registration deduplicates with equals; the loop
            // stops at the first match because registration allows only one entry per equal
            // listener.
            if (item === listener) {
                progressListeners.remove(item)
                break
            }
        }
    }

    // Runs the block only while the player service is connected; failures are logged
    private fun invokeWhenServiceOpen(methodName: String, block: (IQQPlayerServiceNew) -> Unit) {
        // The try covers both the open check and the block, so any Throwable, including Errors, is
        // caught, logged and not rethrown to the caller.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                // The service reference is fetched only after the open check passes.
                block(QQMusicServiceHelper.playerService)
            } else {
                QLog.e(TAG, "invokeMethodWhenPlayerServiceIsOpen error methodName = $methodName")
            }
        } catch (t: Throwable) {
            // The exception is reported to the method-call monitor first, then written to QLog
            // with the method name that failed.
            MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/player/proxy/QQMusicServiceProxyHelper",
                "invokeMethodWhenPlayerServiceIsOpen")
            QLog.e(TAG, "invokeMethodWhenPlayerServiceIsOpen error methodName = $methodName, t = $t")
        }
    }
}
