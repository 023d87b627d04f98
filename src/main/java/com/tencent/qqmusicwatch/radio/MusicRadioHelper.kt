/*
 * Keeps a radio play list of SongInfo and a play position in step with MusicListManager, refilling
 * the list from songs the PublicRadioList source has already loaded when playback reaches the last
 * entry or the user moves past either end. When the source has nothing ready, prepareLoad is
 * called on the main looper, and loadRadioListSuc later either starts playback (needStartPlay) or
 * swaps in the new songs around the current one. resetAndRebuild is gated by safeAnchor, which a
 * daemon Timer reopens one second after each accepted call, so calls in between are dropped.
 * Channel 100 adds a RunningRadioLogicHelper that shifts the next focus and reacts to BPM level
 * changes.
 */
package com.tencent.qqmusicwatch.radio

import android.content.Context
import com.tencent.component.song.SongInfo
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.player.MusicListManager
import com.tencent.qqmusicwatch.radio.runningradio.RunningRadioLogicHelper
import java.util.Timer
import java.util.TimerTask

class MusicRadioHelper(var playList: ArrayList<SongInfo>?, val radioSource: PublicRadioList) {
    companion object {
        private const val TAG = "MusicRadioHelper"

        /**
         * Delay in milliseconds before SafeAnchorTask sets safeAnchor back to true; Timer.schedule
         * takes it as a long.
         */
        private const val SAFE_ANCHOR_DELAY = 1000
        /**
         * Only logs: the list and needStartPlay are left as they were.
         */
        fun loadRadioListError() {
            Logger.b(TAG, "loadRadioListError")
        }
    }

    // 上次操作后，锁是否安全，有些操作时还没走完，就再次加资源进来
    var safeAnchor = true

    /**
     * Used only for its main looper, which is passed to prepareLoad.
     */
    private val context = MusicApplication.get()
    /**
     * 播放队列从0开始
     */
    private var playPosition: Int = 0

    /**
     * Set when a load is requested because no songs were ready; loadRadioListSuc then replaces the
     * whole list and starts playback instead of keeping the current song.
     */
    private var needStartPlay = false

    /**
     * A daemon Timer does not keep the process alive; it only runs SafeAnchorTask.
     */
    private val timer = Timer(true) // 单独起一个线程，而非使用系统线程池

    /**
     * Consumed by the next push2History call, which then skips adding that one song.
     */
    private var pendingHistorySkip = false // 主动删除了message，下次避免被添加到history

    /**
     * Cleared by loadRadioListSuc after it has rebuilt the list, so the next checkNeedLoadNext
     * call only re-enables it and returns.
     */
    private var loadNextEnabled = true

    private var mRunningRadioLogic: RunningRadioLogicHelper? = null

    init {
        if (radioSource.channelId == 100L) {
            mRunningRadioLogic = RunningRadioLogicHelper(this)
        }
    }

    private fun isRunningRadio(): Boolean {
        return radioSource.channelId == 100L
    }

    /**
     * 把列表添加到指定的位置
     */
    private fun addToPlayList(toAdd: ArrayList<SongInfo>?, playPos: Int) {
        // Inserts from the end of toAdd backwards at the same index, so the final order matches
        // toAdd. Example: [A,B] with [X,Y] at 1 gives [A,Y,B], then [A,X,Y,B].
        if (toAdd != null && toAdd.size > 0) {
            Logger.c(TAG, "addToPlayList ")
            var playPos = playPos
            // Clamps to the list size so add(index) stays in range; negative positions are not
            // adjusted.
            if (playPos > playList!!.size) {
                playPos = playList!!.size
            }

            for (i in toAdd.indices.reversed()) {
                if (toAdd[i] != null) {
                    if (i == toAdd.size - 1 && playPos == playList!!.size) {
                        playList!!.add(toAdd[i])
                    } else {
                        playList!!.add(playPos, toAdd[i])
                    }
                }
            }
        }
    }

