/*
 * Marks the download records of a list of songs as deleted under the download store's mutex,
 * starting one async update per convertible song in the caller's scope. Each update clears the
 * song's file path and passes its task to the block. Once every update finishes, the callback gets
 * true, or false if an exception reaches the catch.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.withLock

internal suspend fun CoroutineScope.deleteDownloadSongs(
    songs: List<SongInfo>,
    callback: ((Boolean) -> Unit)?,
    block: ((DownloadSongTask) -> Unit)?,
) {
    // The lock is held until every async job completes, so other users of this mutex, such as
    // addDownloadSongToDB, wait for the whole batch.
    with(DownloadDataStoreManager) { mutex.withLock {
        MLog.f("DownloadDataStoreManager", "deleteDownloadSongs size: ${songs.size}")
        val jobList = mutableListOf<Deferred<Unit>>()
        try {
            songs.forEach { song ->
                song.toDownloadTask()?.let { downloadTask ->
                    jobList.add(
                        async {
                            updateDownloadRecord(downloadTask, isDeleted = true) {
                                downloadTask.song.filePath = null
                                block?.invoke(downloadTask)
                            }
                        }
                    )
                }
            }
            // awaitAll rethrows a failure from any job, which sends control to the catch branch.
            jobList.awaitAll()
            callback?.invoke(true)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/datastore/DownloadDataStoreManager\$deleteDownloadSongs\$1",
                "invokeSuspend"
            )
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/datastore/DownloadDataStoreManager\$deleteDownloadSongs\$1",
                "invokeSuspend"
            )
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/datastore/DownloadDataStoreManager\$deleteDownloadSongs\$1",
                "invokeSuspend"
            )
            MLog.i("DownloadDataStoreManager", "deleteDownloadSongs error: $e")
            callback?.invoke(false)
        }
    } }
}
