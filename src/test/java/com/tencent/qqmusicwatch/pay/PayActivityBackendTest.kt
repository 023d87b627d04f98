/*
 * Drives PayActivity through a full order against the test Backend, which is started once for the
 * class and stopped after it. The test makes the app look like a device, waits for the SDK, then
 * clicks through views that it finds by type in the window's decor view tree. Every step polls
 * with Backend.until and a timeout, because the screens fill in only after backend answers arrive.
 */
package com.tencent.qqmusicwatch.pay

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.health.HealthManager
import com.tencent.qqmusicwatch.pay.fragment.ParentAgreeFragmentView
import com.tencent.qqmusicwatch.pay.fragment.PayFragment
import com.tencent.qqmusicwatch.pay.fragment.view.PayItemView
import com.tencent.qqmusicwatch.repo.pay.XTCPayActivity
import com.tencent.qqmusicwatch.repo.pay.XTCPayRepository
import com.tencent.qqmusicwatch.testing.Backend
import org.junit.AfterClass
import org.junit.Assert.assertFalse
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

/** Member centre: past the parents' notice the backend's gears are listed; an ordered gear goes to the payment page, the billing stand-in answers unpaid, and no membership follows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class PayActivityBackendTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()

        /**
         * Searches depth first and returns the first view that is an instance of type, testing the
         * view itself before its children in index order. It returns null when nothing matches,
         * including for any leaf view.
         */
        private fun <T> find(v: View, type: Class<T>): T? = when {
            type.isInstance(v) -> type.cast(v)
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
            else -> null
        }
    }

    @Test
    fun orderedGearGetsTheUnpaidAnswer() {
        Backend.likeADevice()
        Backend.acceptPrivacyAndWaitForSdk()
        val activity = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        // The tree changes as fragments load, so find runs again on each poll until the notice
        // view exists.
        Backend.until(10_000) { find(activity.window.decorView, ParentAgreeFragmentView::class.java) != null }
        find(activity.window.decorView, ParentAgreeFragmentView::class.java)!!.confirmButton.performClick()
        Backend.until(30_000) { find(activity.window.decorView, PayItemView::class.java) != null }
        find(activity.window.decorView, PayItemView::class.java)!!.performClick()
        // HealthManager's in-pay flag is awaited before the queue of started activities is looked
        // at.
        Backend.until(30_000) { HealthManager.getInPayStatus() }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity leaves the intent in the queue so that nextStartedActivity can
        // take it below.
        Backend.until(30_000) { app.peekNextStartedActivity() != null }
        val order = app.nextStartedActivity
        assertEquals(XTCPayActivity::class.java.name, order.component!!.className)
        assertTrue(order.getStringExtra(XTCPayRepository.ORDER_ID_KEY)!!.isNotEmpty())
        // Robolectric does not launch started activities on its own, so the payment page is built
        // from the captured intent.
        val payment = Robolectric.buildActivity(XTCPayActivity::class.java, order).setup().get()
        // The unpaid answer, then the order's status from the backend, then the page closes.
        Backend.until(30_000) { payment.isFinishing }
        // Twenty rounds of idling with 50 ms sleeps, about one second, let the main looper run
        // work posted from other threads after the payment page closes.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // After the unpaid answer, PayActivity still holds PayFragment as its only fragment, and
        // its view model's paySuccess stays false.
        assertTrue(activity.supportFragmentManager.fragments.single() is PayFragment)
        assertFalse(ViewModelProvider(activity)[PayViewModel::class.java].paySuccess)
    }
}
