/*
 * Checks re-entrancy of SoLoadStatus callbacks. An error callback registers a new callback while
 * it is itself being notified, and addCallbackIfIdle must accept it. A success callback reads the
 * state during notification, and isLoaded must already be true by then.
 */
package com.tencent.qqmusicsdk.load_so

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SoLoadStatusTest {

    /** A success callback sees the library loaded, and a failed load can be retried from its error callback. */
    @Test
    fun callbacksSeeTheNewStateAndMayQueueAgain() {
        val status = SoLoadStatus()
        var loadedInCallback = false
        var retried = false
        status.addCallbackIfIdle(object : SimpleSoLoadCallback() {
            override fun onLoadError(soName: String?, errCode: Int, errMsg: String?) {
                retried = status.addCallbackIfIdle(object : SimpleSoLoadCallback() {
                    override fun onLoadSuccess(soName: String?, cost: Int) {
                        loadedInCallback = status.isLoaded()
                    }
                })
            }
        })
        // After this the first callback has run and queued the second one.
        status.notifyError("a", 1, "download failed")
        assertTrue(retried)
        status.notifySuccess("a", 0)
        assertTrue(loadedInCallback)
        // The state holder must end at STATE_LOADED after the success notification.
        assertEquals(SoLoadStatus.STATE_LOADED, status.state.get())
    }
}
