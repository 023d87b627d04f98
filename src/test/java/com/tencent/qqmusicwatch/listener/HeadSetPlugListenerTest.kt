/*
 * Counts the application's receivers for the Bluetooth state-change and ACL-disconnect actions
 * before and after registerHeadsetReceiver, and expects exactly one more for each. A second case
 * registers the listener, sends a headset-plug broadcast with state 1 and drains the main looper,
 * and requires the whole delivery to finish within one second of wall time.
 */
package com.tencent.qqmusicwatch.listener

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HeadSetPlugListenerTest {
    /** Bluetooth switched off or a Bluetooth device gone: both reach the receiver, whose branches pause playback. */
    @Test
    fun receiverGetsBluetoothOffAndDisconnect() {
        val app = RuntimeEnvironment.getApplication()
        val actions = listOf(BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothDevice.ACTION_ACL_DISCONNECTED)
        // The counts are taken before registering so that receivers already present cancel out;
        // only the rise of one per action is checked.
        val before = actions.map { shadowOf(app).getReceiversForIntent(Intent(it)).size }
        HeadSetPlugListener(app).registerHeadsetReceiver()
        val after = actions.map { shadowOf(app).getReceiversForIntent(Intent(it)).size }
        assertEquals(before.map { it + 1 }, after)
    }

    @Test
    fun plugInDoesNotBlockTheMainThread() {
        val app = RuntimeEnvironment.getApplication()
        // The shared helper instance is created before the broadcast, so the receiver's work runs
        // with it already in place.
        MediaSessionHelper.getInstance(app)
        HeadSetPlugListener(app).registerHeadsetReceiver()
        val start = System.nanoTime()
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        // idle() runs the queued broadcast delivery on the main looper, so the measured time
        // includes the receiver's own work.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(System.nanoTime() - start < 1_000_000_000L)
    }
}
