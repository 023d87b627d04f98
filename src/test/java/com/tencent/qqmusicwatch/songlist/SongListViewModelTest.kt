/*
 * Checks that SongListViewModel appends newly arrived songs to the play list after playback has
 * started. The test binds the real player service and wires the view model's use cases by hand. It
 * replaces the private data source, through reflection, with one whose song list is a
 * MutableStateFlow that starts with two songs. playSong runs on an IO coroutine while the test
 * steps the main looper. Once the play list holds the two songs, the flow gets all three, and the
 * test expects the third song to be added.
 */
package com.tencent.qqmusicwatch.songlist

import android.os.Looper
import androidx.paging.PagingState
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qqmusicwatch.usecase.player.AddSongListToEndUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.CleanPlayListUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.PlaySongListUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.songlist.datasources.SongListDataSource
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.repo.repository.PlayerRepository
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Playing from a song list: a longer list that the source sends after playback began adds its new songs to the play list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class SongListViewModelTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun aLongerListAfterPlaybackAddsItsNewSongs() {
        System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        // Playing needs the bound player service to be open first.
        Backend.until(30_000) { QQMusicServiceHelper.isPlayerServiceOpen() }
        // Each song's play URL points at the backend's audio path, built from its mid, for example
        // S001023MID.wav for id 1023.
        val songs = listOf(1023L, 1024L, 1025L).map { SongInfo(songId = it, songMid = "S00${it}MID", songPlayUrlStandard = "${Backend.base}/audio/S00${it}MID.wav") }
        // The flow starts with songs 1023 and 1024, so playback begins from a two-song list.
        val pages = MutableStateFlow(songs.take(2))
        val repository = PlayerRepository()
        // context and the three use cases are assigned here directly, sharing one
        // PlayerRepository.
        val model = SongListViewModel().apply {
            context = RuntimeEnvironment.getApplication()
            playSongList = PlaySongListUseCase(repository)
            cleanPlayList = CleanPlayListUseCase(repository)
            addSongList2End = AddSongListToEndUseCase(repository)
        }
        // Reflection sets the private dataSource field. getSongList hands out the flow, and load
        // returns an empty page, so the song list comes only from the flow.
        SongListViewModel::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.set(model, object : SongListDataSource() {
            override fun getListType() = 0L
            override fun getInitialPage() = 0
            override suspend fun getSongList() = pages
            override suspend fun load(params: LoadParams<String>): LoadResult<String, SongInfo> = LoadResult.Page(listOf(), null, null)
            override fun getRefreshKey(state: PagingState<String, SongInfo>): String? = null
        })
        // playSong runs off the test thread so the test can keep idling the main looper that the
        // SDK answers on.
        val playing = CoroutineScope(Dispatchers.IO).launch { model.playSong(songs[0]) }
        // The main clock runs on too, for the short delays of the play call.
        fun played() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)).let { OpenApiSDK.getPlayerApi().getPlayList().map { it.songId }.sorted() }
        Backend.until(30_000) { played() == listOf(1023L, 1024L) }
        // Emitting the full three-song list is what should make the third song get appended.
        pages.value = songs
        // A timeout is swallowed here so the assertion below reports the actual play list instead
        // of a bare "timed out".
        runCatching { Backend.until(10_000) { played().size == 3 } }
        // The coroutine is cancelled so it does not run on into later tests.
        playing.cancel()
        assertEquals(listOf(1023L, 1024L, 1025L), played())
    }
}
