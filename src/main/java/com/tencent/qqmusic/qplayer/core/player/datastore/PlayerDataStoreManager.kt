/*
 * Saves and restores the player's last play state and play list through the Room database, but
 * only when the main special-need interface's config enables storing. The store and clear
 * operations start coroutines through AppScope.launchIO and return right away, so callers never
 * wait for the write. The read operations pass their results to callbacks run inside their
 * launched coroutine, and return that Job. One Mutex is shared by clearing, player-state reads,
 * state writes and song writes, so their DAO calls never interleave.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayerModuleFunctionConfigParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity
import com.tencent.qqmusiccommon.room.entity.toSongInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object PlayerDataStoreManager {

    private const val TAG = "LastSongListManager"


    /**
     * Held for the whole of each DAO sequence it guards, so none of those operations runs its DAO
     * calls at the same time as another.
     */
    private val mutex = Mutex()

    /**
     * 直接清除所有播放列表数据
     */
    fun clearAllPlayListData() = AppScope.launchIO {
        QLog.i(TAG, "[clearAllPlayListData]")
        // Both tables are cleared under one lock, so a queued store cannot write between the song
        // deletion and the player-state deletion.
        mutex.withLock {
            QQMusicDatabase.getDatabase().qQMusicSongDao.clearAllData()
            QQMusicDatabase.getDatabase().qQMusicPlayerDao.deleteAll()
        }
    }

    fun getCurrentPlayerState(): PlayerStateEntity {
        val currentSongInfo = MusicPlayerHelper.getInstance().curSong
        // With no current song, the stored id falls back to 0L.
        val currentSongId = currentSongInfo?.songId ?: 0L

        val mode = MusicPlayerHelper.getInstance().playMode
        // 随机播放模式下才记录随机列表
        val shuffleList = if (mode == 105) {
            MusicPlayerHelper.getInstance()
                .shufflePlayList
                .joinToString(separator = ", ")
        } else {
            ""
        }

        val playListType = MusicPlayerHelper.getInstance().playListType
        val time = MusicPlayerHelper.getInstance().playListTime
        return PlayerStateEntity(
            currentSongId,
            mode,
            shuffleList,
            playListType,
            time
        )
    }

    /**
     * 读取上一次保存的全部播放列表数据。
     */
    fun getLastAllSong(block: ((List<SongInfo>) -> Unit)): Job {
        return AppScope.launchIO {
            QLog.i(TAG, "[getLastAllSong] enter")
            val allSongEntityList = QQMusicDatabase.getDatabase().qQMusicSongDao.getAllSongs()
            QLog.i(TAG, "[getLastAllSong] get list size ${allSongEntityList.size}")
            // Entities whose conversion returns null are dropped, so the callback list can be
            // shorter than the logged size.
            val allSongList = allSongEntityList.mapNotNull {
                it.toSongInfo()
            }
            // The callback runs on the launched coroutine, not on the caller's thread.
            block(allSongList)
        }
    }

    /**
     * 读取上一次保存的部分播放列表。
     */
    private suspend fun getLastPlayListByLimit(songId: Long, limitSize: Int): List<SongInfo> {
        return withContext(Dispatchers.IO) {
            // 如果未传入要恢复的长度值，默认全部恢复
            val restoreLimitSize: Int = if (limitSize <= 0) Integer.MAX_VALUE else limitSize
            val lastPlayList = QQMusicDatabase.getDatabase()
                .recentPlayDao
                .getSongsAround(
                    songId,
                    restoreLimitSize
                )
                .map { it.toSongInfo() }
            QLog.i(
                TAG,
                "[getLastPlayListByLimit] get list size: ${lastPlayList.size},"
                        + " songId: $songId, limitSize: $limitSize"
            )
            /**
             * 标记歌曲来源为 "RestorePlaylist"（恢复播放列表）。
             */
            lastPlayList.onEach {
                // onEach returns the same list, so these marked songs are the result of
                // withContext; each song gets a timestamp read at the moment it is marked.
                it.songMark = SongInfo.SongMark(
                    null,
                    null,
                    null,
                    System.currentTimeMillis(),
                    "RestorePlaylist"
                )
            }
        }
    }

    /**
     * 读取上一次保存的部分播放列表。
     */
    fun getLastPlayListByLimit(
        songId: Long,
        block: ((List<SongInfo>) -> Unit)
    ): Job {
        // Reads the limit and the list in one IO coroutine, then hands the list to the callback
        // there.
        return AppScope.launchIO {
            val limitSize = getLimitSize()
            val lastPlayList = getLastPlayListByLimit(songId, limitSize)
            block.invoke(lastPlayList)
        }
    }

    /**
     * 读取上一个存储的播放状态。
     */
    fun getLastPlayerState(
        block: ((PlayerStateEntity?) -> Unit),
    ): Job {
        return getLastPlayerStateInternal(block)
    }

    /**
     * 读取上一个存储的播放状态。
     */
    private inline fun getLastPlayerStateInternal(crossinline block: ((PlayerStateEntity?) -> Unit)): Job {
        return AppScope.launchIO {
            QLog.i(TAG, "[getLastPlayerStateInternal]")
            // The callback runs while the mutex is held, so pending stores and clears wait until
            // it returns.
            mutex.withLock {
                val lastPlayerState =
                    QQMusicDatabase.getDatabase().qQMusicPlayerDao.getAll().firstOrNull()
                QLog.i(TAG, "[getLastPlayerState] get last player state is  $lastPlayerState")
                block(lastPlayerState)
            }
        }
    }

    /**
     *  获取限制大小
     */
    private suspend fun getLimitSize(): Int {
        // -1 is returned when the key is absent, which the private list reader treats as no limit.
        return SimpleMMKV.mmkv.getInt(
            "KEY_LIMIT_LAST_PLAYLIST_SIZE",
            -1
        )
    }

    /**
     * 是否需要保存播放状态与播放列表
     */
    private fun isNeedStore(): Boolean {
        // Returns false when either the interface or its config is missing, so nothing is stored
        // until both exist and the flag is set.
        val specialNeedInterface: ISDKSpecialNeedInterface =
            PlayerManagerImpl.mainSpecialNeedInterface ?: return false
        val configParam: PlayerModuleFunctionConfigParam =
            specialNeedInterface.getFunctionConfig() ?: return false
        return configParam.storeLastPlayListEnabled
    }

    private var lastPosition = 0
    private var lastListSize = 0

    /**
     * 存储播放状态，不会立即保存
     */
    fun setLastPlayerState(entity: PlayerStateEntity) {
        if (!isNeedStore()) {
            QLog.i(TAG, "[setLastPlayerState] not need to save")
            return
        }
        lastPosition = entity.playMode
        lastListSize = entity.getShuffleListIntegers().size
        // The insert happens later on an IO coroutine, so the method returns before it and its
        // success is only logged.
        AppScope.launchIO {
            mutex.withLock {
                QLog.i(TAG, "[saveLastPlayerState] is $entity")
                val isSuccess = QQMusicDatabase.getDatabase().qQMusicPlayerDao.insert(entity)
                QLog.i(TAG, "[saveLastPlayerState] is success $isSuccess")
            }
        }
    }

    /**
     * 存储播放列表，不会立即保存
     */
    fun storePlayList(list: List<SongInfo>) {
        if (!isNeedStore()) {
            QLog.i(TAG, "[storePlayList] not need to save")
            return
        }
        // The size is read now for logging, while the list itself is converted inside the
        // coroutine after this method returns.
        val size = list.size
        AppScope.launchIO {
            mutex.withLock {
                QLog.v(TAG, "[storePlayList] enter")
                QLog.i(TAG, "[storePlayList] current size $size")
                // Songs for which SongEntity.fromSong returns null are left out of what is handed
                // to replaceSongs.
                val songs = list.mapNotNull {
                    SongEntity.fromSong(it)
                }
                QQMusicDatabase.getDatabase().qQMusicSongDao.replaceSongs(songs)
            }
        }
    }
}
