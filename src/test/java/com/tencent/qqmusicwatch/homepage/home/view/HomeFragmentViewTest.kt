/*
 * Builds a HomeFragmentView and, after refreshViews, checks it holds two children, the second a
 * ScrollView with one child.
 */
package com.tencent.qqmusicwatch.homepage.home.view

import com.tencent.qqmusicwatch.MusicApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class HomeFragmentViewTest {
    @Test
    fun refreshViewsAgainKeepsTheTimeAndTheScrollingList() {
        val view = HomeFragmentView(RuntimeEnvironment.getApplication())
        view.refreshViews()
        assertEquals(2, view.childCount)
        // A ScrollView accepts only one direct child, so the scrolling content sits inside that
        // single child.
        assertEquals(1, (view.getChildAt(1) as android.widget.ScrollView).childCount)
    }
}
