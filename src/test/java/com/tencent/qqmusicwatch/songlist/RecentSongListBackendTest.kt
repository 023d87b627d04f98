/*
 * Checks the recent-plays list of a signed-in user against the local backend with the real player
 * service bound. The test reports two plays in a fixed order, opens SongListActivity for recent
 * plays and expects the ids newest first. It then taps the first row and steps the main looper
 * until that song is current. Finally it expects MainActivity to be started with the flag that
 * opens the player.
 */
package com.tencent.qqmusicwatch.songlist

import android.content.Intent
import android.os.Looper
import android.view.View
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
import java.time.Duration

/** Recent plays: the list screen shows a signed-in user's recent songs newest first; a tapped song plays and the player page opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class RecentSongListBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun recentListShowsTheLastPlaysAndATapPlays() {
        System.setProperty("robolectric.bindRealServices", "true") // the player service, as build/start.sh runs it
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        // Recent plays belong to a user, so the reports and the list need a signed-in SDK.
        Backend.signIn()
        // 1002 is reported before 1005, so 1005 is the newest and must come first.
        for (id in listOf(1002L, 1005L)) {
            var reported = false
            OpenApiSDK.getOpenApi().reportRecentPlaySongId(id, 2) { reported = true }
            // Each report waits for its callback before the next starts, so the backend receives
            // them in this order.
            Backend.until(20_000) { reported }
        }
        val app = RuntimeEnvironment.getApplication()
        // "playRecently" selects the recent-plays source for the list screen.
        val intent = Intent(app, SongListActivity::class.java).putExtra("key_type_list", "playRecently").putExtra("key_title", "Recent")
        val activity = Robolectric.buildActivity(SongListActivity::class.java, intent).setup().get()
        val recycler = find(activity.window.decorView)!!
        val list = recycler.adapter as SongListAdapter
        Backend.until(30_000) { list.songs.isNotEmpty() }
        // Newest first: 1005, reported last, then 1002.
        assertEquals(listOf(1005L, 1002L), list.songs.map { it.songId })
        Backend.until(10_000) { recycler.findViewHolderForAdapterPosition(0) != null }
        // The tap should play the first row, which is 1005, as the wait below checks.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The main clock runs on too, for the short delays of the play call.
        Backend.until(30_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); OpenApiSDK.getPlayerApi().getCurrentSongInfo()?.songId == 1005L }
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The extra defaults to false, so only a started intent that sets it passes.
        assertTrue(main.getBooleanExtra("key_goto_player", false))
    }

    /**
     * Depth-first search that returns the first RecyclerView in the view tree, or null if there is
     * none.
     */
    private fun find(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
}
