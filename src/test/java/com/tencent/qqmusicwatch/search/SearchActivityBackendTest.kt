package com.tencent.qqmusicwatch.search

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.view.SongListAdapter
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search: a typed keyword, sent with the enter key, lists only the backend's songs that match it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class SearchActivityBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun typedKeywordListsTheMatchingSongs() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val search = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as SearchView
        search.editView.setText("lantern")
        search.editView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val list = (search.songListView.getChildAt(0) as RecyclerView).adapter as SongListAdapter
        Backend.until(30_000) { list.songs.isNotEmpty() }
        assertTrue(list.songs.all { "${it.songName} ${it.singerName} ${it.albumName}".contains("lantern", ignoreCase = true) })
    }
}
