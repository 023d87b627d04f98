/*
 * Opens SongListActivity for the popular chart against the local backend. It finds the first
 * RecyclerView and waits for its adapter to list the chart's eight song ids in order. Then, with
 * no user signed in, it taps the first row, advancing the main looper in small steps. The test
 * expects LoginActivity to be started rather than playback.
 */
package com.tencent.qqmusicwatch.songlist

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.login.LoginActivity
import com.tencent.qqmusicwatch.testing.Backend
import com.tencent.qqmusicwatch.view.SongListAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Popular songs: the list screen shows the songs of the chart it asks for; a signed-out user's tap sends them to sign in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class PopSongListBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun popListShowsTheChartAndASignedOutTapAsksForSignIn() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        val app = RuntimeEnvironment.getApplication()
        // The key_type_list extra "popMusic" chooses which list the activity loads, and key_title
        // sets its title.
        val intent = Intent(app, SongListActivity::class.java).putExtra("key_type_list", "popMusic").putExtra("key_title", "Popular")
        val activity = Robolectric.buildActivity(SongListActivity::class.java, intent).setup().get()
        // The list's view id is not used; the RecyclerView is found by walking the view tree.
        val recycler = find(activity.window.decorView)!!
        val list = recycler.adapter as SongListAdapter
        Backend.until(30_000) { list.songs.isNotEmpty() }
        // The chart with id 4 in data.json.
        assertEquals(listOf(1023L, 1024L, 1025L, 1026L, 1027L, 1032L, 1033L, 1034L), list.songs.map { it.songId })
        Backend.until(10_000) { recycler.findViewHolderForAdapterPosition(0) != null }
        // No sign-in happened, so this tap is expected to lead to sign-in instead of playing.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The main clock runs on too, for the short delays of the play call.
        Backend.until(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity also removes the intent that peekNextStartedActivity saw above.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if the tree has none.
     */
    private fun find(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
}
