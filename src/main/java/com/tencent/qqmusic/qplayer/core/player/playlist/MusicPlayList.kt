/*
 * Holds an ordered, thread-safe list of songs for playback, with the list's id and type;
 * subclasses say how a song's id is read by implementing getSongId. Lookups by id scan in order
 * and return the first match. Position reads return null instead of throwing when the index is out
 * of range. Every insertion goes through insertSongs, which clamps the position and catches
 * failures. addToNext combines indexOfSongId, insertSong and removeAt to put a song right after
 * the current one. reset replaces the id, type and contents together.
 */
package com.tencent.qqmusic.qplayer.core.player.playlist

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.songinfo.ISongInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 自定义PlayList
 *
 * @param <SIB> 歌曲结构体
 */
abstract class MusicPlayList<SIB : ISongInfo> {

    /** 播放列表具体内容   */
    val songInfos = CopyOnWriteArrayList<SIB>()

    var playListId: Long = 0
    var playListType = 0

    companion object {
        const val LOG_TAG = "IPlayList"

        const val TYPE_0 = 0

        const val TYPE_1 = 1

        const val TYPE_2 = 2

        // 自定义列表
        const val TYPE_5 = 5

        const val TYPE_11 = 11

        const val TYPE_16 = 16
        const val TYPE_28 = 28
        const val TYPE_29 = 29
        const val TYPE_30 = 30

        const val TYPE_31 = 31

        const val TYPE_32 = 32
    }

    /** 获取歌单歌曲ID  */
    abstract fun getSongId(songInfo: SIB): Long

    fun getSongList(): List<SIB> = songInfos

    fun getSongCount() = songInfos.size

    /* True if there is no songs in the List */
    fun isEmpty() = songInfos.isEmpty()

    fun isSpecialType() = playListType == TYPE_1 ||
            playListType == TYPE_28 ||
            playListType == TYPE_29 ||
            playListType == TYPE_30

    fun isCustomType() = TYPE_5 == playListType

    fun getStartIndex() = 0

    open fun reset(playListId: Long, playListType: Int, songInfoList: List<SIB>) {
        this.playListId = playListId
        this.playListType = playListType
        songInfos.clear()
        songInfos.addAll(songInfoList)
    }

    /**
     * A negative index or one past the end gives null, so callers can probe positions without a
     * bounds check.
     */
    fun getSongInfoAt(index: Int): SIB? {
        if (index < 0) {
            return null
        }
        if (index >= songInfos.size) {
            return null
        }
        return songInfos[index]
    }

    /**
     * Matching uses equals, and the element found is replaced with the given instance. An object
     * that compares equal but carries newer fields takes the old one's place; an unmatched song is
     * not added.
     */
    open fun updateSongInfo(songInfo: SIB): Boolean {
        val index = songInfos.indexOf(songInfo)
        if (index >= 0) {
            songInfos[index] = songInfo
            return true
        }
        return false
    }

    fun updateSongInfos(updateSongInfoList: List<SIB>): Boolean {
        var result = false
        // updateSongInfo is called before the || so every song is updated; with result first, the
        // short-circuit would skip the remaining songs once one had matched.
        updateSongInfoList.forEach { song ->
            result = updateSongInfo(song) || result
        }
        return result
    }

    fun getSongInfoById(songId: Long): SIB? {
        // The return inside the inline forEach leaves the whole method, so the first song whose id
        // matches wins.
        songInfos.forEach { songInfo ->
            if (getSongId(songInfo) == songId) {
                return songInfo
            }
        }
        return null
    }

    fun indexOfSongId(id: Long): Int {
        songInfos.forEachIndexed { index, songInfo ->
            if (getSongId(songInfo) == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns false only when the song is already the current one, or when an insert fails; the
     * case where it already sits at curIndex + 1 logs and still returns true.
     */
    fun addToNext(songInfo: SIB, curIndex: Int): Boolean {
        var result = true
        val index = indexOfSongId(getSongId(songInfo))
        if (index < 0) {
            result = insertSong(songInfo, curIndex + 1)
        } else {
            if (index == curIndex) {
                QLog.i(LOG_TAG, "addToNext same song ignore")
                return false
            }
            val isDolbyFunctionEnable = PlayerManagerImpl.mainSpecialNeedInterface?.functionConfig?.dolbyEnabled == true

            // 只插入到下一首，不移动原位置的歌曲
            if (QQMusicConfigNew.isNotificationEnabled && !isDolbyFunctionEnable) {
                // The new copy goes after the current song and the old entry stays, so the song
                // can appear twice in the list.
                result = insertSong(songInfo, curIndex + 1)
            } else {
                // Inserting first keeps the target right, because the removed index lies before
                // it. Example: [A,B,C,D] with cur 2 and song A at 0: insert at 3 gives
                // [A,B,C,A,D], and removeAt(0) gives [B,C,A,D].
                if (index < curIndex) {
                    result = insertSong(songInfo, curIndex + 1)
                    removeAt(index)
                } else {
                    if (index == curIndex + 1) {
                        QLog.i(LOG_TAG, "addToNext ignore")
                    } else {
                        // Here the song lies after the target, so removing it first does not shift
                        // the current song. Example: [A,B,C,D,E] with cur 1 and song E at 4:
                        // remove gives [A,B,C,D], and insert at 2 gives [A,B,E,C,D].
                        removeAt(index)
                        result = insertSong(songInfo, curIndex + 1)
                    }
                }
            }
        }
        return result
    }

    open fun clear() {
        songInfos.clear()
    }

    fun removeAt(index: Int): SIB {
        return songInfos.removeAt(index)
    }

    fun remove(songInfo: SIB): Boolean {
        return songInfos.remove(songInfo)
    }

    /**
     * Converting to a set makes each membership check fast while the list is scanned; all equal
     * copies are removed.
     */
    fun removeAll(insertSongInfoList: List<SIB>): Boolean {
        return songInfos.removeAll(insertSongInfoList.toSet())
    }

    fun insertSong(songInfo: SIB, index: Int): Boolean {
        return insertSongs(listOf(songInfo), index)
    }

    fun insertSongs(insertSongInfoList: List<SIB>, index: Int): Boolean {
        if (insertSongInfoList.isEmpty()) {
            QLog.e(LOG_TAG, "insert error insert list is empty")
            return false
        }
        // An out-of-range index appends instead of failing. With a size of 3, both index 7 and
        // index -1 become position 3.
        val position = if (index > songInfos.size || index < 0) songInfos.size else index
        QLog.i(LOG_TAG, "insert index = $index, position = $position")
        // addAll returns true when the list changed; any exception is logged and reported as
        // false.
        return try {
            songInfos.addAll(position, insertSongInfoList)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/playlist/MusicPlayList", "insert")
            false
        }
    }
}
