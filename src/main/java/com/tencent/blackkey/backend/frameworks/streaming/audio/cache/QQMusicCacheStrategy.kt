/*
 * Implements the player's CacheManager: getEntry finds a playable file, save decides whether a
 * finished buffer file is kept, and contains, saveRange, getCachedLength and clear handle a "first
 * piece" preload. getEntry tries a local-path strategy and then a cache-path strategy, strict when
 * a quality is requested and loose otherwise. It then rejects restricted songs and cache names
 * without the current fingerprint. save deletes the buffer when a copy of equal or better quality
 * already exists without a recorded playback error, and otherwise checks its md5 before handing it
 * to CacheSongManager. The preload methods share FirstPieceCacheManager's preloadFile and
 * preloadIndex, and contains changes them only while holding preloadLock.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.content.Context
import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadRequest
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayMediaLocalPathRepo
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayerTypes
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.config.AudioStreamingConfig
import com.tencent.blackkey.backend.frameworks.streaming.audio.crypto.EncryptTypes
import com.tencent.blackkey.backend.frameworks.streaming.audio.error.PlaybackErrorStore
import com.tencent.blackkey.backend.frameworks.streaming.audio.path.CacheFileLoadStrategy
import com.tencent.blackkey.backend.frameworks.streaming.audio.path.CachePathLooseLoadStrategy
import com.tencent.blackkey.backend.frameworks.streaming.audio.path.LocalPathLooseLoadStrategy
import com.tencent.blackkey.backend.frameworks.streaming.audio.path.LocalPathStrictLoadStrategy
import com.tencent.blackkey.backend.frameworks.streaming.audio.path.PathLoadStrategy
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry
import com.tencent.blackkey.backend.frameworks.streaming.audio.utils.QQMusicService
import com.tencent.blackkey.common.frameworks.config.IConfigManager
import com.tencent.blackkey.common.frameworks.runtime.modularContext
import com.tencent.blackkey.common.utils.combinePaths
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.blackkey.media.player.cache.CacheEntry
import com.tencent.blackkey.media.player.cache.CacheManager
import com.tencent.blackkey.media.player.exceptions.StreamSourceException
import com.tencent.component.song.SongId
import com.tencent.component.song.SongQualityUtil
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.module.common.file.FileDigest
import java.io.File
import java.io.IOException

class QQMusicCacheStrategy(private val context: Context) : CacheManager {

    /**
     * Fetched once at construction and shared by the preload methods; clear and contains both read
     * and change its preloadFile and preloadIndex state.
     */
    private val pieceManager: FirstPieceCacheManager = context.modularContext().getManager(FirstPieceCacheManager::class.java)

    /**
     * Returns null when neither strategy finds a path, when the song is restricted, or when the
     * file fails a validity check; otherwise it wraps the path in a QQMusicCacheFile that reports
     * the quality the strategy found.
     */
    override fun getEntry(playArgs: PlayArgs, checkLocal: Boolean): CacheEntry? {
        // The extra is required here; `!!` throws if the play args carry no
        // QQMusicStreamingExtraArgs.
        val extra = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java)!!
        val quality = extra.quality
        // SongQuality.NULL means no specific quality was asked for, so the loose strategies are
        // used and may return whatever quality they find.
        val strict = quality != SongQuality.NULL

        Logger.debug("PlayPathLoader", "[getPlayFilePath] getPlayFilePath enter. songId: %d, bitrate: %s, strict: %b",
                playArgs.songId, extra.quality, strict)

        val localPathLoadStrategy: PathLoadStrategy
        val cachePathLoadStrategy: PathLoadStrategy
        if (strict) {
            Logger.debug("PlayPathLoader", "[getPlayFilePath] use strict strategy")

            localPathLoadStrategy = LocalPathStrictLoadStrategy()
            cachePathLoadStrategy = CacheFileLoadStrategy()
        } else {
            Logger.debug("PlayPathLoader", "[getPlayFilePath] use loose strategy")

            localPathLoadStrategy = LocalPathLooseLoadStrategy()
            cachePathLoadStrategy = CachePathLooseLoadStrategy()
        }

        // The local path wins; the cache strategy is only consulted when the local strategy
        // returns null.
        var playPath = localPathLoadStrategy.load(context, playArgs, quality, checkLocal)

        when {
            playPath != null ->
                Logger.debug("PlayPathLoader", "[getPlayFilePath] got local path: %s, quality: %s", playPath.path, playPath.quality)
            else -> {
                playPath = cachePathLoadStrategy.load(context, playArgs, quality, checkLocal)
                when {
                    playPath == null -> Logger.debug("PlayPathLoader", "[getPlayFilePath] no local path and cache path!")
                    else ->
                        Logger.debug("PlayPathLoader", "[getPlayFilePath] got cache path: %s, quality: %s", playPath.path, playPath.quality)
                }
            }
        }

        if (playPath == null) {
            return null
        }

        val songManager = context.modularContext().getManager(CacheSongManager::class.java)

        // The same SongId construction is used in save, so the restriction check sees the same key
        // in both places.
        val id = SongId(playArgs.songKey, playArgs.songId, SongType.of(playArgs.songTypeValue))
        // A restricted song has its file deleted, whether the strategy found a local path or a
        // cache path, and is reported as having no cache.
        if (songManager.isRestricted(id)) {
            Logger.debug("QQMusicCacheStrategy", "[findCacheFile] this song is restricted! delete if exists and return no cache!")
            File(playPath.path).delete()
            return null
        }

        var isValid = true
        val fileName = playPath.path
        if (TextUtils.isEmpty(fileName)) {
            Logger.verbose("CacheSongManager", "[isValidCache] empty fileName!")
            isValid = false
        } else if (fileName.endsWith(".1")) {
            isValid = fileName.contains("." + songManager.fingerprint.hashCode() + ".")
        }

        if (!isValid) {
            Logger.debug("QQMusicCacheStrategy", "[findCacheFile] this cache is not valid!")
            return null
        }

        // The encryption type is derived from the file name, and the wrapper's own isValid check
        // makes the final decision.
        val cacheFile = QQMusicCacheFile(File(playPath.path), EncryptTypes.getEncryptTypeFromName(playPath.path), playPath.quality)
        return when {
            cacheFile.isValid -> cacheFile
            else -> {
                Logger.verbose("QQMusicCacheStrategy", "[findCacheFile] cache not valid!")
                null
            }
        }
    }

    /**
     * A positive preloadIndex marks a running preload download, so there is nothing to cancel when
     * it is zero or below.
     */
    override fun clear() {
        if (pieceManager.preloadIndex > 0) {
            pieceManager.cancelPreLoad()
        }
    }

    /**
     * Each early return deletes the buffer file; it survives only if saveBufferFile or the async
     * md5 callback keeps it.
     */
    override fun save(playArgs: PlayArgs, file: File) {
        val songManager = context.modularContext().getManager(CacheSongManager::class.java)

        val id = SongId(playArgs.songKey, playArgs.songId, SongType.of(playArgs.songTypeValue))
        if (songManager.isRestricted(id)) {
            file.delete()
            Logger.debug("CacheSongManager", "[handleBufferFile] this song is restricted! abandon buffer file!")
            return
        }

        // Without the streaming extra there is no quality or md5 to check against, so the buffer
        // is discarded.
        val extra = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java) ?: run {
            file.delete()
            return
        }

        val desireQuality = extra.quality
        val streamingFileServerMd5 = extra.streamingFileServerMd5

        val localFileInfo = songManager.modularContext.getManager(PlayMediaLocalPathRepo::class.java).getLocalFileInfo(playArgs.uri)
        // A compare result of at least zero means the local file's quality is at least the desired
        // one. It only blocks caching if the error store has no error for that local path, so a
        // local file that failed playback lets the buffer be cached.
        if (localFileInfo != null && QQMusicStreamingExtraArgs.compare(SongQuality.of(localFileInfo.localQuality), desireQuality) >= 0) {
            val errorStore = songManager.modularContext.getManager(PlaybackErrorStore::class.java)
            if (errorStore.getError(localFileInfo.localPath, PlayerTypes.QQMusic) == null) {
                Logger.debug("CacheSongManager", "[handleBufferFile] local music (%s) exists or higher bitrate (%d) cache exist. Delete this buffer file: %s",
                        localFileInfo.localPath, localFileInfo.localQuality, file.absolutePath)
                file.delete()
                return
            }
        }

        // The same rule applies to the best existing cache entry; NULL means no cache exists, so
        // this check is skipped.
        val cacheQuality = songManager.findBestQuality(extra)
        if (cacheQuality != SongQuality.NULL && QQMusicStreamingExtraArgs.compare(cacheQuality, desireQuality) >= 0) {
            val cachePath = songManager.getCachePath(extra, cacheQuality)
            val errorStore = songManager.modularContext.getManager(PlaybackErrorStore::class.java)
            if (errorStore.getError(cachePath, PlayerTypes.QQMusic) == null) {
                Logger.debug("CacheSongManager", "[handleBufferFile] cache path (%s) with higher bitrate (%s) exist. Delete this buffer file: %s",
                        cachePath, cacheQuality, file.absolutePath)
                file.delete()
                return
            }
        }

        // The cache is synced and trimmed before the new entry's path is computed.
        songManager.syncAndTrimCache()

        val cachePath = songManager.getCachePath(extra, desireQuality)
        if (TextUtils.isEmpty(cachePath)) {
            file.delete()
            return
        }

        // Any md5 check still pending for this path is disposed, so an earlier request cannot
        // finish and save an older buffer to the same path.
        val disposable = songManager.disposables[cachePath]
        disposable?.dispose()

        val streamingRequest = extra.streamingRequest
        // When an md5 is already known, or there is no request to fetch one with, the check runs
        // synchronously; the comparison ignores letter case.
        if (streamingRequest == null || !TextUtils.isEmpty(streamingFileServerMd5)) {
            val fileMd5 = FileDigest.fileMd5(file)
            if (fileMd5.equals(streamingFileServerMd5, ignoreCase = true)) {
                songManager.saveBufferFile(file, cachePath, extra, playArgs, id)
            } else {
                file.delete()
                if (streamingRequest == null) {
                    Logger.warnFormatted("CacheSongManager", "[handleBufferFile] streamingRequest is null. buffer will not be cached.")
                } else {
                    Logger.verbose("CacheSongManager", "[handleBufferFile] md5 not match. buffer will not be cached.")
                }
            }
        } else {
            // No md5 from the server yet: fetch it and check the buffer file against it
            val matcher = QQMusicService.FileMd5Matcher(file)
            // The md5 request's result is passed through the matcher. doFinally removes the
            // disposable stored under cachePath, and the callbacks either save the buffer or
            // delete it.
            val md5Request = QQMusicService.requestMD5(streamingRequest.uri.toString())
                    .map(matcher)
                    .doFinally(CacheSongManager.RemoveDisposableAction(songManager, cachePath))
                    .subscribe(CacheSongManager.Md5CheckCallback(songManager, file, cachePath, extra, playArgs, id), CacheSongManager.Md5ErrorCallback(songManager, file))
            songManager.disposables.put(cachePath, md5Request)
        }
    }

    /**
     * Despite its name, this starts a first-piece preload for the song rather than only looking
     * one up. The whole body runs under preloadLock, so preload state changes one call at a time.
     */
    override fun contains(playArgs: PlayArgs): Boolean {
        synchronized(pieceManager.preloadLock) {
            val fileName = FirstPieceCacheManager.getFirstPieceFileName(playArgs)
            var savePath: String? = null
            // savePath stays null when no first-piece file name can be derived for these args.
            fileName?.let { savePath = combinePaths(pieceManager.storageDir.basePath, it) }

            if (savePath == null) {
                Logger.warnFormatted("AudioFirstPieceManager", "[startPreLoad] can't get preload file save path!")
            } else if (pieceManager.preloadFile?.absolutePath == savePath) {
                Logger.debug("AudioFirstPieceManager", "[startPreLoad] same preload file. skip this.")
            } else {
                // Only one preload runs at a time, so a running one is cancelled before the new
                // one starts.
                if (pieceManager.preloadIndex > 0) {
                    Logger.debug("AudioFirstPieceManager", "[startPreLoad] cancel current preload :" + pieceManager.preloadFile)
                    pieceManager.cancelPreLoad()
                } else {
                    Logger.debug("AudioFirstPieceManager", "[startPreLoad] start preload. song: $playArgs")
                }

                // The previous preload file is deleted and unset, so stale partial data is not
                // kept.
                if (pieceManager.preloadFile != null && pieceManager.preloadFile!!.exists()) {
                    pieceManager.preloadFile!!.delete()
                    pieceManager.preloadFile = null
                }

                val preloadFile = File(savePath!!)

                //创建文件
                if (preloadFile.exists()) {
                    preloadFile.delete()
                }
                try {
                    preloadFile.createNewFile()
                } catch (e: IOException) {
                    Logger.warnWithArgs("AudioFirstPieceManager", e, "[startPreLoad] failed to create preload file: " + preloadFile.absolutePath)
                }

                // The new file may be filled from the cached first piece here; its length then
                // becomes the start of the download range below.
                pieceManager.getFirstPieceFromCache(preloadFile, playArgs)
                pieceManager.preloadFile = preloadFile

                try {
                    val dataSourceInfo = ProviderRegistry.createProvider(playArgs.source).openStream(playArgs)
                    val request = DownloadRequest(dataSourceInfo.uri.toString())

                    val extra = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java)!!
                    val quality = extra.quality
                    var bitrate = SongQualityUtil.getBitrateFromQuality(extra.songType, quality)

                    // A quality that maps to a bitrate of 0 falls back to 700.
                    if (bitrate == 0) {
                        Logger.debug("AudioFirstPieceManager", "[getPreloadSize] change bitRate to 700")
                        bitrate = 700
                    }

                    val config = pieceManager.context.getManager(IConfigManager::class.java).getConfig(AudioStreamingConfig::class.java, "")
                    // Preload length defaults to 30 seconds when the config is missing or its
                    // value is zero or negative.
                    var second = config?.preloadSeconds ?: 30
                    if (second <= 0) {
                        second = 30
                    }

                    // The size uses integer arithmetic: a bitrate of 320 over 30 seconds gives 320
                    // / 8 * 30 * 1024 = 1,228,800 bytes. The 700 fallback gives 87 * 30 * 1024 =
                    // 2,672,640 bytes. It is never less than 100 * 1024 = 102,400.
                    val size_ = bitrate / 8 * second * 1024
                    val size = Math.max(100 * 1024L, size_.toLong())

                    // The range resumes from what the file already holds and runs up to the
                    // computed size.
                    request.putHeader("Range", "bytes=" + preloadFile.length() + "-" + size)
                    request.resumable = true
                    request.priority = 1

                    // The returned download index becomes preloadIndex; a positive value is what
                    // clear treats as an active preload.
                    pieceManager.preloadIndex = pieceManager.downloadService.startDownload(request, savePath, pieceManager.preLoadCallback)
                } catch (e: StreamSourceException) {
                    // A provider failure is logged and the preload file is unset so a later call
                    // can start it again; the method still returns true.
                    Logger.error("AudioFirstPieceManager", "[startDownload] failed!", e)
                    pieceManager.preloadFile = null
                }


                Logger.debug("AudioFirstPieceManager", "[startPreLoad] started. save path: $savePath")
            }

            // True is returned on every path, including when no save path could be built or the
            // download failed to start.
            return true
        }
    }

    /**
     * Returns false when the file is missing or shorter than the piece to store, or when no key
     * can be built; otherwise the result comes from addNewFirstPiece.
     */
    override fun saveRange(playArgs: PlayArgs, file: File, totalLength: Long, sizeToSave: Long): Boolean {
        if (!file.exists() || file.length() < sizeToSave) {
            return false
        }

        val key = FirstPieceCacheManager.getFirstPieceFileName(playArgs)
        if (key == null) {
            Logger.warnFormatted("AudioFirstPieceManager", "[addFirstPieceToCache] can't get first piece name!")
            return false
        }

        Logger.debug("AudioFirstPieceManager", "[addFirstPieceToCache]  playArgs = [$playArgs]. file = [$file]. totalLength = [$totalLength]. firstPieceSize = [$sizeToSave]. key = [$key].")
        return pieceManager.addNewFirstPiece(file, key, totalLength, sizeToSave)
    }

    /**
     * Returns the length getFirstPieceFromCache reports for this song's first piece, which it may
     * write to outputFile.
     */
    override fun getCachedLength(playArgs: PlayArgs, outputFile: File): Long {
        return pieceManager.getFirstPieceFromCache(outputFile, playArgs)
    }

    companion object {
        private const val LOG_TAG = "QQMusicCacheStrategy"
    }
}
