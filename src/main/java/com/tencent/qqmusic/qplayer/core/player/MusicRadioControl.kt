/*
 * Keeps a radio playlist filled from the shared MusicRadioLoader. playRadio stores the radio id on
 * the loader, then either plays the songs it is given or asks the loader for a first batch. Later
 * batches are requested when the playing song changes or the network connects, which only happens
 * after register has attached the event handler and network listener. Every batch goes through
 * setPlayList, which in radio mode appends only songs not already queued and requests again, up to
 * maxRetries times in a row, when nothing new remains. retryCount and realtimeSongId are shared by
 * all these calls.
 */
package com.tencent.qqmusic.qplayer.core.player

import android.content.Context
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.IMusicLoader
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusiccommon.util.ApnManager

object MusicRadioControl {

    private const val TAG = "MusicRadio@Control"
    val loader = MusicRadioLoader()
    /**
     * Counts requests in a row that produced no new songs; it is reset to 0 after a non-empty
     * batch, so maxRetries bounds only consecutive empty results.
     */
    var retryCount = 0
    /**
     * 0 means no real-time song; playRadio sets it only for item "1.1", and buildProfileTag adds
     * it to the profile tag.
     */
    var realtimeSongId = 0L
    var maxRetries = 3

    enum class Action {
        Append,
        Refresh,
        Replace
    }

    val radioId: String
        get() {
            // Reading radioId has a side effect: if the loader still holds an id but the player
            // has left radio mode, the id is cleared, so later reads return "".
            val radioId = loader.radioId
            if (radioId.isNotEmpty() && MusicPlayerHelper.getInstance().isRadioPlayMode.not()) {
                loader.radioId = ""
                MLog.i(TAG, "already exit the radio")
                return ""
            }
            return radioId
        }

    val loaderState: IMusicLoader.State
        get() = loader.state

    /**
     * 构建 profileTag，包含标准参数和 realtimeSongId（如果有）
     */
    fun buildProfileTag(): String {
        val callback = Global.callback
        val baseProfileTag = callback?.getProfileTag() ?: ""

        // 如果没有 realtimeSongId，直接返回原始 profileTag
        if (realtimeSongId == 0L) {
            return baseProfileTag
        }

        // 解析原始 profileTag 为 JsonObject（或创建新的）
        val jsonObj = GsonUtils.toJsonObject(baseProfileTag) ?: JsonObject()

        // 添加 realtimeSongId
        jsonObj.addProperty("realtimesong", realtimeSongId.toString())

        // 转换回 JSON 字符串
        return GsonUtils.toJsonString(jsonObj)
    }

    fun register(context: Context, callBack: IMusicLoader.Listener? = null) {
        loader.listener = callBack
        ApnManager.registerNetworkListener(netWorkListener)
        MusicPlayerHelper.getInstance().registerEventHandleInterface(eventHandler)
    }

    fun playRadio(
        songs: List<SongInfo>?,
        itemId: String,
        autoPlay: Boolean = false,
        playSongs: (PlayParam) -> Int,
        startOver: ((Pair<SongListItem, List<SongInfo>>?) -> Unit)? = null
    ): Int {
        // itemId=1.1 表示使用 realtimesong 参数
        realtimeSongId = if (itemId == "1.1") {
            songs?.getOrNull(0)?.songId ?: 0L
        } else {
            0L
        }
        // The loader always receives "1" for item "1.1"; for example, itemId "1.1" with a first
        // song id of 42 gives radioId "1" and realtimeSongId 42.
        val actualRadioId = if (itemId == "1.1") "1" else itemId

        loader.radioId = actualRadioId
        var ret = 0
        if (!songs.isNullOrEmpty()) {
            QLog.d(TAG, "[playRadio] playSongs, itemId:$itemId")
            // With songs given, the caller's playSongs starts playback and its result is returned;
            // the loader is not asked for songs.
            ret = playSongs(
                PlayParam(
                    playListType = 5,
                    playMode = 103,
                    startPos = 0,
                    songList = songs,
                    startPlay = autoPlay
                )
            )
        } else {
            QLog.d(TAG, "[playRadio] startOver")
            // With no songs, the loader supplies the first batch, which replaces the playlist
            // through Refresh before startOver is told; ret stays 0 here.
            loader.removeCallback { data: Pair<SongListItem, List<SongInfo>>? ->
                setPlayList(data, Action.Refresh, autoPlay)
                startOver?.invoke(data)
            }
        }
        return ret
    }

    fun unregister() {
        ApnManager.unregisterNetworkListener(netWorkListener)
        MusicPlayerHelper.getInstance().unregisterEventHandleInterface(eventHandler)
    }