    @Synchronized
    private fun deleteRadio(info: SongInfo?) {
        // The gate is closed and its reopening scheduled before the null and empty checks, so even
        // a call that changes nothing blocks further calls for a second.
        if (safeAnchor) {
            safeAnchor = false
            scheduleSafeAnchor()

            if (info == null) {
                return
            }
            val size = playList!!.size
            if (size == 0) {
                return
            }
            pendingHistorySkip = true

            val playPos = MusicListManager.getCurrentSongPosition()
            var flag = false
            Logger.b(TAG, "deleteRadio playPos = $playPos, size = $size")
            // The current song is the last entry, so there is no following song to shift into its
            // place. Example: size 5 with playPos 4 takes this branch.
            if (playPos + 1 >= size) {
                // 遍历当前列表，无已播放列表
                if (radioSource != null) {
                    val temp = radioSource.takeLoadedSongs()
                    if (temp.size > 0) {
                        Logger.b(TAG, "checkNeedLoadNext , add songs")
                        playList!!.clear()
                        playList!!.addAll(temp)
                        playPosition = 0
                        playCurrentSong()
                    } else {
                        radioSource.prepareLoad(context.mainLooper)

                        // 第一次load
                        needStartPlay = true
                    }
                }
                return
            } else {
                // Removing the current entry shifts the next song into playPos. Example: [A,B,C]
                // at 1 becomes [A,C] and index 1 now plays C.
                val currentInfo = playList!!.removeAt(playPos)
                if (currentInfo != null) {
                    flag = true
                }
            }

            if (flag) {
                playPosition = playPos
                playCurrentSong()
            }
        }
    }

    @Synchronized
    private fun rebuildPlayRadioFocus(isNext: Boolean) {
        Logger.b(TAG, "rebuildPlayRadioFocus")

        // Captured before any change to the list; the range checks below compare against this
        // size.
        val currentListSize = playList!!.size
        try {
            // If the lookup fails, playPosition keeps its previous value.
            playPosition = MusicListManager.getCurrentSongPosition()
        } catch (e: Exception) {
            Logger.a(TAG, " E : ", e)
        }

        if (isNext) {
            // 向前移动的情况
            playPosition = playPosition + 1
            if (mRunningRadioLogic != null) {
                // getRemainingSongs already starts from the incremented position, so the offset is
                // counted from the next song.
                playPosition += mRunningRadioLogic!!.pickNextFocus(getRemainingSongs())
                Logger.b(TAG, "mPlayFocus = $playPosition after pickNextFocus")
            }
        } else {
            // 向后移动的情况
            pendingHistorySkip = true

            // Going back from the first entry pulls the first history song to the front instead of
            // moving the index.
            if (playPosition == 0) {
                if (radioSource != null) {
                    val history = PublicRadioList.sharedSongs
                    if (history.size > 0) {
                        var addInfo = history[0]
                        // 把已经存在的防在第一位

                        if (PublicRadioList.sharedSongs.contains(addInfo)) {
                            // addInfo is taken from sharedSongs, so this pops it from the history
                            // as it is replayed.
                            PublicRadioList.sharedSongs.remove(addInfo)
                        }
                        if (playList!!.contains(addInfo)) {
                            playList!!.removeAt(playList!!.indexOf(addInfo))
                        }

                        // Keeps the list at 21 entries after the insert: 21 becomes 20 here, then
                        // 21 again.
                        if (playList!!.size >= 21) {
                            // 删除最老的
                            playList!!.removeAt(0)
                        }

                        val toAdd = ArrayList<SongInfo>()
                        toAdd.add(addInfo)
                        // playPosition is 0 here, so the history song is inserted at the front and
                        // played.
                        addToPlayList(toAdd, playPosition)
                        playCurrentSong()
                        return
                    }
                }
            } else {
                playPosition = playPosition - 1
            }
        }

        // Three cases against the size captured earlier: inside the list, past the last index, or
        // exactly on it. Example: size 5 and position 3 plays index 3 directly.
        if (playPosition < currentListSize - 1) {
            Logger.c(TAG, "playPos " + playPosition)
            MusicListManager.apply {
                // This range check uses MusicListManager's own list, not playList.
                if (playPosition > mPlaySongLists!!.size || playPosition < 0) {
                    return
                }
                currentSongPosition = playPosition
                playSong(false)
            }
        } else if (playPosition > currentListSize - 1) {
            if (radioSource != null) {
                val tempSongInfo = radioSource.takeLoadedSongs()
                if (tempSongInfo.size > 0) {
                    // 直接替换currentlist
                    // 最后一首缓存的 1
                    while (playList!!.size > 1) {
                        playList!!.removeAt(0)
                    }
                    addToPlayList(tempSongInfo, 1)
                    playPosition = 1
                    playCurrentSong()
                    return
                }
            }


            // No songs are ready, so loadRadioListSuc starts playback once the load completes.
            if (radioSource != null) {
                radioSource.prepareLoad(context.mainLooper)

                // 第一次load
                needStartPlay = true
            }
        } else {
            // On the last index the same trim happens but index 0, the kept last song, plays.
            // Example: [A,B,C] at 2 gives [C,X,Y] playing C.
            if (radioSource != null) {
                val tempSongInfo = radioSource.takeLoadedSongs()
                if (tempSongInfo.size > 0) {
                    // 直接替换currentlist
                    // 刚刚播完的，为第0位
                    while (playList!!.size > 1) {
                        playList!!.removeAt(0)
                    }
                    addToPlayList(tempSongInfo, 1)
                    playPosition = 0
                    playCurrentSong()
                    return
                }
            }

            // Nothing is loaded here, so the current list is replayed at playPosition without
            // requesting a load.
            playCurrentSong()
        }
    }

