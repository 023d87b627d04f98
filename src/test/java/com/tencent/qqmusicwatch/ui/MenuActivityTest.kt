/*
 * Checks two behaviours of the legacy menu screen built through its full lifecycle. The first
 * clicks the radio button labelled 慢跑 and then the start button, reading the
 * RunningRadioController log tag to see which type was started. The second puts the screen into
 * its selector state by hand and sends a Back press. The activity must stay open and the menu's
 * scroll view must come back.
 */
package com.tencent.qqmusicwatch.ui

import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The legacy menu's running radio: the checked type is the one started; Back closes its selector, not the menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class MenuActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun checkedRunningTypeIsTheOneStarted() {
        Backend.likeADevice()
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val group = activity.findViewById<RadioGroup>(R.id.runningradio_selecter)
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.single { it.text == "慢跑" }.performClick()
        activity.findViewById<android.view.View>(R.id.btn_runningradio_start).performClick()
        // Only messages starting with "startRunning" are kept, so other logging under the tag does
        // not matter; exactly one start is allowed, carrying the value 4.
        assertEquals(listOf("startRunning : 4"), ShadowLog.getLogsForTag("RunningRadioController").map { it.msg }.filter { it.startsWith("startRunning") })
    }

    @Test
    fun backClosesTheRunningSelectorAndKeepsTheMenu() {
        Backend.likeADevice()
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // the selector as the running radio entry shows it to a signed-in user
        activity.findViewById<View>(R.id.runningradio_select_layout).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.menu_scroll_view).visibility = View.GONE
        // A down then an up event, as a real key press delivers them; the test needs the pair
        // handled without finishing the activity.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menu_scroll_view).visibility)
    }
}
