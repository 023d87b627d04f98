/*
 * Checks ValidValueDelegate: a value the validator rejects, or an initializer that throws, yields
 * the default, and the initializer is asked again until a value is accepted.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import org.junit.Assert.assertEquals
import org.junit.Test

class ValidValueDelegateTest {
    private var calls = 0
    private var next = ""

    private val value by ValidValueDelegate("default", { it.isNotEmpty() }) { calls++; next }
    private val failing by ValidValueDelegate("default", null) { error("no value") }

    @Test
    fun rejectedValueGivesDefaultAndIsAskedAgainUntilAccepted() {
        assertEquals("default", value)
        next = "id"
        assertEquals("id", value)
        next = "other"
        assertEquals("id", value)
        // Trace: the empty string is rejected (call 1) and "id" is accepted (call 2); after that
        // the stored "id" is returned with no third call.
        assertEquals(2, calls)
    }

    @Test
    fun failingInitializerGivesDefault() {
        assertEquals("default", failing)
    }
}
