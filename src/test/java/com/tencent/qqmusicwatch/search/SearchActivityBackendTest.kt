/*
 * Drives SearchActivity against the local backend. It types a keyword into the search view and
 * submits it with the enter key. It waits for the adapter to fill and checks that every result
 * mentions the keyword. It then taps the first row and waits until that song is in the SDK play
 * list. Finally it expects MainActivity to have been started with the flag that opens the player.
 */
package com.tencent.qqmusicwatch.search

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.homepage.MainActivity
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.view.SongListAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Search: a typed keyword, sent with the enter key, lists only the backend's songs that match it; a tapped result goes to the play list and the player page opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class SearchActivityBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun typedKeywordListsTheMatchingSongsAndATapPlaysOne() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // The first child of the content view is the SearchView, and the rest of the test reaches
        // its edit box and list through it.
        val search = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as SearchView
        search.editView.setText("lantern")
        // The search runs on the enter key, not on text change, so setText alone starts nothing.
        search.editView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // The song list view holds the RecyclerView as its first child, and its adapter exposes
        // the loaded songs.
        val list = (search.songListView.getChildAt(0) as RecyclerView).adapter as SongListAdapter
        Backend.until(30_000) { list.songs.isNotEmpty() }
        // The match can be in the song, singer or album name, ignoring case, for example a singer
        // named "Lantern".
        assertTrue(list.songs.all { "${it.songName} ${it.singerName} ${it.albumName}".contains("lantern", ignoreCase = true) })
        val recycler = search.songListView.getChildAt(0) as RecyclerView
        // A view holder for row 0 exists only after layout, so the click waits for it.
        Backend.until(10_000) { recycler.findViewHolderForAdapterPosition(0) != null }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap adds the song to the play list asynchronously, so the test polls the SDK for its
        // id.
        Backend.until(30_000) { OpenApiSDK.getPlayerApi().getPlayList().any { it.songId == list.songs[0].songId } }
        val main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The player page opens only if the key_goto_player extra is true, which defaults to
        // false.
        assertTrue(main.getBooleanExtra("key_goto_player", false))
    }
}