    /**
     * Holds the most recently scheduled task; each scheduleSafeAnchor call replaces it.
     */
    private var anchorTask: SafeAnchorTask? = null

    private inner class SafeAnchorTask : TimerTask() {
        override fun run() {
            // Exceptions are caught because a java.util.Timer thread stops running tasks once one
            // throws.
            try {
                Logger.c(TAG, "Handler-->safeAnchor = true")
                // 加载完成后，可执行操作
                safeAnchor = true
                anchorTask!!.cancel()
            } catch (e: Exception) {
                Logger.a(MusicRadioHelper.TAG, e)
            }

        }
    }

    private fun scheduleSafeAnchor() {
        anchorTask = SafeAnchorTask()
        // One-shot: runs once after SAFE_ANCHOR_DELAY ms.
        timer.schedule(anchorTask, SAFE_ANCHOR_DELAY.toLong())
    }

    /**
     * 播放当前列表
     */
    private fun playCurrentSong() {
        MusicListManager.playCurrentSongList(playList!!, playPosition, false, radioSource)
    }

    @Synchronized
    fun checkNeedLoadNext() {
        // One-shot skip, set by loadRadioListSuc right after it rebuilt the list.
        if (!loadNextEnabled) {
            loadNextEnabled = true
            return
        }
        Logger.b(TAG, "checkNeedLoadNext")
        val size = playList!!.size
        val playPos = MusicListManager.getCurrentSongPosition()
        // Acts only when the current song is the last entry. Example: size 10 and position 9.
        if (playPos + 1 == size) {
            // 接近列表尾部
            Logger.b(TAG, "checkNeedLoadNext playPos = $playPos")
            if (radioSource != null) {
                val temp = radioSource.takeLoadedSongs()
                if (temp.size > 0) {
                    Logger.b(TAG, "checkNeedLoadNext , add songs")
                    try {
                        // Putting the current song at index 0 keeps position 0 pointing at it;
                        // setCurrentSongList swaps the list without the play call used elsewhere.
                        temp.add(0, MusicListManager.getCurrentSong())
                        playList!!.clear()
                        playList!!.addAll(temp)
                        playPosition = 0
                        MusicListManager.setCurrentSongList(playList!!, playPosition)
                    } catch (e: Exception) {
                        Logger.a(TAG, " E : ", e)
                    }

                    return
                }
                // needStartPlay stays false, so loadRadioListSuc will later rebuild around the
                // current song rather than restart playback.
                radioSource.prepareLoad(context.mainLooper)
            }
        }
    }

