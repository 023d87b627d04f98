/*
 * Inserts an entity built from the download task into the DAO while holding the shared mutex, then
 * runs the optional block still under that lock.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.core.download.DownloadSongTask
import kotlinx.coroutines.sync.withLock

internal suspend fun DownloadDataStoreManager.addDownloadSongToDB(
    task: DownloadSongTask,
    block: (() -> Unit)? = null,
) {
    mutex.withLock {
        val downloadEntity = buildEntity(task)
        touch(downloadEntity)
        dao.insertDownload(downloadEntity)
        block?.invoke()
    }
}