    fun setPlayList(
        data: Pair<SongListItem, List<SongInfo>>?,
        action: Action,
        autoPlay: Boolean = true
    ) {
        if (data == null || data.second.isEmpty()) {
            MLog.i(TAG, "[setPlayList] data is Null")
            return
        }
        val playSongList = MusicPlayerHelper.getInstance().getPlaySongList()
        // Only Append in radio mode drops songs whose songId is already in the play list; for
        // example, queue {1,2} with batch {2,3} appends only 3. Refresh uses the batch unchanged.
        val songlist: List<SongInfo> = if (MusicPlayerHelper.getInstance().isRadioPlayMode && action == Action.Append) {
            val noDupSongs = ArrayList<SongInfo>()
            for (item in data.second) {
                var exist = false
                for (songInfo in playSongList) {
                    if (item.songId == songInfo.songId) {
                        MLog.d(TAG, "remove ${item.songId} ${item.songName}")
                        exist = true
                        break
                    }
                }
                if (!exist) {
                    noDupSongs.add(item)
                }
            }
            noDupSongs
        } else {
            data.second
        }
        val newSize = songlist.size
        if (newSize <= 0) {
            // An empty result, such as a batch made only of duplicates, triggers another request;
            // with maxRetries 3, retries run while retryCount is 0, 1 and 2, and the fourth empty
            // result stops.
            if (retryCount < maxRetries) {
                MLog.i(TAG, "[setPlayList] newSize=0,retryGetIndex $retryCount doRequestRadio")
                retryCount++
                doRequestRadio()
            } else {
                MLog.i(TAG, "[setPlayList] retryGetIndex>3 ,Do not retry.")
            }
            return
        }
        when (action) {
            Action.Append -> {
                MusicPlayerHelper.getInstance().addSongToPlaylist(songlist, -1)
            }

            Action.Refresh -> {
                // Replaces the playlist with the batch from index 0; playback starts only when
                // autoPlay is true.
                MusicPlayerHelper.getInstance().playSongs(0L, 5, songlist, 0, 0, 103, false, autoPlay)
            }

            else -> {
                // Do Nothing
            }
        }
        retryCount = 0
        MLog.i(
            TAG,
            "[setPlayList] autoPlay:$autoPlay, $action, $newSize, size:${playSongList.size + newSize}"
        )
    }

    @Throws(NoImplFoundException::class)
    fun stopRadio(): Int {
        val nNow = System.currentTimeMillis()
        loader.destroy()
        // In IPC mode, stopping goes to the player module API and 0 is returned without pausing or
        // clearing the local playlist.
        if (IPCSdkManager.getUseIpc()) {
            Global.getPlayerModuleApi().stop()
            return 0
        }

        // The player is paused, then stopped, and only then is its playlist cleared; stop's result
        // is returned.
        MusicPlayerHelper.getInstance().pause(false)

        val ret = MusicPlayerHelper.getInstance().stop()
        MusicPlayerHelper.getInstance().clearPlayList()

        MLog.i(TAG, "stopRadio end cost:" + (System.currentTimeMillis() - nNow))
        return ret
    }

    fun doRequestRadio() {
        loader.addCallback {
            // Radio mode is checked when the batch is delivered, not when it is requested, so a
            // batch arriving after leaving radio mode is dropped.
            if (!MusicPlayerHelper.getInstance().isRadioPlayMode) {
                MLog.i(TAG, "[doRequestRadio] not radio.. ")
                return@addCallback
            }
            setPlayList(it, Action.Append)
        }
    }

    private fun onPlayerEvent(event: Int, playSong: Any?) {
        when (event) {
            // EVENT_PLAY_SONG_CHANGE
            202 -> {
                val radio = MusicPlayerHelper.getInstance().isRadioPlayMode
                MLog.i(TAG, "EVENT_PLAY_SONG_CHANGE,radio:$radio")
                if (radio) {
                    doRequestRadio()
                }
            }
        }
    }

    private var eventHandler: MusicEventHandleInterface = MusicEventHandleInterface { event, playSong ->
        onPlayerEvent(event, playSong)
    }
    private val netWorkListener =
        object : NetworkChangeInterface {
            // General network changes are ignored; only a new mobile or Wi-Fi connection requests
            // more radio songs.
            override fun onNetworkChanged() {
            }

            override fun onConnectMobile() {
                MLog.i(TAG, "[onConnectMobile]")
                doRequestRadio()
            }

            override fun onConnectWiFi() {
                MLog.i(TAG, "[onConnectWiFi]")
                doRequestRadio()
            }
        }
}
