/*
 * Drives the legacy chart screen against a test backend that is started once for the whole class.
 * The test sets up device state and builds the activity through its full lifecycle. It then
 * searches the window for the first RecyclerView and polls that list's adapter until it holds
 * items.
 */
package com.tencent.qqmusicwatch.ui

import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The legacy chart screen: its XML request fails over WNS (not installed), goes again over HTTP, and lists the chart. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class LegacyChartBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun topListShowsTheChartAfterTheWnsFailure() {
        Backend.likeADevice()
        val activity = Robolectric.buildActivity(TopSongActivity::class.java).setup().get()
        val list = find(activity.window.decorView)!!
        // The chart with id 26 in data.json.
        Backend.until(60_000) { list.adapter!!.itemCount > 0 }
        // The poll only waits for a non-empty list, so this check is what pins the loaded chart to
        // exactly seven entries.
        assertEquals(7, list.adapter!!.itemCount)
    }

    /**
     * Depth-first search over children in index order, returning the first RecyclerView met; a
     * tree without one yields null, so the `!!` at the call fails the test at once.
     */
    private fun find(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
}
