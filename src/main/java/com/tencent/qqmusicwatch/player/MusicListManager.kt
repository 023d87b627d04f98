/*
 * Keeps the watch player's current queue and play position, and turns user actions such as play,
 * next, previous, insert and clear into calls on PlayManager. The queue lives in mPlaySongLists
 * with currentSongPosition as its index, and most changes are saved to WatchPreferences and
 * ApplicationDatabase so the init block can restore them on a background thread. Every play path
 * ends in playSong, which may first refresh song info through SongInfoQuery before building a URI
 * with WatchAudioSchema. When a MusicRadioHelper is set, next and previous go to it instead of
 * moving the index. PlaySongEvent is posted through EventBusUtil after changes so listeners can
 * redraw.
 */
package com.tencent.qqmusicwatch.player

import android.text.TextUtils
import android.widget.Toast
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.component.song.SongInfo
import com.tencent.component.song.definition.SongFlagHelper
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.login.manager.UserManager
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.BuildConfig
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.cloud.FolderSongLoader
import com.tencent.qqmusicwatch.cloud.RankListRequestManager
import com.tencent.qqmusicwatch.cloud.SongListResponse
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.database.ApplicationDatabase
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.PlaySongEvent
import com.tencent.qqmusicwatch.radio.AsyncLoadList
import com.tencent.qqmusicwatch.radio.MusicRadioHelper
import com.tencent.qqmusicwatch.radio.PublicRadioList
import com.tencent.qqmusicwatch.radio.runningradio.RunningRadioController
import com.tencent.qqmusicwatch.songinfo.SongInfoQuery
import com.tencent.qqmusicwatch.utils.ThreadUtils
import com.tencent.qqmusicwatch.utils.WatchPreferences
import com.tencent.qqmusicwatch.voice.VoiceManager
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray

/**
 * 歌曲列表管理类，保存最近放过的歌曲列表。
 */
object MusicListManager {
    private const val TAG = "MusicListManager"
    /**
     * Queue shared by all methods; null until restored or set. Setters replace it with a new
     * CopyOnWriteArrayList copy instead of editing the caller's list.
     */
    var mPlaySongLists: CopyOnWriteArrayList<SongInfo>? = null
    /**
     * Index into mPlaySongLists; getCurrentSong clamps it to size - 1 when the list has shrunk,
     * and playSong reads it without a bounds check.
     */
    @JvmField var currentSongPosition: Int = 0
    /**
     * When -1, playNextSong and playPrevSong keep the current index; any other value moves it by
     * one with wrap-around.
     */
    private var playMode: Int = 0
    /**
     * Counts playSong calls made on a proxy or mobile network; it goes back to 0 only when
     * isType1030 reports true.
     */
    private var count: Int = 0
    /**
     * Only set by playCurrentSongList with a radio list; while non-null it takes over next and
     * previous.
     */
    private var mMusicRadioHelper: MusicRadioHelper? = null
    /**
     * Once set, playSong always re-queries song info before playing; nothing in this object clears
     * it.
     */
    private var mHasLogOut = false
    var mCollectSongIds: CopyOnWriteArrayList<Long> = CopyOnWriteArrayList()

    /**
     * setCurrentSongList and playCurrentSongList both set this to 1.
     */
    @JvmStatic var playFrom = 1

    init {
        // Restore runs off the main thread because it reads preferences and the database.
        ThreadUtils.runOnBgThread {
            val restoredPosition = WatchPreferences.getPlayPosition()
            val restoredList = CopyOnWriteArrayList(ApplicationDatabase.getRecentPlayList())
            // Only adopt the restored queue if no other call set one while the restore was
            // running, so a fresh user choice is not overwritten.
            if (mPlaySongLists == null) {
                currentSongPosition = restoredPosition
                mPlaySongLists = restoredList
            }
            Logger.debug(TAG, "currentSongPosition = $currentSongPosition, mPlaySongLists = ${mPlaySongLists?.size ?: -1}")
            // With nothing restored, a flavor-specific default list is fetched; getChildFolder and
            // getPopSongFolder each fill it only if the queue is still empty when their result
            // arrives.
            if (isSongListEmpty()) {
                if (BuildConfig.FLAVOR == "genius") {
                    getChildFolder()
                } else if (BuildConfig.FLAVOR == "amazfit" || BuildConfig.FLAVOR == "xiaomi") {
                    getPopSongFolder()
                }
            } else {
                ThreadUtils.runOnMainThread {
                    EventBusUtil.post(PlaySongEvent())
                }
            }
        }
    }

