/*
 * Starts and stops one background P2P preload at a time, kept in the volatile currentLoader that
 * startPreload, stopPreload, getCurrentLoader and the default listener all read. startPreload
 * first stops any running preload. It then either reports an already cached file as complete, or
 * builds a P2PLoader whose streaming request is created inside an Observable, stores it and starts
 * it. The default listener ignores every callback except completion, on which it may chain a
 * preload of the song after next.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.tencent.qqmusic.innovation.common.logging.MLog
import android.os.Bundle
import com.tencent.qqmusic.mediaplayer.upstream.Chunk
import com.tencent.qqmusic.mediaplayer.upstream.Loader
import com.tencent.qqmusic.mediaplayer.upstream.P2PLoader
import com.tencent.qqmusic.mediaplayer.upstream.P2PLoaderListener
import com.tencent.qqmusic.mediaplayer.upstream.P2PTypeTag
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.strategy.CacheFileCheckManager
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.player.playermanager.provider.SourceProvider
import rx.Observable
import java.io.IOException

/**
 * 在线P2P 预加载 Manager
 */

object AudioStreamP2PPreloadManager {
    const val TAG = "P2PPreloadManager"

    @Volatile
    private var currentLoader: P2PLoader? = null

    /**
     * 未传入 listener 时使用的默认预加载回调
     */
    private val preloadListener: P2PLoaderListener = object : P2PLoaderListener {
        override fun getListener(): Loader.Listener? = null
        override fun onPlaybackInfo(first: Long, second: Long, third: Long) {}
        override fun onError(error: IOException?) {}
        override fun onBundle(bundle: Bundle?) {}
        override fun onStateChanged(isLoading: Boolean) {}
        override fun onProgress(bytes: Long, length: Long) {}
        override fun onComplete() {
            // The early returns inside this inline apply leave onComplete entirely, so the run
            // branch below runs only when no loader is stored, as on the cached path where
            // stopPreload has just cleared the field.
            currentLoader?.apply { // 预加载完成
                if (p2pType != P2PTypeTag.P2P_TYPE_PRELOAD) {
                    return
                }
                if (!usingFallbackPrepareSize) {
                    return
                }
                fileId?.takeIf { it.isNotEmpty() }?.let {
                    CacheFileCheckManager.putCheckStatus(it, CacheFileCheckManager.CacheCheckStatus.STATUS_NOT_CHECK)
                }
                if (PreloadType.TYPE_NEXT == preloadType) {
                    AudioFirstPieceManager.getInstance().preloadNextNextSong()
                }
            } ?: run {
                AudioFirstPieceManager.getInstance().preloadNextNextSong()
            }
        }
    }

    fun getCurrentLoader(): P2PLoader? {
        return currentLoader
    }

    fun startPreload(
        playArgs: PlayArgs,
        type: PreloadType?,
        listener: P2PLoaderListener? = null
    ): Int? {
        // A null type returns at once and does not stop a preload that is already running.
        type ?: return null
        MLog.i(TAG, "[P2P 启动预加载 $type] startPreload songName = ${playArgs.songInfo.name} songId = ${playArgs.songInfo.songId} fileId = ${AudioStreamP2PHelper.getSongFileName(playArgs)}")
        // Stopping first keeps at most one stored loader, and it happens before the cache check,
        // so a cache hit also leaves nothing loading.
        stopPreload()
        val songInfo = playArgs.songInfo
        // With no "uri" extra the cache lookup uses the fixed bitrate 48 instead of the "bitrate"
        // extra.
        val bitrate = if (playArgs.extras.getString("uri").isNullOrBlank()) 48 else playArgs.extras.getInt("bitrate")
        val useEKeyEncrypt = playArgs.extras.getBoolean("ekeyEncrypt", false)
        MLog.i(TAG, "startPreload useEKeyEncrypt $useEKeyEncrypt")
        if (AudioStreamP2PHelper.isSongFileCached(songInfo, bitrate, useEKeyEncrypt)) {
            MLog.i(TAG, "startPreload file is download complete")
            if (PreloadType.TYPE_NEXT == type) {
                // onComplete returns Unit, so the default listener runs only when no listener was
                // passed; for example, TYPE_NEXT with no listener reaches the default run branch
                // and preloads the song after next.
                listener?.onComplete() ?: preloadListener.onComplete()
            }
            // startPreload returns null when no type is given, 0 for a cached file, and otherwise
            // the new loader's hash code.
            return 0
        }
        val p2PLoader = P2PLoader(
            playArgs,
            Observable.fromCallable {
                // Runs only when the Observable is subscribed; a StreamSourceException yields a
                // null request instead of an error.
                val source = SourceProvider.createSource(playArgs)
                try {
                    source.createStreamingRequest(playArgs)
                } catch (e: StreamSourceException) {
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusicsdk/player/playermanager/p2p/AudioStreamP2PPreloadManager",
                        "startPreload\$lambda\$0"
                    )
                    MLog.e("AudioFirstPieceManager", "[startDownload] failed!", e)
                    null
                }
            },
            listener ?: preloadListener,
            P2PTypeTag.P2P_TYPE_PRELOAD,
            type
        )
        // This is set before startLoading, so a completion delivered early already sees this
        // loader.
        currentLoader = p2PLoader
        p2PLoader.apply {
            prepare()
            startLoading(Chunk(8192, 0L, -1))
        }
        // Callers get the loader's hash code here, while stopPreload returns the loader's playId,
        // so the two values do not match each other.
        return p2PLoader.hashCode()
    }

    fun stopPreload(): Int? {
        MLog.i(TAG, "stopPreload")
        // playId is read before shutdown, and null is returned when nothing was running; clearing
        // the field afterwards makes later completions take the default listener's fallback
        // branch.
        val playId = currentLoader?.playId
        currentLoader?.shutdown()
        currentLoader = null
        return playId
    }
}
