/*
 * Bridges the music player service to LiveData streams for a player screen. Construction registers
 * the instance with MusicPlayerHelper as event handler and progress listener, then fills the
 * streams from the player once the service binding is ready and again three seconds later. After
 * that, player events and progress callbacks keep the streams current. Song updates reach
 * songLiveData, whose permanent observer starts album art loading through ImageLoader, and the
 * loader callbacks post the art to albumLiveData. Writes go through postValue, so callbacks may
 * come from any thread; style queries are passed to the injected style repository.
 */
package com.tencent.qqmusic.openapisdk.playerui.repository

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Message
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerModuleApi
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.thread.JobDispatcher
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.playerui.PlayerStyle
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoader
import com.tencent.qqmusic.openapisdk.playerui.loader.ImageLoaderListener
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import kotlinx.coroutines.launch
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.playerui.R

/**
 * Construction adds a permanent LiveData observer, which LiveData allows only on the main thread,
 * so instances must be built there; nothing in this class unregisters from the player.
 */
open class PlayerRepository(
    private val playerStyleRepository: IPlayerStyleRepository = PlayerStyleRepository(),
) : IPlayerRepository, IPlayerAlbumRepository, IProgressChangeListener
, IPlayerStyleRepository {

    companion object {

        private const val TAG = "PlayerRepository"

        /**
         * 注册完歌曲服务监听后，3s后再进行一次手动更新
         */
        private const val PLAY_INIT_DELAY_MS = 3000L

        /**
         * 进度回调的日志打印间隔
         */
        private const val PROGRESS_UPDATE_INTERVAL_MS = 10000
    }
    // Written by the song observer and read by progressChanged to supply a total time when the
    // player reports none.
    var currentSongInfo: SongInfo? = null
    // Set when a load starts; only onDrawableLoaded clears it, and onBitmapLoaded leaves it as is.
    var albumUrl: String? = null
    // Starts at 0, so the first progress callback always logs.
    private var lastProgressUpdateTime = 0L

    // Starts with a null Result rather than a Result holding null; the observer's safe call
    // handles it when it is first dispatched.
    private val songLiveData: MutableLiveData<Result<SongInfo?>> = MutableLiveData(null)
    // Exposed as playMode and filled with the player's playMode.
    private val playStatusLiveData: MutableLiveData<Result<Int>> = MutableLiveData(Result.success(103))
    private val playListLiveData: MutableLiveData<Result<List<SongInfo>>> = MutableLiveData(Result.success(arrayListOf()))
    // Exposed as volume and filled with currentIndex, which is the player's playListType.
    private val playModeLiveData: MutableLiveData<Result<Int>> = MutableLiveData(Result.success(0))
    // Exposed as playStatus and filled with the player's playState.
    private val playStateLiveData: MutableLiveData<Result<Int>> = MutableLiveData(Result.success(0))
    private val loadingStateLiveData: LiveData<Result<Int>> = MutableLiveData(Result.success(0))
    private val playTimeLiveData: MutableLiveData<Result<PlayTimeState>> = MutableLiveData(Result.success(PlayTimeState(0L, 0L)))
    // Calls the open defaultAlbumDrawable getter while this constructor runs, so a subclass
    // override runs before the subclass's own fields are initialized.
    private val albumLiveData = MutableLiveData(Result.success(defaultAlbumDrawable))
    // Pairs a speed with a time; -1 marks that no time has been reported yet.
    private val speedLiveData = MutableLiveData(Result.success(Pair(1.0f, -1L)))
    // Exposed as duration; filled only by position events.
    private val positionLiveData = MutableLiveData(Result.success(-1L))

    // Each song update either starts an album load or resets the art. A failure Result, such as
    // the one initPlayInfo posts when no song is playing, yields null here and also clears
    // currentSongInfo.
    private val playSongAlbumObserver = Observer<Result<SongInfo?>> {
        val song = it?.getOrNull()
        val albumUrl = song?.albumUrl
        currentSongInfo = song
        if (song != null && !TextUtils.isEmpty(albumUrl)) {
            loadAlbum(song)
            MLog.d(TAG, "playSongAlbumObserver, loadAlbum ${song.songId}")
        } else {
            albumLiveData.postValue(Result.success(defaultAlbumDrawable))
        }
    }

    private val imageLoaderListener = object : ImageLoaderListener {
        override fun onLoadingStarted(s: String?, view: View?) {
            // Do nothing
        }

        // A null drawable shows the default art. currentSongInfo is kept, so later progress
        // callbacks without a total fall back to the song's duration.
        override fun onDrawableLoaded(s: String?, view: View?, drawable: Drawable?) {
            if (drawable == null) {
                albumLiveData.postValue(Result.success(defaultAlbumDrawable))
            } else {
                albumLiveData.postValue(Result.success(drawable))
            }
            // Cleared only after a drawable arrives, so albumUrl stays non-null while a load is
            // pending.
            albumUrl = null
            MLog.d(TAG, "loadAlbum onLoadFailed $drawable")
        }

        override fun onBitmapLoaded(s: String?, view: View?, bitmap: Bitmap?) {
            // A null bitmap posts nothing, so the art shown before stays.
            bitmap?.let {
                albumLiveData.postValue(Result.success(BitmapDrawable(it)))
            }
            MLog.d(TAG, "loadAlbum onResourceReady $bitmap")
        }

    }

    init {
        // Registration comes before the first fetch, so events that arrive during the fetch are
        // not lost.
        MusicPlayerHelper.getInstance().registerEventHandleInterface(this)
        MusicPlayerHelper.getInstance().registerProgressListener(this)
        // 先尝试获取一次歌曲信息
        AppScope.launch {
            // 若播放器进程服务已启动，马上获取一次歌曲信息的状态信息
            if (MusicPlayerHelper.getInstance().isBindingReady) {
                initPlayInfo()
                // The second refresh three seconds later picks up state that was not ready at the
                // first call.
                JobDispatcher.postDelayed({ initPlayInfo() }, PLAY_INIT_DELAY_MS)
            } else {
                // If the service is not bound yet, both refreshes run only once the connection
                // callback fires.
                MusicPlayerHelper.getInstance().registerServiceConnected {
                    MLog.d(TAG, "MusicProcess [onConnected]")
                    initPlayInfo()
                    JobDispatcher.postDelayed({ initPlayInfo() }, PLAY_INIT_DELAY_MS)
                }
            }
        }
        songLiveData.observeForever(playSongAlbumObserver)
    }

    override val playerStyle: PlayerStyle
        get() = playerStyleRepository.playerStyle

    override val playerStyleState: LiveData<PlayerStyle>
        get() = playerStyleRepository.playerStyleState

    // Reads the player's current song on each access; a missing song becomes a failure Result
    // rather than null.
    override var playerCore: Result<SongInfo>
        get() {
            val song = MusicPlayerHelper.getInstance().playSong
            return if (song != null) {
                return Result.success(song)
            } else {
                MLog.d(TAG, "null song!!")
                Result.failure(Exception("null song"))
            }
        }
        set(value) = throw IllegalAccessException("This property can't be changed")

    // Reads the player's next song on each access, with the same failure handling as playerCore.
    override var mediaSession: Result<SongInfo>
        get() {
            val song = MusicPlayerHelper.getInstance().nextSong
            return if (song != null) {
                Result.success(song)
            } else {
                MLog.d(TAG, "null nextSong!!")
                Result.failure(Exception("null nextSong"))
            }
        }
        set(value) = throw IllegalAccessException("This property can't be changed")

    override var albumArt: LiveData<Result<Drawable?>>
        get() = albumLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    override var playlist: LiveData<Result<List<SongInfo>>>
        get() = playListLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    override var duration: LiveData<Result<Long>>
        get() = positionLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    override var volume: LiveData<Result<Int>>
        get() = playModeLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    override var currentSong: LiveData<Result<SongInfo?>>
        get() = songLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    // Not cached; it queries the player's playListType each time.
    override val currentIndex: Int
        get() = MusicPlayerHelper.getInstance().playListType

    // Loaded from resources on each read and may be null; each read returns its own drawable.
    open val defaultAlbumDrawable: Drawable?
        get() = ContextCompat.getDrawable(UtilContext.getContext(), R.drawable.default_album)

    fun initPlayInfo() {
        // When no song is playing this is a failure Result, and it is posted to songLiveData
        // unchanged.
        val player = playerCore
        val tagStart = System.currentTimeMillis()
        var api: PlayerModuleApi? = null
        try {
            // If this lookup throws, the rest of the refresh still runs and only the speed stream
            // is left as it was.
            api = Global.getPlayerModuleApi()
        } catch (e: java.lang.Exception) {
            MLog.w(TAG, e)
        }
        MLog.d(TAG, "[initPlayInfo] $player")
        songLiveData.postValue(player) // 该函数会被调用两次
        playModeLiveData.postValue(Result.success(currentIndex))
        playStatusLiveData.postValue(Result.success(MusicPlayerHelper.getInstance().playMode))
        playStateLiveData.postValue(Result.success(MusicPlayerHelper.getInstance().playState))
        // A null list is posted as an empty list, so observers never see a null list.
        val playingList: List<SongInfo>? = MusicPlayerHelper.getInstance().playSongList
        if (playingList == null) {
            playListLiveData.postValue(Result.success(arrayListOf()))
        } else {
            playListLiveData.postValue(Result.success(playingList))
        }
        val currTime = MusicPlayerHelper.getInstance()?.currentTime
        playTimeLiveData.postValue(Result.success(PlayTimeState(currTime ?: 0L, MusicPlayerHelper.getInstance()?.playDuration ?: 0L)))
        // Posts the API's speed and play time in the same pair shape that speed events produce.
        api?.let {
            speedLiveData.postValue(Result.success(Pair(it.playSpeed, it.currentPlayTime)))
        }
        MLog.d(TAG, "currTime $currTime")
        MLog.d(TAG, "[initPlayInfo] cost  = ${System.currentTimeMillis() - tagStart}")
    }

    override var playStatus: LiveData<Result<Int>>
        get() = playStateLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    // Reads playState directly on each access, without going through playStateLiveData.
    override var player: Result<Int>
        get() = Result.success(MusicPlayerHelper.getInstance().playState)
        set(value) = throw IllegalAccessException("This property can't be changed")

    override val playTime: LiveData<Result<PlayTimeState>>
        get() = playTimeLiveData

    override var playMode: LiveData<Result<Int>>
        get() = playStatusLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    override fun progressChanged(curTime: Long, totalTime: Long, extra1: Long, extra2: Long) {
        val currentTimeMillis = System.currentTimeMillis()
        // Throttles only the log line. With the last log at T, a callback at T+5000 is silent,
        // while one at T+10001 logs and moves the mark.
        val shouldUpdate = currentTimeMillis - lastProgressUpdateTime > PROGRESS_UPDATE_INTERVAL_MS
        // A positive totalTime wins. Otherwise the song's duration() is multiplied by 1000, so 0
        // with a duration of 240 gives 240000; with no current song the result is 0.
        val totalTimeMs = totalTime.takeIf { it > 0 } ?: currentSongInfo?.duration()?.let { it * 1000L } ?: 0L

        if (shouldUpdate) {
            lastProgressUpdateTime = currentTimeMillis
            MLog.d(TAG, "progressChanged $curTime, totalTime $totalTime, duration $totalTimeMs")
        }

        // value holds the last delivered state, not one still pending from postValue; both
        // branches post the new current and total times.
        val currentState = playTimeLiveData.value?.getOrNull()
        if (currentState != null) {
            playTimeLiveData.postValue(Result.success(currentState.copy(curTime, totalTimeMs)))
        } else {
            playTimeLiveData.postValue(Result.success(PlayTimeState(curTime, totalTimeMs)))
        }
    }

    override var progress: LiveData<Result<Pair<Float, Long>>>
        get() = speedLiveData
        set(value) = throw IllegalAccessException("This property can't be changed")

    override fun loadAlbum(song: SongInfo?) {
        val url = song?.albumUrl
        // Returns without posting, so the art already shown stays; the song observer resets art
        // itself when the URL is empty.
        if (url == null) {
            MLog.d(TAG, "loadAlbum albumUrl is null")
            return
        }
        albumUrl = url
        // The result arrives later through imageLoaderListener, which posts to albumLiveData.
        ImageLoader.prefetchImage(url, imageLoaderListener)
    }

    override fun updateMusicPlayEvent(event: Int, arg: Any?) {
        MLog.d(TAG, "updateMusicPlayEvent event = $event, arg: $arg")
        when (event) {
            // API_EVENT_PLAY_STATE_CHANGED
            200 -> {
                // A hard cast: arg must be a non-null Int, or this throws.
                val newState = arg as Int
                MLog.d(TAG, "updateMusicPlayEvent API_EVENT_PLAY_STATE_CHANGED newState $newState")
                playStateLiveData.postValue(Result.success(newState))
            }
            // API_EVENT_PLAY_SONG_CHANGED
            202 -> {
                val song = MusicPlayerHelper.getInstance().playSong
                MLog.d(TAG, "updateMusicPlayEvent API_EVENT_PLAY_SONG_CHANGED ${song?.songName}")
                if (song != null) {
                    songLiveData.postValue(Result.success(song))
                } else {
                    songLiveData.postValue(Result.success(null))
                }
            }
            // API_EVENT_PLAY_LIST_CHANGED
            201 -> {
                val playingList = MusicPlayerHelper.getInstance().playSongList
                // An empty list clears the current song, which through the song observer also
                // resets the album art.
                if (playingList.isEmpty()) {
                    songLiveData.postValue(Result.success(null))
                }
                MLog.d(TAG, "updateMusicPlayEvent API_EVENT_PLAY_LIST_CHANGED ${playingList.size}")
                playListLiveData.postValue(Result.success(playingList))
            }
            // 播放模式变化
            203 -> {
                val mode: Int = MusicPlayerHelper.getInstance().playMode
                playStatusLiveData.postValue(Result.success(mode))
            }
            // 播放位置，参数缺失时取当前播放时间
            206 -> {
                val time = arg as? Long ?: MusicPlayerHelper.getInstance().currentTime
                positionLiveData.postValue(Result.success(time))
            }
            // 播放倍速变化
            218 -> {
                // A hard cast: arg must be a Message. A non-Float obj falls back to speed 1.0, and
                // arg1 is taken as the time.
                val message = arg as Message
                val speed = (message.obj as? Float) ?: 1.0f
                val time = message.arg1.toLong()
                speedLiveData.postValue(Result.success(Pair(speed, time)))
            }
            else -> {
                // Unknown events are logged and change no stream.
                MLog.i(TAG, "ignore unKnow event = $event")
            }
        }
    }
}