    /**
     * 插入一首歌并播放
     */
    fun insertSongAndPlay(songId: Long) {
        // Only songId is taken from this placeholder; the queued entry is the info returned by the
        // lookup.
        val song = SongInfo(songId, SongType.NORMAL)
        SongInfoQuery.querySongInfo(song.songId, SongType.NORMAL.value, object: SongInfoQuery.SongLookupListener {
            override fun onNotFound(songId: Long) {
                Toast.makeText(MusicApplication.get(), R.string.play_error_retry, Toast.LENGTH_SHORT).show()
                Logger.debug(TAG, "insertSongAndPlay()->onError")
            }

            override fun onFound(songId: Long, info: SongInfo?) {
                if (info == null) return
                // Songs whose quality fails isFlag2Set are not queued; playNoRight is shown
                // instead.
                if (SongFlagHelper.isFlag2Set(info.songQuality)) {
                    var list = mPlaySongLists
                    // An empty or missing queue gets a fresh list and the song is appended at
                    // index 0.
                    if (list == null || list.size == 0) {
                        mPlaySongLists = CopyOnWriteArrayList()
                        list = mPlaySongLists
                    } else if (currentSongPosition != list.size - 1) {
                        list.add(currentSongPosition + 1, info)
                        savePlayPosition()
                        saveRecentPlayList()
                        playInsertedSong()
                        return
                    }
                    // Reached with an empty queue or when the current song is last; appending puts
                    // the song at currentSongPosition + 1 (or 0 in a new list), which is where the
                    // next step lands.
                    list!!.add(info)
                    // This saves the old position; playSong saves again after the index has moved.
                    savePlayPosition()
                    saveRecentPlayList()
                    playInsertedSong()
                } else {
                    ThreadUtils.runOnMainThread {
                        playNoRight(song.songId.toString())
                    }
                }
                return
            }
        })
    }

    /**
     * Sets playMode to 0 for one call so playNextSong moves forward instead of staying on the
     * current song, then puts the user's mode back. With a radio helper set, playNextSong hands
     * off to it and the index is not moved.
     */
    private fun playInsertedSong() {
        val mode = playMode
        playMode = 0
        playNextSong(false)
        playMode = mode
    }

    /**
     * Replaces the queue and position without starting playback and saves both. playPos is not
     * range-checked here.
     */
    fun setCurrentSongList(songLists: ArrayList<SongInfo>, playPos: Int = 0) {
        mPlaySongLists = CopyOnWriteArrayList(songLists)
        currentSongPosition = playPos
        playFrom = 1
        savePlayPosition()
        saveRecentPlayList()
    }

    /**
     * Replaces the queue and starts playback at position. With radioList, a new helper is made
     * only if none exists yet, so an existing helper is kept; without it, any helper is dropped
     * and running radio is stopped.
     */
    fun playCurrentSongList(
            songLists: ArrayList<SongInfo>,
            position: Int,
            next: Boolean = true,
            radioList: PublicRadioList? = null
    ) {
        mPlaySongLists = CopyOnWriteArrayList(songLists)
        currentSongPosition = position
        playFrom = 1
        if (radioList != null) {
            if (mMusicRadioHelper == null) {
                mMusicRadioHelper = MusicRadioHelper(songLists, radioList)
            }
        } else {
            mMusicRadioHelper = null
            RunningRadioController.stopRunning()
        }
        playSong(next)
        saveRecentPlayList()
    }

    /**
     * Forwards only when a radio session is active; list is not used.
     */
    fun loadRadioListError(list: AsyncLoadList) {
        if (mMusicRadioHelper != null) {
            MusicRadioHelper.loadRadioListError()
        }
    }

    /**
     * Only pos and list are passed on; songs is not used here.
     */
    fun loadRadioListSuc(list: AsyncLoadList, songs: java.util.ArrayList<SongInfo>, pos: Int) {
        mMusicRadioHelper?.loadRadioListSuc(list, pos)
    }

