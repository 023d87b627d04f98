/*
 * Writes a task's current state to storage under the shared mutex.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import kotlinx.coroutines.sync.withLock

internal suspend fun DownloadDataStoreManager.updateDownloadItemLocked(task: DownloadSongTask, block: (() -> Unit)?) {
    mutex.withLock {
        val entity = buildEntity(task)
        touch(entity)
        dao.updateDownload(entity)
        // Runs after the dao write and still inside the lock, so no other locked update can
        // interleave.
        block?.invoke()
    }
}
