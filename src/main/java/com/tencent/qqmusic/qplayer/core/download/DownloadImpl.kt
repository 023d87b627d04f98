/*
 * Implements the SDK's DownloadApi by handing each call to DownloadManager,
 * DownloadPermissionHelper or DownloadDataStoreManager, adding logging and thread switching. The
 * two list queries read the data store inside an AppScope coroutine and then call their callback
 * on the main thread, so results always arrive asynchronously. Download, delete, pause, resume and
 * listener calls go straight to DownloadManager. The two canSongDownload overloads answer from
 * different sources, so they can disagree for the same song.
 */
package com.tencent.qqmusic.qplayer.core.download

import androidx.annotation.Keep

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.LogInitTools
import com.tencent.qqmusic.openapisdk.core.download.DownloadApi
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.core.download.DownloadListener
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

@Keep
class DownloadImpl : DownloadApi {

    companion object {
        private const val TAG = "DownloadImpl"
    }

    /**
     * Changes DownloadManager's directory only when LogInitTools reports the path writable.
     * Otherwise it returns false and makes no call, so the current directory stays as it was.
     */
    private fun setDownloadPath(path: String): Boolean {
        val canWrite = LogInitTools.dirCanWrite(path)
        MLog.f(TAG, "setDownloadPath(), path: $path, canWrite: $canWrite")
        if (canWrite) {
            DownloadManager.setDownloadDirPath(path)
            return true
        }
        return false
    }

    override fun canSongDownload(song: SongInfo): Boolean {
        // True only when canDownload is exactly 1; any other value, such as 0 or 2, gives false.
        return song.canDownload == 1
    }

    override fun deleteDownloadSong(song: SongInfo, callback: ((Boolean) -> Unit)?) {
        // Wraps the song in a one-element list, so a single delete goes through the same path and
        // callback as a batch delete.
        deleteDownloadSongList(kotlin.collections.listOf(song), callback)
    }

    override fun deleteDownloadSongList(songs: List<SongInfo>, callback: ((Boolean) -> Unit)?) {
        // An empty list returns at once and reports success to the callback.
        if (songs.isEmpty()) {
            callback?.invoke(true)
            return
        }
        // The callback is passed on unchanged, so when and on which thread it runs depends on
        // DownloadManager.
        DownloadManager.deleteSongs(songs, callback)
    }

    override fun downloadSong(song: SongInfo, quality: Int) {
        // The third argument is always false from this entry point.
        DownloadManager.downloadSong(song, quality, false)
    }

    override fun getDownloadAccessByQuality(song: SongInfo, quality: Int): PayAccessInfo {
        return DownloadPermissionHelper.getDownloadAccess(song, quality)
    }

    override fun getDownloadSongs(callback: (List<SongInfo>) -> Unit) {
        // Uses AppScope.launch, while getDownloadTasks uses launchIO. In both, the callback is
        // switched to Dispatchers.Main, so it runs on the main thread.
        AppScope.launch {
            val songs = DownloadDataStoreManager.getDownloadSongs()
            withContext(Dispatchers.Main) {
                callback(songs)
            }
        }
    }

    override fun getDownloadTasks(callback: (List<DownloadTask>) -> Unit) {
        AppScope.launchIO {
            val tasks = DownloadDataStoreManager.getDownloadTasks()
            withContext(Dispatchers.Main) {
                callback(tasks)
            }
        }
    }

    override fun isSongDownloaded(song: SongInfo): Boolean {
        return DownloadManager.isSongDownloaded(song)
    }

    override fun pause(task: DownloadTask) {
        // Reads task.songInfo for the log before delegating, so the task must carry its song.
        MLog.f(TAG, "pause(), song: ${task.songInfo.songName}")
        DownloadManager.pauseTask(task)
    }

    override fun registerDownloadListener(listener: DownloadListener) {
        // A listener stays registered until the same listener is passed to
        // unregisterDownloadListener.
        DownloadManager.addListener(listener)
    }

    override fun resume(task: DownloadTask) {
        MLog.f(TAG, "resume(), song: ${task.songInfo.songName}, status: ${task.status}")
        DownloadManager.resumeTask(task)
    }

    override fun unregisterDownloadListener(listener: DownloadListener) {
        DownloadManager.removeListener(listener)
    }

    /**
     * This overload checks the given quality through DownloadPermissionHelper and is true only for
     * DownloadError.OK. The overload without a quality asks song.canDownload instead.
     */
    override fun canSongDownload(song: SongInfo, quality: Int): Boolean {
        val downloadAccess = DownloadPermissionHelper.checkSongCanDownload(song, quality)
        return DownloadError.OK == downloadAccess
    }
}