    /**
     * Shows a login hint when no user is signed in, otherwise a no-rights hint, then releases the
     * player if connected and tells VoiceManager the item stopped.
     */
    private fun playNoRight(mediaId: String) {
        val userId = UserManager.getInstance(MusicApplication.get()).getUser()
        Toast.makeText(if (userId != null) {
            BaseActivity.getContext()
        } else {
            BaseActivity.getContext()
        }, if (userId != null) {
            R.string.play_no_right
        } else {
            R.string.play_no_right_login
        }, Toast.LENGTH_SHORT).show()
        if (PlayManager.isServiceConnect()) {
            PlayManager.release()
            EventBusUtil.post(PlaySongEvent())
        }
        VoiceManager.onStopped(mediaId)
    }

    fun setHasLogOut() {
        mHasLogOut = true
    }

    fun setPlayMode(mode: Int) {
        playMode = mode
    }

    /**
     * Builds a SongInfo list from a JSON array of numeric id strings; toLong throws
     * NumberFormatException on non-numeric entries. Only the first id is looked up, and the rest
     * stay bare NORMAL entries.
     */
    fun convertToSongInfo(songIds: JSONArray, listener: ((ArrayList<SongInfo>) -> Unit)? = null) {
        Logger.debug(TAG, "[convertToSongInfo]")
        val songIdList = ArrayList<Long>()
        if (songIds.length() != 0) {
            for (j in 0 until songIds.length()) {
                val string = songIds.getString(j)
                songIdList.add(string.toLong())
            }
        }
        val songInfoList = ArrayList<SongInfo>()
        songIdList.forEach {
            songInfoList.add(SongInfo(it, SongType.NORMAL))
        }
        // An empty array calls the listener at once with an empty list and makes no lookup.
        if (songIdList.isEmpty()) {
            listener?.invoke(songInfoList)
            return
        }
        SongInfoQuery.querySongInfo(songIdList[0], SongType.NORMAL.value, object: SongInfoQuery.SongLookupListener {
            override fun onNotFound(songId: Long) {
                Logger.debug(TAG, "[convertToSongInfo] onError()")
                listener?.invoke(songInfoList)
            }

            override fun onFound(songId: Long, info: SongInfo?) {
                if (info != null) {
                    Logger.debug(TAG, "[convertToSongInfo] onSuccess() songSwitch: ${info.songQuality}")
                    // The full info replaces index 0 only when its id matches the first requested
                    // id.
                    if (songIdList[0] == info.songId) {
                        Logger.debug(TAG, "[convertToSongInfo] onSuccess() info is add to first song of the list")
                        songInfoList[0] = info
                        listener?.invoke(songInfoList)
                    }
                } else {
                    Logger.debug(TAG, "[convertToSongInfo] onSuccess() info is null")
                    listener?.invoke(songInfoList)
                }
            }
        })
    }

    fun setCurrentBpm(bpm: Long) {
        mMusicRadioHelper?.setCurBpm(bpm)
    }

    fun isSongCollected(songId: Long): Boolean {
        return mCollectSongIds.contains(songId)
    }

    fun isSongListEmpty(): Boolean {
        val list = mPlaySongLists
        return list == null || list.size == 0
    }

    fun clearCollectedSong() {
        mCollectSongIds.clear()
    }

    /**
     * Refreshes every queued song in one query and keeps the current position; on failure the
     * queue is left as it was.
     */
    fun updatePlayList() {
        val songLists = mPlaySongLists
        if (songLists == null || songLists.size == 0) {
            Logger.error(TAG, "updatePlayList, mPlaySongLists is empty")
            return
        }
        SongInfoQuery.querySongInfoList(songLists, object: SongInfoQuery.SongInfoCallback {
            override fun onFailure() {
                Logger.debug(TAG, "updatePlayList onError")
            }

            override fun onSuccess(songInfoArray: Array<SongInfo>) {
                Logger.debug(TAG, "updatePlayList onSuccess")
                val songLists = ArrayList<SongInfo>()
                songInfoArray.forEach {
                    songLists.add(it)
                }
                // Goes through setCurrentSongList so the refreshed list and position are saved.
                setCurrentSongList(songLists, currentSongPosition)
            }
        })
    }