    fun setCurBpm(curBPM: Long) {
        // Has no effect unless the running radio helper exists (channel 100).
        mRunningRadioLogic?.apply {
            this.curBpm = curBPM
            val curLevel = RunningRadioLogicHelper.getBpmLevel(curBPM)
            // Only a level change counts; each change clears pending messages and restarts the 10
            // second delay, so quick successive changes trigger a single reload.
            if (curLevel != this.curLevel) {
                Logger.d("RunningRadio#RunningRadioLogicHelper",
                        " [setCurBpm] ${this.curBpm} mCurLevel $curLevel")
                this.curLevel = curLevel
                // for the same level, should't reload another radio
                reloadHandler.removeCallbacksAndMessages(null)
                reloadHandler.sendEmptyMessageDelayed(0,
                        10000L)
            }
        }
    }

    @Synchronized
    fun push2History(song: SongInfo?) {
        Logger.b(TAG, "push2History")
        if (radioSource != null && song != null) {

            // Skips exactly one song after a delete or a backward move, then clears the flag.
            if (pendingHistorySkip) {
                // 这首歌曲不管
                pendingHistorySkip = false
                return
            }
            radioSource.addSong(song)
        }
    }

    @Synchronized
    fun loadRadioListSuc(b1: AsyncLoadList?, position: Int) {
        Logger.b(TAG, "loadRadioListSuc, needStartPlay = $needStartPlay")
        // 存在和当前的不一致

        if (b1 != null && radioSource != null && b1 == radioSource) {
            val temp = radioSource.takeLoadedSongs()
            if (needStartPlay) {

                playList!!.clear()
                playList!!.addAll(temp)
                Logger.b(TAG, "loadRadioListSuc-->2 mPlayList.size() is:" + playList!!.size)
                // Out-of-range positions fall back to 0. Example: position 7 with 5 loaded songs
                // plays index 0.
                if (position < 0 || position >= playList!!.size) {
                    playPosition = 0
                } else {
                    playPosition = position
                }
                playCurrentSong()
                needStartPlay = false
            } else {
                Logger.b(TAG, "loadRadioListSuc-->3 , add songs")
                // If the load returned nothing, the list is left unchanged.
                if (temp.size > 0) {
                    Logger.b(TAG, "loadRadioListSuc , add songs " + temp.size)
                    loadNextEnabled = false
                    try {
                        temp.add(0, MusicListManager.getCurrentSong())
                        playList!!.clear()
                        playList!!.addAll(temp)
                        playPosition = 0
                        MusicListManager.setCurrentSongList(playList!!, playPosition)
                    } catch (e: Exception) {
                        Logger.a(TAG, " E : ", e)
                    }

                }
            }
        }
    }

    fun resetAndRebuild(isNext:Boolean) {
        // Calls within a second of the last accepted one are ignored.
        if (safeAnchor) {
            safeAnchor = false
            scheduleSafeAnchor()
            this.rebuildPlayRadioFocus(isNext)
        }
    }

    fun getRemainingSongs() : List<SongInfo>? {
        if (playList != null && playList!!.size > 0) {
            // The subList is a view backed by playList, so later changes to playList show through
            // it; null is returned for a null or empty list.
            return playList!!.subList(playPosition, playList!!.size)
        }
        return null
    }

    fun loadRunningRadioNext() {
        // Same refill as the end of checkNeedLoadNext, but with no position check, no lock and no
        // use of loadNextEnabled.
        radioSource?.apply {
            val tempSongInfo = this.takeLoadedSongs()
            if (tempSongInfo.size > 0) {
                Logger.b(TAG, "loadRunningRadioNext , add songs")
                try {
                    tempSongInfo.add(0, MusicListManager.getCurrentSong())
                    playList!!.clear()
                    playList!!.addAll(tempSongInfo)
                    playPosition = 0
                    MusicListManager.setCurrentSongList(playList!!, playPosition)
                } catch (e: Exception) {
                    Logger.a(TAG, " E : ", e)
                }

                return
            }
            radioSource.prepareLoad(context.mainLooper)
        }

    }
}
