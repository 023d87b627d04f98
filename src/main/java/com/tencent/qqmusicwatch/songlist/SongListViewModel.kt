/*
 * Chooses a song list data source, keeps a cached copy of its songs and starts playback of a
 * chosen song within that list. initDataSource must run first, because it sets dataSource.
 * playSong then uses the cached songList or collects the source's flow. It starts playback once
 * the target song appears and appends songs from later emissions to the end of the play queue.
 * playSongInList either clears the queue and plays the song or shows a warning toast. songList is
 * shared state that is reset whenever a new source is built.
 */
package com.tencent.qqmusicwatch.songlist

import android.content.Context
import androidx.lifecycle.ViewModel
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qqmusicwatch.usecase.player.AddSongListToEndUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.CleanPlayListUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlaySongListUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.SetPlayListUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.SongListDataSourceFactory
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SongListDataSource
import com.tencent.qqmusicwatch.utils.WarnToastUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@HiltViewModel
class SongListViewModel @Inject constructor() : ViewModel() {

    private val tag: String = "SongListViewModel"

    @ApplicationContext
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var sourceFactory: SongListDataSourceFactory

    @Inject
    lateinit var playSongList: PlaySongListUseCase

    @Inject
    lateinit var addSongList2End: AddSongListToEndUseCase

    @Inject
    lateinit var cleanPlayList: CleanPlayListUseCase

    @Inject
    lateinit var setPlayList: SetPlayListUseCase

    /**
     * Stays null until initDataSource runs; while it is null, playSong has nothing to collect and
     * the list stays empty.
     */
    var dataSource: SongListDataSource? = null
        private set

    var sourceKey: String?=null

    /**
     * Holds the songs from the latest emission of the source; playSong uses it as a cache when it
     * is not empty.
     */
    private var songList: MutableList<SongInfo> = mutableListOf()

    /**
     * The initial ("", "") never matches on the first call, because dataSource is still null then,
     * so a source is always created.
     */
    private var initArgs: Pair<String?, String> = Pair("", "")

    fun initDataSource(sourceKey: String?, initKey: String = ""): SongListDataSource? {
        // Reuse the current data source when the arguments are unchanged
        if (dataSource != null && sourceKey == initArgs.first && initKey == initArgs.second) {
            MLog.f(tag, "${hashCode()} initDataSource same datasource")
            return dataSource
        }
        dataSource = sourceFactory.createDataSource(sourceKey, initKey)
        initArgs = Pair(sourceKey, initKey)
        MLog.f(tag, "${hashCode()} initDataSource ${dataSource?.javaClass?.simpleName} $sourceKey $initKey")
        // Emptying the cache makes the next playSong collect from the new source instead of
        // reusing the old songs.
        songList.clear()
        return dataSource
    }

    suspend fun playSong(
        mSongInfo: SongInfo?,
        screenChange: ((Boolean) -> Unit)? = null
    ) {
        MLog.f(
            tag,
            "${hashCode()} [playSong] song is ${mSongInfo?.songName} ${mSongInfo?.songId} size ${songList.size} ${dataSource?.getInitialPage()} ${dataSource?.getListType()}"
        )
        // A null argument means "play the last song"; when the cache is empty, this stays null
        // until the first emission sets it.
        var mSong = if (mSongInfo != null) {
            mSongInfo
        } else {
            songList.lastOrNull()
        }
        // Collecting suspends until the source's flow completes, so the caller waits through every
        // emission.
        if (songList.isEmpty()) {
            var hasPlay = false
            dataSource?.getSongList()?.collect {
                // Once an earlier emission has started playback, the songs it lacked are new.
                val playedList = if (hasPlay) songList else mutableListOf()
                songList = it.toMutableList()
                if(mSong==null){
                    mSong =  songList.lastOrNull()
                }
                // Playback starts at most once, on the first emission that contains the target
                // song.
                if (songList.contains(mSong) && !hasPlay) {
                    MLog.f(
                        tag,
                        "${hashCode()} [playSong] song is ${mSong?.songName} ${mSong?.songId} late size ${songList.size} canplay: ${mSongInfo?.canPlay()} ${mSongInfo?.unplayableMsg}"
                    )
                    val isScreenChange = playSongInList(
                        mSong,
                        songList,
                        dataSource?.getInitialPage() ?: 0,
                        dataSource?.getListType() ?: 0L
                    )
                    screenChange?.invoke(isScreenChange)
                    hasPlay = true
                }

                // Example: the first emission [A,B] plays A, and the next emission [A,B,C,D]
                // compares against [A,B] and appends [C,D] without clearing the queue.
                if (playedList.isNotEmpty()) {
                    val newSong = mutableListOf<SongInfo>()
                    it.forEach {  tmpsong ->
                        if (!playedList.contains(tmpsong)) {
                            newSong.add(tmpsong)
                        }
                    }
                    MLog.f(tag, "${hashCode()} [addNewSong] ${newSong.size}")
                    if (newSong.isNotEmpty()) {
                        addSongList2End(newSong, false)
                    }
                }
            }
        } else {
            // With a cached list, the song is played straight away and no collection takes place.
            val isScreenChange = playSongInList(
                mSong,
                songList,
                dataSource?.getInitialPage() ?: 0,
                dataSource?.getListType() ?: 0L
            )
            screenChange?.invoke(isScreenChange)
        }
    }

    /**
     * Returns true only when playback started; playSong passes this to screenChange.
     */
    private suspend fun playSongInList(mSong: SongInfo?, songList: List<SongInfo>, pos: Int, source: Long): Boolean {
        if (mSong != null && mSong.canPlay()) {
            // The queue is cleared before the new list is handed over, with a 10 ms pause between
            // the two calls.
            cleanPlayList()
            delay(10)
            playSongList(mSong, songList, pos, source)
            return true
        } else {
            // The toast is shown on the main dispatcher whatever the caller's dispatcher is; mSong
            // may be null here.
            withContext(Dispatchers.Main){
                WarnToastUtil.showWarningToast(context ,mSong)
            }
            return false
        }
    }

}