    private fun getChildFolder() {
        Logger.debug(TAG, "getChildFolder")
        FolderSongLoader.loadKidSongs { songLists ->
            Logger.debug(TAG, "getChildFolder success")
            // Skip when the queue was filled while loading, so a user's list is not replaced.
            if (!isSongListEmpty() || songLists == null) {
                return@loadKidSongs
            }
            val list = ArrayList<SongInfo>()
            songLists.songs.forEach { songInfo ->
                val songId = songInfo.songId
                // Rebuilds each song with only id, type, status and a singer name.
                val songInfo2 = SongInfo(songId, SongType.of(songInfo.type))
                songInfo2.setState(songInfo.status)
                // Only the first entry of singers is used, so each song must carry at least one
                // name.
                songInfo2.setAllNames(songInfo.singers[0].name)
                list.add(songInfo2)
            }
            // The default list always starts at index 0; the event lets the UI show it without
            // playing.
            setCurrentSongList(list, 0)
            ThreadUtils.runOnMainThread {
                EventBusUtil.post(PlaySongEvent())
            }
        }
    }

    private fun getPopSongFolder() {
        // rank list of pop songs
        RankListRequestManager.loadRankSongList(4) { response ->
            if (!isSongListEmpty() || response == null)  return@loadRankSongList
            val list = java.util.ArrayList<SongInfo>()
            // A body that fails to parse gives null, and the queue stays untouched.
            val songList = GsonHelper.fromJson2(response.body, SongListResponse::class.java)
            songList?.let {
                for (song in it.songs) {
                    val s = SongInfo(song)
                    // Only songs passing isFlag2Set are kept, so the default list may be shorter
                    // than the rank list.
                    if (SongFlagHelper.isFlag2Set(s.songQuality)) {
                        list.add(s)
                    }
                }
                setCurrentSongList(list, 0)
                ThreadUtils.runOnMainThread {
                    EventBusUtil.post(PlaySongEvent())
                }
            }
        }
    }

    /**
     * Unlike clearPlayList, this does not post an event or save the empty state, and release
     * happens only when the service is connected.
     */
    fun clearMusicPlayList() {
        currentSongPosition = 0
        if (PlayManager.isServiceConnect()) {
            PlayManager.release()
        }
        mPlaySongLists?.clear()
    }

    /**
     * Returns ids of the previous, current and next songs with wrap-around. Example: size 3 at
     * position 0 gives the ids at indices 2, 0, 1. An empty or missing queue gives three empty
     * strings.
     */
    fun getPlayMediaIds(): Array<String> {
        val songIds = arrayOf("", "", "")
        val list = mPlaySongLists
        if (list == null || list.size <= 0) {
            return songIds
        }
        if (currentSongPosition == 0) {
            songIds[0] = list[list.size - 1].songId.toString()
        } else {
            songIds[0] = list[currentSongPosition - 1].songId.toString()
        }
        songIds[1] = list[currentSongPosition].songId.toString()
        if (currentSongPosition == list.size - 1) {
            songIds[2] = list[0].songId.toString()
        } else {
            songIds[2] = list[currentSongPosition + 1].songId.toString()
        }
        return songIds
    }

    fun getCurrentSong(): SongInfo? {
        val songLists = mPlaySongLists
        if (songLists == null || songLists.size == 0) {
            Logger.error(TAG, "getCurrentSong, mPlaySongLists is empty")
            return null
        }
        // Pulls a stale index back to the last song and keeps the corrected value.
        if (currentSongPosition >= songLists.size) {
            currentSongPosition = songLists.size - 1
        }
        return songLists[currentSongPosition]
    }

    /**
     * 获取当前播放位置
     * @return 返回当前播放位置
     */
    fun getCurrentSongPosition(): Int {
        return currentSongPosition
    }

    private fun savePlayPosition() {
        WatchPreferences.savePlayPosition(currentSongPosition)
    }

    private fun saveRecentPlayList() {
        // Callers must ensure the queue is non-null.
        ApplicationDatabase.saveRecentPlayList(mPlaySongLists!!)
    }

    private fun getCurrentPlaylistSize(): Int {
        return mPlaySongLists!!.size
    }

