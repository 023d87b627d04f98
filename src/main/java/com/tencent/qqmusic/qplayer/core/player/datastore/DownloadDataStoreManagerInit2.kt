/*
 * Sets stored download tasks to the paused status at startup, then marks the manager as
 * initialised. The task list is read before the mutex is taken, and each listed task is changed,
 * touched and written through dao while holding the lock.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.sync.withLock

internal suspend fun DownloadDataStoreManager.loadPausedDownloads() {
    val downloads = queryAll(false)
    mutex.withLock {
        for (downloadEntity in downloads) {
            // Tasks in status 1, 6 or 2 are left as they are; every other task is set to 6 (paused).
            if (downloadEntity.downloadStatus == 1 || downloadEntity.downloadStatus == 6 || downloadEntity.downloadStatus == 2) {
                continue
            }
            downloadEntity.downloadStatus = 6
            MLog.f("DownloadDataStoreManager", "init, update task: [${downloadEntity.song.songName}] to pause state")
            touch(downloadEntity)
            // The task is touched before the dao write, so the stored row includes whatever touch
            // sets on it.
            dao.updateDownload(downloadEntity)
            queryAll(false)
        }
    }
    // Set after the lock is released, even when the list was empty or no task needed changing.
    inited = true
}
