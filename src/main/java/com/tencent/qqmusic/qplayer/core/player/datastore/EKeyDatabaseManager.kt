/*
 * Stores and looks up the eKey recorded for an encrypted audio file path, through a Room DAO taken
 * lazily from the app database. Inserts and deletes share one Mutex, so they never run at the same
 * moment. insertToDB returns before the row is written, because the write is launched on AppScope.
 * getEKey reads on the caller's thread without the lock, so a read made right after an insert may
 * not yet see the new key.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.launch

object EKeyDatabaseManager {
    /**
     * The database is opened on first use, not when the object is loaded.
     */
    private val eKeyDao by lazy { QQMusicDatabase.getDatabase().eKeyDao }
    private val mutex = Mutex()

    @JvmStatic
    fun getEKey(filePath: String?): String? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        return eKeyDao.findEkey(filePath)
    }

    suspend fun delete(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            return
        }
        mutex.withLock {
            eKeyDao.deleteEKey(filePath)
        }
    }

    fun insertToDB(info: AudioStreamEKeyManager.EKeyEncryptFileInfo) {
        val file = info.filePath
        val key = info.eKey
        if (file.isNullOrEmpty() || key.isNullOrEmpty()) {
            return
        }
        // Fire-and-forget: the caller gets no result and is not told if the insert fails.
        AppScope.launch {
            mutex.withLock {
                val data = EKeyAndFilePathEntity(file, key)
                eKeyDao.insertEKey(data)
            }
        }
    }
}