    /**
     * A null queue only shows a toast; an empty queue passes through to playSong, which reports
     * it. next is passed to playSong so that a failed song may skip ahead.
     */
    fun playNextSong(next: Boolean = false) {
        val songLists = mPlaySongLists
        if (songLists == null) {
            Toast.makeText(BaseActivity.getContext(), R.string.empty_play_list, Toast.LENGTH_SHORT).show()
            return
        }
        val helper = mMusicRadioHelper
        if (helper != null) {
            helper.resetAndRebuild(true)
            return
        }
        // Voice-loaded single-song queues show a hint, but playback still goes on and wraps to
        // index 0.
        if (MusicApplication.isLoadVoicePlaylist) {
            if (songLists.size == 1) {
                Toast.makeText(BaseActivity.getContext(), R.string.voice_single_playlist, Toast.LENGTH_SHORT).show()
            }
        }
        // Example: size 4, position 3, playMode 0 gives 0; playMode -1 stays at 3.
        currentSongPosition = if (playMode == -1) {
            currentSongPosition
        } else if (currentSongPosition + 1 < songLists.size) {
            currentSongPosition + 1
        } else {
            0
        }
        Logger.debug(TAG, "goto next song $currentSongPosition, songlist ${mPlaySongLists?.size}")
        playSong(next)
    }

