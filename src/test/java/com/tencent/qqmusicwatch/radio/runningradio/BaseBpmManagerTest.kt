/*
 * Checks that BaseBpmManager averages the bpm samples it is given, weighting newer ones more, and
 * passes the result to its callback. Manager overrides the sensor start and stop hooks with empty
 * bodies, so samples arrive only through addBpmData. The callback records each update in a list
 * that the assertions read. JUnit makes a new instance for each test, so the manager and the list
 * start empty every time.
 */
package com.tencent.qqmusicwatch.radio.runningradio

import android.hardware.SensorManager
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseBpmManagerTest {

    /**
     * The empty hooks keep the test away from any SensorManager.
     */
    private class Manager(callback: BpmCallback) : BaseBpmManager(callback) {
        override fun startSensor(manager: SensorManager?) {}
        override fun stopSensor(manager: SensorManager?) {}
    }

    private val updates = ArrayList<Long>()
    private val manager = Manager(object : BpmCallback {
        override fun onBpmUpdate(bpm: Long) { updates.add(bpm) }
        override fun onStart() {}
        override fun onStop() {}
    })

    /**
     * Builds a sample Bundle under the two keys that the test expects addBpmData to read.
     */
    private fun sample(bpm: Long, time: Long) = Bundle().apply {
        putLong("KEY_BPM_VALUE", bpm)
        putLong("KEY_BPM_TIMESTAMP", time)
    }

    @Test
    fun newerSamplesWeighMoreAndReachTheCallback() {
        manager.addBpmData(sample(60, 1000))
        manager.addBpmData(sample(120, 2000))
        // Weights 1 and 2 of 3: 60 / 3 + 120 * 2 / 3 = 100.
        assertEquals(100f, manager.calculateBpm(), 0.01f)
        assertEquals(listOf(100L), updates)
    }

    @Test
    fun aSampleWithoutTimestampIsDroppedAndAnEmptyQueueGivesNoUpdate() {
        // A timestamp of 0 counts as missing, so this sample is dropped and the queue stays empty.
        manager.addBpmData(sample(150, 0))
        assertEquals(0f, manager.calculateBpm(), 0f)
        assertEquals(emptyList<Long>(), updates)
    }
}
