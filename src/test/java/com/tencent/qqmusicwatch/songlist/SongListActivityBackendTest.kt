/*
 * Opens SongListActivity for the kids category against the local backend and checks that its list
 * fills with ten songs. A generic depth-first search finds the RecyclerView whose adapter holds
 * the loaded songs.
 */
package com.tencent.qqmusicwatch.songlist

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqmusicwatch.MusicApplication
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
import org.robolectric.annotation.Config

/** Song list: the home page's kids shelf (its schema's extras) lists the ten songs of that category, through the pager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class SongListActivityBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()

        /**
         * Returns the first view of the given type in depth-first order, or null if none matches;
         * type.cast keeps the result typed.
         */
        private fun <T> find(v: View, type: Class<T>): T? = when {
            type.isInstance(v) -> type.cast(v)
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
            else -> null
        }
    }

    @Test
    fun kidsShelfListsItsCategory() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        // "childMusic" with content_id "3200" are the extras that choose the category this test
        // expects.
        val intent = Intent(RuntimeEnvironment.getApplication(), SongListActivity::class.java)
            .putExtra("key_type_list", "childMusic").putExtra("key_title", "Kids").putExtra("content_id", "3200")
        val activity = Robolectric.buildActivity(SongListActivity::class.java, intent).setup().get()
        val list = find(activity.window.decorView, RecyclerView::class.java)!!.adapter as SongListAdapter
        Backend.until(30_000) { list.songs.isNotEmpty() }
        // The list waits only until it is non-empty, so ten checks that the whole category
        // arrived.
        assertEquals(10, list.songs.size)
    }
}
