/*
 * Keeps a bounded, disk-backed cache of streamed songs. When playback hands over a finished buffer
 * file, handleBufferFile decides whether it is worth keeping and checks its md5, and
 * saveBufferFile then moves it into the external "audio_cache" storage under a name built from its
 * quality and flag. The cached paths live in memory as entries, ordered oldest first, and are
 * persisted to SharedPreferences as one separator-joined string; trimCache evicts from the front
 * once the count passes cacheLimit. onCreate must run before any other call: it initialises the
 * lateinit storage, prefs and set, loads entries and then reconciles them with the directory. A
 * broadcast receiver marks song ids as restricted so their later buffers are discarded instead of
 * cached.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.text.TextUtils
import com.tencent.blackkey.backend.frameworks.fingerprint.DeviceInfoManager
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayMediaLocalPathRepo
import com.tencent.blackkey.backend.frameworks.streaming.audio.PlayerTypes
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.crypto.FileEncryptor
import com.tencent.blackkey.backend.frameworks.streaming.audio.error.PlaybackErrorStore
import com.tencent.blackkey.backend.frameworks.streaming.audio.utils.QQMusicService
import com.tencent.blackkey.common.frameworks.moduler.Export
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.utils.combinePaths
import com.tencent.blackkey.common.utils.renameTo
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.component.storage.Storage
import com.tencent.blackkey.component.storage.StoreMode
import com.tencent.blackkey.media.player.CacheFlags
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.component.song.SongId
import com.tencent.component.song.SongQualityUtil
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.config.BroadcastAction
import com.tencent.qqmusic.module.common.file.FileDigest
import com.tencent.qqmusicsdk.utils.BroadcastUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

@Export
class CacheSongManager : IManager {
    /**
     * Maximum number of cache entries kept. A value of zero makes saveBufferFile discard every
     * buffer, and trimCache then drops all entries.
     */
    private var cacheLimit: Int = 0
    private lateinit var cacheStorage: Storage
    private lateinit var prefs: SharedPreferences
    /**
     * Monitor guarding entries and the disk work tied to them. JVM monitors are reentrant, so
     * saveBufferFile can call addEntry, which locks again, while it already holds this lock.
     */
    private val lock = Any()
    /**
     * Paths whose files trimCache must not delete from disk. This set is guarded by its own
     * monitor rather than by lock.
     */
    private val pendingPaths = HashSet<String>()
    /**
     * Cached paths in insertion order, with the oldest at index 0, which is the order trimCache
     * evicts them in. Elements are nullable because parseEntry returns null for a record without a
     * colon.
     */
    private var entries = ArrayList<Entry?>()
    private lateinit var receiver: BroadcastReceiver
    /**
     * In-flight server md5 requests, keyed by target cache path. A new buffer for the same path
     * disposes the old request first, and each request removes itself when it ends.
     */
    internal val disposables: MutableMap<String, Disposable> = Collections.synchronizedMap(HashMap())
    /**
     * Kept in memory only: the set is created empty on every onCreate and filled by the broadcast
     * receiver.
     */
    private lateinit var restrictedSongIds: MutableSet<SongId>

    internal lateinit var modularContext: IModularContext

    override fun onCreate(context: IModularContext) {
        this.modularContext = context
        cacheStorage = context.storage.create(StoreMode.EXTERNAL, "audio_cache")
        prefs = context.rootContext.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE
        )
        restrictedSongIds = Collections.synchronizedSet(HashSet())
        // A stored negative value, for example -3, falls back to DEFAULT_CACHE_LIMIT, giving 20.
        val num = prefs.getInt(CACHE_LIMIT_PREF_KEY, DEFAULT_CACHE_LIMIT)
        cacheLimit = if (num < 0) DEFAULT_CACHE_LIMIT else num
        // Entries must be loaded before syncing, because syncEntriesWithDisk deletes every file in
        // the cache directory that has no entry. Run first, it would wipe the whole cache.
        loadEntries()
        syncEntriesWithDisk()
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Any failure while reading the parcelable list is logged and the broadcast is
                // ignored.
                val keys: List<SongId>? = try {
                    intent.getParcelableArrayListExtra(SONG_KEY_LIST_EXTRA)
                } catch (e1: Throwable) {
                    Logger.debugWithThrowable(TAG, "[onReceive] failed to parse keys from intent!", e1)
                    return
                }
                if (keys == null) {
                    return
                }
                // This only records the ids. Files already cached for these songs stay on disk,
                // but later buffers for them are deleted in handleBufferFile.
                addRestrictedSongs(keys)
            }
        }
        // RECEIVER_NOT_EXPORTED asks Android not to deliver broadcasts from other apps to this
        // receiver; onDestroy unregisters it.
        BroadcastUtils.registerGlobalReceiver(context.rootContext, receiver, IntentFilter(BroadcastAction.ACTION_DELETE_SONG_CACHE), Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy(context: IModularContext) {
        context.rootContext.unregisterReceiver(receiver)
    }

    /**
     * One cache record: when the file was saved and its cache path. Equality and hash use only the
     * path, so addEntry can find and replace an older record for the same file whatever its
     * timestamp. toString gives the exact "timestamp:path" form that saveEntries persists and
     * parseEntry reads back.
     */
    internal class Entry internal constructor(@JvmField internal val timestamp: Long, @JvmField internal val path: String) {

        private fun getTimestamp(): Long {
            return timestamp
        }

        internal fun getPath(): String {
            return path
        }

        override fun toString(): String {
            return "$timestamp:$path"
        }

        override fun equals(other: Any?): Boolean {
            return other is Entry && other.path == path
        }

        override fun hashCode(): Int {
            return path.hashCode()
        }
    }

    private fun setCacheLimit(limit: Int) {
        if (limit < 0) {
            Logger.warnFormatted(TAG, "[setCacheSongNum] invalid num: $limit")
            return
        }
        Logger.debug(TAG, "[setCacheSongNum] num: $limit")
        cacheLimit = limit
        prefs.edit().putInt(CACHE_LIMIT_PREF_KEY, limit).apply()
    }

    /**
     * Re-adding a path moves it to the end, so a replayed song becomes the newest entry and the
     * last to be evicted. Trimming happens inside the lock before the list is persisted, so the
     * saved list never exceeds cacheLimit.
     */
    private fun addEntry(entry: Entry) {
        synchronized(lock) {
            if (entries.contains(entry)) {
                entries.remove(entry)
            }
            entries.add(entry)
            trimCache()
        }
        saveEntries()
    }

    private fun addRestrictedSongs(songIds: List<SongId>) {
        Logger.debug(TAG, "[onRestrictedSongAdded] keys: $songIds")
        restrictedSongIds.addAll(songIds)
    }

    /**
     * Returns true only if the file ends up at destPath, and any existing destination is deleted
     * first. Flags 0, 2 and 3 are a plain rename. Flag 1 passes the file to
     * FileEncryptor.decryptFile with the fingerprint bytes, writing to destPath.tmp, and renames
     * that into place; the tmp file is removed when decryptFile returns false, and an IOException
     * also yields false. Other flags are logged and yield false. An empty destPath throws.
     */
    private fun moveFileTo(file: File, destPath: String, @CacheFlags cryptoMethod: Int): Boolean {
        if (TextUtils.isEmpty(destPath)) {
            throw IllegalArgumentException("destPath is empty!")
        }
        if (!file.exists()) {
            return false
        }
        val destFile = File(destPath)
        if (destFile.exists()) {
            destFile.delete()
        }
        when (cryptoMethod) {
            0, 2, 3 -> return renameTo(
                file,
                destFile
            )
            1 -> {
                try {
                    val tmpPath = "$destPath.tmp"
                    if (FileEncryptor.decryptFile(file.path, tmpPath, fingerprint.toByteArray(Charset.defaultCharset()))) {
                        return renameTo(File(tmpPath), File(destPath))
                    } else {
                        val tmpFile = File(tmpPath)
                        tmpFile.delete()
                        return false
                    }
                } catch (e: IOException) {
                    Logger.infoWithMessage(TAG, e, "[moveFileTo] failed to encryptFile!")
                    return false
                }
            }
            else -> {
                Logger.warnFormatted(TAG, "[moveFileTo] unknown cryptoMethod: $cryptoMethod")
            }
        }
        return false
    }


    /**
     * Checks every SongQuality in declaration order and returns the first whose cache file exists
     * as a regular file, or SongQuality.NULL if none does. Which quality counts as best therefore
     * rests on the enum's order.
     */
    fun findBestQuality(extraArgs: QQMusicStreamingExtraArgs): SongQuality {
        for (quality in ALL_QUALITIES) {
            val path = getCachePath(extraArgs, quality)
            if (TextUtils.isEmpty(path)) {
                continue
            }
            val file = File(path)
            if (file.exists() && file.isFile) {
                return quality
            }
        }
        return SongQuality.NULL
    }


    /**
     * Device uuid, fetched from DeviceInfoManager on every access. Its bytes go to decryptFile for
     * flag-1 files and its hashCode is embedded in their names, so those names only match on a
     * device with the same uuid.
     */
    internal val fingerprint: String
        get() = modularContext.getManager(DeviceInfoManager::class.java).uuid

    // 2 for karaoke songs, 1 for songs that are cached encrypted, 0 otherwise
    @CacheFlags
    private fun getCacheFlag(extraArgs: QQMusicStreamingExtraArgs): Int {
        // Karaoke is checked first, so a paid karaoke song gets flag 2, not 1.
        return when {
            extraArgs.songType == SongType.KSONG -> {
                2
            }
            extraArgs.needPay -> {
                1
            }
            else -> 0
        }
    }

    /**
     * The name is the args' file name for this quality type, plus the fingerprint hash for flag 1,
     * plus the flag as the extension. For key "k", fingerprint hash 77 and flag 1 the result is
     * basePath/k.77.1; with flag 0 it is basePath/k.0.
     */
    fun getCachePath(extraArgs: QQMusicStreamingExtraArgs, quality: SongQuality): String {
        @CacheFlags
        val cacheFlag = getCacheFlag(extraArgs)
        val qualityType = SongQualityUtil.getQualityType(extraArgs.songType, quality)
        val key = QQMusicStreamingExtraArgs.getFileName(extraArgs, qualityType)
        val newKey = if (cacheFlag == 1) {
            "$key.${fingerprint.hashCode()}"
        } else {
            key
        }
        return combinePaths(cacheStorage.basePath, "$newKey.$cacheFlag")
    }

    /**
     * Decides what happens to a finished playback buffer. Every path either deletes the file,
     * moves it into the cache, or hands it to an md5 request whose callbacks later do one of the
     * two.
     */
    fun handleBufferFile(file: File, playArgs: PlayArgs): Unit {
        val songType = SongType.of(playArgs.songTypeValue)
        var songId = SongId(playArgs.songKey, playArgs.songId, songType)
        if (isRestricted(songId)) {
            file.delete()
            Logger.debug(TAG, "[handleBufferFile] this song is restricted! abandon buffer file!")
            return
        }

        // Without streaming extras no cache name can be built, so the buffer is dropped.
        val extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java) ?: run {
            file.delete()
            return
        }

        // A local copy at equal or higher quality makes the buffer redundant. If that copy has a
        // recorded playback error, caching goes ahead anyway.
        val localFileInfo = modularContext.getManager(PlayMediaLocalPathRepo::class.java).getLocalFileInfo(playArgs.uri)

        if (localFileInfo != null) {
            val localQuality = SongQuality.of(localFileInfo.localQuality)
            if (QQMusicStreamingExtraArgs.compare(localQuality, extraArgs.quality) >= 0
                && modularContext.getManager(PlaybackErrorStore::class.java).getError(localFileInfo.localPath, PlayerTypes.QQMusic) == null
            ) {
                Logger.debug(TAG, "[handleBufferFile] local music (%s) exists or higher bitrate (%d) cache exist. Delete this buffer file: %s", localFileInfo.localPath, localFileInfo.localQuality, file.absolutePath)
                file.delete()
                return
            }
        }
        // The same rule applies to an existing cached file: one at the requested quality or
        // higher, with no recorded error, wins over this buffer.
        val bestQuality = findBestQuality(extraArgs)
        if (bestQuality != SongQuality.NULL && QQMusicStreamingExtraArgs.compare(bestQuality, extraArgs.quality) >= 0) {
            val cachePath = getCachePath(extraArgs, bestQuality)
            if (modularContext.getManager(PlaybackErrorStore::class.java).getError(cachePath, PlayerTypes.QQMusic) == null) {
                Logger.debug(TAG, "[handleBufferFile] cache path (%s) with higher bitrate (%s) exist. Delete this buffer file: %s", cachePath, bestQuality, file.absolutePath)
                file.delete()
                return
            }
        }
        // Reconcile and trim before computing the target, so entries match the directory when the
        // new entry is added.
        syncAndTrimCache()
        val path = getCachePath(extraArgs, extraArgs.quality)
        if (TextUtils.isEmpty(path)) {
            file.delete()
            return
        }
        // Cancel any earlier md5 check still running for the same target, so two buffers never
        // race to move into one path.
        disposables[path]?.dispose()
        var streamingServerMd5 = extraArgs.streamingFileServerMd5
        val info = extraArgs.streamingRequest
        // No md5 came with the args but a request exists, so the server md5 is fetched
        // asynchronously and compared with the file there. This branch returns at once; the
        // callbacks later keep or delete the file.
        if (info != null && TextUtils.isEmpty(streamingServerMd5)) {
            val service = QQMusicService
            val disposable = service.requestMD5(info.uri.toString())
                .map(QQMusicService.FileMd5Matcher(file))
                .doFinally { this.disposables.remove(path) }
                .subscribe({ ok: Boolean ->
                    if (ok) {
                        saveBufferFile(file, path, extraArgs, playArgs, songId)
                    } else {
                        file.delete()
                        Logger.verbose(CacheSongManager.TAG, "[handleBufferFile] md5 not match server md5. buffer will not be cached.")
                    }
                }, { throwable: Throwable ->
                    file.delete()
                    Logger.infoWithMessage(CacheSongManager.TAG, throwable, "[handleBufferFile] failed to check md5. buffer will not be cached.")
                })
            disposables[path] = disposable
            return
        }
        // Otherwise compare synchronously, ignoring case, with the md5 supplied in the args.
        val fileMd5 = FileDigest.fileMd5(file)
        if (fileMd5.equals(streamingServerMd5, ignoreCase = true)) {
            saveBufferFile(file, path, extraArgs, playArgs, songId)
        } else {
            file.delete()
            if (info == null) {
                Logger.warnFormatted(TAG, "[handleBufferFile] streamingRequest is null. buffer will not be cached.")
                return
            }
            Logger.verbose(TAG, "[handleBufferFile] md5 not match. buffer will not be cached.")
        }

    }

    /**
     * Holds lock across the move and addEntry, so trimming or syncing cannot delete the new file
     * between the two steps. With cacheLimit 0, or a failed move, the buffer is deleted instead.
     */
    internal fun saveBufferFile(file: File, path: String, extraArgs: QQMusicStreamingExtraArgs, playArgs: PlayArgs, songId: SongId) {
        synchronized(lock) {
            if (cacheLimit > 0 && moveFileTo(file, path, getCacheFlag(extraArgs))) {
                addEntry(Entry(System.currentTimeMillis(), path))
                Logger.debug(TAG, "[handleBufferFile] buffer file saved. path: %s, bitrate: %s, songId: %s", path, extraArgs.quality, songId)
            } else {
                Logger.warnFormatted(TAG, "[handleBufferFile] failed to move bufferFile from %s to %s! This bufferFile will be deleted! buffer bitrate: %s, songId: %s", file.absolutePath, path, extraArgs.quality, songId)
                file.delete()
            }
        }
    }

    fun isRestricted(id: SongId): Boolean {
        return restrictedSongIds.contains(id)
    }

    /**
     * Only flag-1 names depend on the device. A name ending in ".1" passes only if it contains
     * ".<fingerprint hash>.", the form getCachePath builds; every other non-empty name passes.
     */
    fun isValidCache(fileName: String?): Boolean {
        if (TextUtils.isEmpty(fileName)) {
            Logger.verbose(TAG, "[isValidCache] empty fileName!")
            return false
        }
        return if (!fileName!!.endsWith(".1")) {
            true
        } else fileName.contains(".${fingerprint.hashCode()}.")
    }

    // Syncs and trims under one hold of the lock, so no save or eviction runs in between.
    internal fun syncAndTrimCache() {
        synchronized(lock) {
            syncEntriesWithDisk()
            trimCache()
        }
    }

    // Deletes cache files that have no entry and drops entries whose file is gone.
    internal fun syncEntriesWithDisk() {
        // Works in two passes under lock. First, each file in the cache directory whose path
        // matches no entry is deleted, and the rest are collected. Then each entry whose path was
        // not collected is removed. A missing or empty directory returns early without touching
        // entries.
        synchronized(lock) {
            val paths = ArrayList<String?>()
            val dir = File(cacheStorage.basePath)
            if (!dir.exists() || !dir.isDirectory) {
                return
            }
            val files = dir.listFiles()
            if (files == null || files.size == 0) {
                return
            }
            for (cacheFile in files) {
                if (cacheFile == null) {
                    continue
                }
                if (!cacheFile.exists()) {
                    continue
                }
                val path = cacheFile.path
                if (TextUtils.isEmpty(path)) {
                    continue
                }
                var exist = false
                for (entry in entries) {
                    if (path == entry!!.path) {
                        exist = true
                    }
                }
                if (!exist) {
                    cacheFile.delete()
                    continue
                }
                paths.add(path)
            }
            var i = 0
            // After removeAt, the next element shifts into slot i, so i-- followed by i++
            // re-examines the same index. With entries [a,b,c] and only c on disk: a is removed
            // and i stays 0, b is removed and i stays 0, and c is kept.
            while (i >= 0 && i < entries.size) {
                if (!paths.contains(entries[i]!!.path)) {
                    entries.removeAt(i)
                    i--
                }
                i++
            }
        }
    }


    /**
     * This is a substring test, not a prefix test: any path containing the base path anywhere
     * counts.
     */
    fun isInCacheDir(path: String?): Boolean {
        return path != null && path.contains(cacheStorage.basePath)
    }

    /**
     * Both callers shown here hold lock. Removes the oldest entries until the size equals
     * cacheLimit; for example, 23 entries with a limit of 20 evicts the first three. A pending
     * path's file is left on disk even though its entry is dropped.
     */
    internal fun trimCache() {
        if (entries.size <= cacheLimit) return
        var toRemove = entries.size - cacheLimit

        while (toRemove > 0) {
            val entry = entries.removeAt(0)
            if (entry != null && !isPending(entry.getPath())) {
                val cacheFile = File(entry.getPath())
                if (cacheFile.exists()) {
                    cacheFile.delete()
                }
            }
            toRemove--
        }
    }

    private fun updateCacheLimitIfNotSet(limit: Int) {
        if (limit <= 0) {
            Logger.verbose(TAG, "[updateCacheSongNumIfNotSet] invalid num: $limit")
            return
        }
        if (prefs.getInt(CACHE_LIMIT_PREF_KEY, -1) == -1
            || !prefs.getBoolean(CACHE_LIMIT_SET_BY_USER_KEY, false)
        ) {
            setCacheLimit(limit)
        }
    }

    @CacheFlags
    private fun parseIntOrZero(name: String): Int {
        val ext = org.apache.commons.io.FilenameUtils.getExtension(name) ?: return 0
        return try {
            ext.toInt()
        } catch (e: NumberFormatException) {
            0
        }

    }

    /**
     * Splits the stored string on ENTRY_SEPARATOR and skips empty pieces, such as the one after
     * the trailing separator that saveEntries writes. A last piece without a separator is still
     * parsed, so "5:/a@;6:/b@;" and "5:/a@;6:/b" both give two entries. Results are appended to
     * the existing list.
     */
    private fun loadEntries() {
        synchronized(lock) {
            var data = prefs.getString(PREFS_KEY_ENTRIES, "")!!
            var index: Int
            while ((data.indexOf(ENTRY_SEPARATOR).also { index = it }) != -1) {
                val entryStr = data.substring(0, index)
                if (entryStr.isNotEmpty()) {
                    entries.add(parseEntry(entryStr))
                }
                data = data.substring(index + ENTRY_SEPARATOR.length)
            }
            if (data.isNotEmpty()) {
                entries.add(parseEntry(data))
            }
        }
    }

    private fun addPending(path: String?) {
        if (TextUtils.isEmpty(path)) return
        synchronized(pendingPaths) { pendingPaths.add(path!!) }
    }

    private fun cleanCacheDir() {
        synchronized(lock) {
            entries = ArrayList()
            val dir = File(cacheStorage.basePath)
            if (!dir.exists() || !dir.isDirectory) {
                return
            }
            val files = dir.listFiles()
            if (files == null || files.size == 0) {
                return
            }

            for (file in files) {
                if (file == null) {
                    continue
                }
                if (!file.exists()) {
                    continue
                }
                val path = file.path
                if ("" == path || isPending(path)) {
                    continue
                }
                file.delete()
            }
        }
        saveEntries()
    }

    private fun removePending(path: String?) {
        if (TextUtils.isEmpty(path)) return
        synchronized(pendingPaths) { pendingPaths.remove(path) }
    }

    /**
     * Rewrites the whole list each time, writing each non-null entry followed by the separator.
     * SharedPreferences.apply() writes to disk asynchronously.
     */
    private fun saveEntries() {
        synchronized(lock) {
            val builder = StringBuilder("")
            for (i in entries.indices) {
                val entry = entries[i]
                if (entry != null) {
                    builder.append(entry.toString())
                    builder.append(ENTRY_SEPARATOR)
                }
            }
            val data = builder.toString()
            prefs.edit().apply {
                putString(PREFS_KEY_ENTRIES, data)
                apply()
            }
        }
    }

    /**
     * trimCache consults this before deleting a file.
     */
    private fun isPending(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) return false
        synchronized(pendingPaths) {
            return pendingPaths.contains(path)
        }
    }

    private fun writeEntriesString(data: String) {
        prefs.edit().apply {
            putString(PREFS_KEY_ENTRIES, data)
            apply()
        }
    }

    private fun readEntriesString(): String? {
        return prefs.getString(PREFS_KEY_ENTRIES, "")
    }

    private fun noop() {}

    private fun removeEntriesFor(path: String?) {
        synchronized(lock) {
            if (path != null) {
                entries.removeAll { path == it!!.path }
            }
        }
        saveEntries()
    }

    /**
     * Splits at the first colon, so the path may itself contain colons. Input with no colon gives
     * null, and a non-numeric timestamp throws NumberFormatException to the caller, which is
     * loadEntries during onCreate.
     */
    private fun parseEntry(data: String?): Entry? {
        val index = data!!.indexOf(":")
        if (index == -1) return null
        val timestamp = java.lang.Long.parseLong(data.substring(0, index))
        val path = data.substring(index + 1)
        return Entry(timestamp, path)
    }

    /** Forgets the md5 request of a cache path once it has ended. */
    internal class RemoveDisposableAction(private val manager: CacheSongManager, private val path: String) : Action {
        override fun run() {
            manager.disposables.remove(path)
        }
    }

    /** Saves the buffer when its md5 matched the server's, else drops it. */
    internal class Md5CheckCallback(private val manager: CacheSongManager, private val file: File, private val path: String,
                                    private val extraArgs: QQMusicStreamingExtraArgs, private val playArgs: PlayArgs, private val songId: SongId) : Consumer<Boolean> {
        /**
         * Same outcome as the success lambda in handleBufferFile. A match moves the buffer into
         * the cache through saveBufferFile, which takes the manager's lock.
         */
        override fun accept(ok: Boolean) {
            if (ok) {
                manager.saveBufferFile(file, path, extraArgs, playArgs, songId)
            } else {
                file.delete()
                Logger.verbose(TAG, "[handleBufferFile] md5 not match server md5. buffer will not be cached.")
            }
        }
    }

    /** A failed md5 request drops the buffer. */
    internal class Md5ErrorCallback(private val manager: CacheSongManager, private val file: File) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            file.delete()
            Logger.infoWithMessage(TAG, throwable, "[handleBufferFile] failed to check md5. buffer will not be cached.")
        }
    }

    companion object {
        private const val SONG_KEY_LIST_EXTRA = "KEY_SONGKEY_LIST"
        /**
         * Used when the pref is missing or negative.
         */
        private const val DEFAULT_CACHE_LIMIT = 20
        private const val CACHE_LIMIT_PREF_KEY = "SP_KEY_CACHE_LIMIT"
        private const val CACHE_LIMIT_SET_BY_USER_KEY = "SP_KEY_CACHE_LIMIT_SET_BY_USER"
        private const val TAG = "CacheSongManager"
        /**
         * Must not appear inside a cache path, or loadEntries would split one entry into two.
         */
        private const val ENTRY_SEPARATOR = "@;"
        /**
         * One preferences file holds both the limit and the serialized entries.
         */
        private const val PREFS_NAME = "lastplaysong"
        private const val PREFS_KEY_ENTRIES = "lastplaysongdatas"
        /**
         * The declaration order of SongQuality decides findBestQuality's result.
         */
        private val ALL_QUALITIES = SongQuality.values().toList()
    }
}