    fun playSong(next: Boolean = false, listener: ((Boolean) -> Unit)? = null) {
        Logger.debug(TAG, "playSong")
        val songLists: CopyOnWriteArrayList<SongInfo>
        // Show the non-Wi-Fi hint only once until the counter is reset
        if (NetworkObserver.isKnownType() && (NetworkObserver.isProxyEnabled(MusicApplication.get()) || NetworkObserver.isMobileType())) {
            // Counting on every call keeps the toast from showing again until the network resets
            // the counter.
            count++
            if (count <= 1) {
                ThreadUtils.runOnMainThread {
                    Toast.makeText(BaseActivity.getContext(), R.string.network_is_not_wifi, Toast.LENGTH_SHORT).show()
                }
            }
        } else if (NetworkObserver.isKnownType() && NetworkObserver.isType1030()) {
            count = 0
        }
        // Toast.show() returns Unit, so this returns from playSong. The posted event lets
        // listeners refresh to the empty state, and the listener is told that nothing plays.
        songLists = mPlaySongLists ?: return Toast.makeText(MusicApplication.get(), R.string.empty_play_list, Toast.LENGTH_SHORT).show().also {
            EventBusUtil.post(PlaySongEvent())
            listener?.invoke(false)
        }
        // An empty list is reported the same way as a missing one.
        if (songLists.size == 0) {
            return Toast.makeText(MusicApplication.get(), R.string.empty_play_list, Toast.LENGTH_SHORT).show().also {
                EventBusUtil.post(PlaySongEvent())
                listener?.invoke(false)
            }
        }
        // Captured so callbacks write the refreshed info back to the slot that was asked for, even
        // if currentSongPosition changes meanwhile.
        val tempPosition = currentSongPosition
        // A lookup is needed when the song has no mid, fails isFlag2Set, or the user has logged
        // out; otherwise cached info is played at once.
        if (TextUtils.isEmpty(songLists[tempPosition].mid) || !SongFlagHelper.isFlag2Set(songLists[tempPosition].songQuality) || mHasLogOut) {
            val song = songLists[tempPosition]
            SongInfoQuery.querySongInfo(song.songId, SongType.NORMAL.value, object: SongInfoQuery.SongLookupListener {
                override fun onNotFound(songId: Long) {
                    listener?.invoke(false)
                    ThreadUtils.runOnMainThread {
                        Toast.makeText(MusicApplication.get(), R.string.play_error_retry, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFound(songId: Long, info: SongInfo?) {
                    // Results for another song are dropped, and the listener is not called in that
                    // case.
                    if (songId != song.songId) {
                        Logger.debug(TAG, "song does not match, just skip : $songId")
                        return
                    }
                    if (info == null) {
                        Logger.debug(TAG, "[playSong] info is null.")
                        ThreadUtils.runOnMainThread {
                            Toast.makeText(MusicApplication.get(), R.string.play_error_retry, Toast.LENGTH_SHORT).show()
                        }
                        listener?.invoke(false)
                        // With next, a failed song moves on to the following one; that call passes
                        // false so one more failure stops the chain.
                        if (next) {
                            playNextSong(false)
                        } else {
                            Logger.debug(TAG, "[playSong] info is null. can not play next song.")
                        }
                    } else if (!SongFlagHelper.isFlag2Set(info.songQuality)) {
                        Logger.debug(TAG, "[playSong] info is not null. playNoRight")
                        ThreadUtils.runOnMainThread {
                            playNoRight(info.songId.toString())
                        }
                        listener?.invoke(false)
                        if (next) {
                            playNextSong(false)
                        } else {
                            Logger.debug(TAG, "[playSong] playNoRight can not play next song. save current songInfo")
                            savePlayPosition()
                            val songLists = mPlaySongLists!!
                            // Write back only if the slot still holds the same song, so a queue
                            // changed in between is not corrupted.
                            if (songLists.size > tempPosition && songLists[tempPosition].songId == info.songId) {
                                songLists[tempPosition] = info
                                saveRecentPlayList()
                                ThreadUtils.runOnMainThread {
                                    EventBusUtil.post(PlaySongEvent())
                                }
                            }
                        }
                    } else {
                        val songLists = mPlaySongLists!!
                        if (songLists.size > tempPosition && songLists[tempPosition].songId == info.songId) {
                            songLists[tempPosition] = info
                        }
                        Logger.debug(TAG, "[playSong] song already refresh the permission. play song directly.")
                        // PlayManager may throw IllegalStateException when its service is not
                        // ready; it is logged and nothing further happens.
                        try {
                            savePlayPosition()
                            saveRecentPlayList()
                            val fullUri = WatchAudioSchema.buildFullUri(info, SongQuality.NORMAL)
                            PlayManager.playSong(fullUri)
                            // For radio sessions the helper may load more songs and records the
                            // played song in its history.
                            mMusicRadioHelper?.let {
                                it.checkNeedLoadNext()
                                if (mPlaySongLists!![tempPosition] != null) {
                                    it.push2History(mPlaySongLists!![tempPosition])
                                }

                            }
                            ThreadUtils.runOnMainThread {
                                EventBusUtil.post(PlaySongEvent())
                            }
                            ThreadUtils.runOnMainThread(PlaySongSuccessEventPostOne)
                        } catch (ie: IllegalStateException) {
                            Logger.error(TAG, "[playSong] playSong uri service state illegal")
                        }

                    }
                }
            })
        } else {
            // Cached info that fails isFlag2Set is reported without a network lookup.
            if (!SongFlagHelper.isFlag2Set(songLists[tempPosition].songQuality)) {
                listener?.invoke(false)
                playNoRight(songLists[tempPosition].songId.toString())
                if (next) {
                    playNextSong(false)
                } else {
                    Logger.debug(TAG, "[playSong] song do not refresh the permission. can not play next song.")
                }
                return
            }
            Logger.debug(TAG, "[playSong] song do not refresh the permission. play song directly.")
            try {
                savePlayPosition()
                saveRecentPlayList()
                val fullUri = WatchAudioSchema.buildFullUri(mPlaySongLists!![tempPosition], SongQuality.NORMAL)
                PlayManager.playSong(fullUri)
                mMusicRadioHelper?.let {
                    it.checkNeedLoadNext()
                    if (mPlaySongLists!![tempPosition] != null) {
                        it.push2History(mPlaySongLists!![tempPosition])
                    }
                }
                ThreadUtils.runOnMainThread(PlaySongSuccessEventPostTwo)
            } catch (ie: IllegalStateException) {
                Logger.error(TAG, "[playSong] playSong uri service state illegal")
            }
        }
    }

    /**
     * Out-of-range positions are ignored; the queue must be non-null.
     */
    fun playPos(position: Int) {
        if (position < mPlaySongLists!!.size && position >= 0) {
            currentSongPosition = position
            playSong()
        }
    }

    /**
     * Mirrors playNextSong in the other direction; from index 0 it wraps to the last song.
     */
    fun playPrevSong() {
        val songLists = mPlaySongLists
        if (songLists == null) {
            Toast.makeText(BaseActivity.getContext(), R.string.empty_play_list, Toast.LENGTH_SHORT).show()
            return
        }
        val helper = mMusicRadioHelper
        if (helper != null) {
            helper.resetAndRebuild(false)
            return
        }
        currentSongPosition = if (playMode == -1) {
            currentSongPosition
        } else if (currentSongPosition - 1 < 0) {
            songLists.size - 1
        } else {
            currentSongPosition - 1
        }
        playSong()
    }

    /**
     * Releases the player unconditionally, then saves position 0 and the now empty list so a
     * restart restores nothing.
     */
    fun clearPlayList() {
        currentSongPosition = 0
        PlayManager.release()
        if (mPlaySongLists != null) {
            mPlaySongLists!!.clear()
        }
        EventBusUtil.post(PlaySongEvent())
        savePlayPosition()
        saveRecentPlayList()
    }
}
