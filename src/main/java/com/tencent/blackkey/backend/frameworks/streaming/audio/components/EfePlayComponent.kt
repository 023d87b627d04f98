/*
 * Plays a local file through an EfeDataSource, which writes decrypted data into a temporary buffer
 * file under the encrypt folder of an external audio_cache store, and passes player lifecycle
 * callbacks on to the PlaybackSession. The bufferPath and dataSource fields are only set in
 * createDataSource, so release and setOperationListener can only act on the buffer file or the
 * data source after that has run. Transfer progress arrives through the
 * StreamingDataSource.Listener callbacks and is copied onto the session before an event is sent.
 * Player state changes and the operation listener reach the data source only when it also
 * implements PlayerListener.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components

import android.content.Context
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlaybackSession
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.playback.StreamingCacheHandler
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.efe.EfeDataSource
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.component.storage.Storage
import com.tencent.blackkey.component.storage.StoreMode
import com.tencent.blackkey.media.player.FileOperation
import com.tencent.blackkey.media.player.OperationListener
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.blackkey.media.player.PlayerListener
import com.tencent.blackkey.media.player.PlayerStateChange
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.mediaplayer.upstream.StreamingDataSource
import com.tencent.qqmusic.mediaplayer.upstream.TransferInfo
import java.io.File
import java.io.IOException

@Suppress("DEPRECATION", "OverridingDeprecatedMember")
class EfePlayComponent(
    private val context: Context,
    private val streamingPlayer: PlaybackSession,
    private val playerHost: PlayArgs,
    private val sourceFile: File
) : PlaybackSession.Component, StreamingDataSource.Listener {

    companion object {
        private const val TAG = "EfePlayComponent"
    }

    /**
     * Absolute path of the most recent buffer file; it stays null until createDataSource runs, and
     * after that both deleteDecryptFile and setOperationListener use it.
     */
    private var bufferPath: String? = null

    /**
     * Fixed at construction as the encrypt child of the external audio_cache store; every buffer
     * file name built in createDataSource resolves under it.
     */
    private val cacheStorage: Storage

    /**
     * Null until createDataSource assigns it, and while it is null, state changes and the
     * operation listener are not passed on.
     */
    private var dataSource: StreamingDataSource? = null

    init {
        val storage = context.modularContext().storage
        val storageRoot = storage.create(StoreMode.EXTERNAL, "audio_cache")
        this.cacheStorage = storageRoot.child("encrypt")
    }

    /**
     * Completion, release by the player and end call finishStreaming, while stop, interrupt and
     * release(force) call stopStreaming instead.
     */
    override fun onCompletion() {
        streamingPlayer.finishStreaming()
    }

    override fun onReleased() {
        streamingPlayer.finishStreaming()
    }

    override fun getError(): Throwable? {
        return null
    }

    override fun getPlayType(): PlayStatConstants.PlayType {
        return PlayStatConstants.PlayType.ONLINE
    }

    override fun onBufferingEnd() {
        streamingPlayer.sendEvent(2, 0, 0, null)
    }

    override fun onSeekStarted() {

    }

    override fun onSeekCompleted() {

    }

    override fun onResumed() {

    }

    override fun onReset() {

    }

    override fun onPlayerStateChange(stateChange: PlayerStateChange) {
        // Because dataSource is a mutable property, Kotlin cannot smart-cast it, so it is cast
        // again after the type check; a source that is not a PlayerListener gets nothing.
        when (dataSource) {
            is PlayerListener -> (dataSource as PlayerListener).onPlayerStateChange(stateChange)
            else -> {
            }
        }
    }

    override fun onStarted() {

    }

    override fun onPrepared() {

    }

    override fun onBufferingStart() {
        streamingPlayer.sendEvent(1, 0, 0, null)
    }

    override fun onPaused() {

    }

    override fun onStop() {
        streamingPlayer.stopStreaming()
    }

    override fun onInterrupted() {
        streamingPlayer.stopStreaming()
    }

    override fun onEnd() {
        streamingPlayer.finishStreaming()
    }

    /**
     * Stops streaming, then removes the buffer file unless the session keeps it, then detaches
     * this component as listener so later transfer callbacks no longer reach the session.
     */
    override fun release(force: Boolean) {
        streamingPlayer.stopStreaming()
        this@EfePlayComponent.deleteDecryptFile()
        dataSource?.listener = null
    }

    override fun onBytesTransferred(transferred: Long, total: Long) {
        // Both counts are written onto the session before the event is sent, and the event itself
        // carries only zeros and null.
        streamingPlayer.transferred = transferred
        streamingPlayer.total = total
        streamingPlayer.sendEvent(7, 0, 0, null)
    }

    override fun onTransferError(e: IOException): Long {
        return -1
    }

    override fun getTransferInfo(): TransferInfo? {
        return null
    }

    @Throws(DataSourceException::class)
    override fun createDataSource(): IDataSource {
        // Without this extra-args object in the play args there is no file name to build the
        // buffer from, so the call fails with a DataSourceException.
        val extra = playerHost.getExtra(QQMusicStreamingExtraArgs::class.java)
                ?: throw DataSourceException(-1, "QQMusicStreamingExtraArgs not found!", null)

        // Math.random() is in [0, 1), so the suffix is an integer from 0 to 10000; for example
        // fileName "song" with 0.42 gives 4200 and the buffer file "song4200".
        val random = (Math.random() * 10001).toInt()
        val bufferFileName = extra.fileName + "$random"
        val decryptFile = cacheStorage.file(bufferFileName)

        // The path is recorded before any file work, so it is already set even when one of the
        // following steps throws.
        bufferPath = decryptFile.absolutePath

        val parentFile = decryptFile.parentFile
        // A missing parent directory is created on demand, and one that mkdirs cannot create
        // aborts with a DataSourceException.
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
            throw DataSourceException(-1, "failed to mkdirs: $parentFile", null)
        }

        // A leftover file with the same name is removed so the buffer starts out empty.
        if (decryptFile.exists() && !decryptFile.delete()) {
            throw DataSourceException(-1, "failed to delete exist file: $decryptFile", null)
        }
        // A false return from createNewFile is turned into an IOException so that both failure
        // kinds end up wrapped in one DataSourceException carrying the path.
        try {
            val result = decryptFile.createNewFile()
            if (!result) {
                throw IOException("return false")
            }
        } catch (e: IOException) {
            throw DataSourceException(-1, "failed to create decrypt tmp file at: $bufferPath", e)
        }

        // The cache handler is only used here to read the maximum cache size that is handed to the
        // data source.
        val streamingCache = StreamingCacheHandler(context, playerHost, playerHost.source)
        val maxSize = streamingCache.maxCacheSize

        // The data source reads sourceFile and writes into the new buffer file; this component
        // becomes its listener and keeps it to forward later calls.
        val df = EfeDataSource(context, sourceFile.absolutePath, decryptFile.absolutePath, maxSize)
        df.listener = this
        this.dataSource = df

        Logger.debug(TAG, "[createDataSource] create EfeDataSource for path: $sourceFile")

        return df
    }

    private fun deleteDecryptFile() {
        val path = bufferPath
        // The file is removed only when the session does not keep it and a path was recorded; a
        // failed delete is just logged at verbose level.
        if (!streamingPlayer.shouldKeepBufferFile() && path != null) {
            if (!File(path).delete()) {
                Logger.verbose(TAG, "[handleBufferFile] failed to delete decrypt file: $bufferPath")
            }
        }
    }

    override fun onTransferEnd(start: Long, end: Long) {

    }

    override fun onBytesTransferring(start: Long, end: Long) {

    }

    /**
     * Reports the source file, and the buffer file when the session keeps it, as FileOperation
     * entries with code 6, then hands the listener on to a PlayerListener data source.
     */
    override fun setOperationListener(listener: OperationListener) {
        listener.onOperation(FileOperation(sourceFile.absolutePath, 6))
        if (streamingPlayer.shouldKeepBufferFile()) {
            val path = bufferPath
            if (path != null) {
                listener.onOperation(FileOperation(path, 6))
            }
        }
        when (dataSource) {
            is PlayerListener -> (dataSource as PlayerListener).setOperationListener(listener)
            else -> {
            }
        }
    }
}
