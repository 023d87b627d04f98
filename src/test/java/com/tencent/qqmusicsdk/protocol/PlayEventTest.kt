package com.tencent.qqmusicsdk.protocol

import org.junit.Assert.assertFalse
import org.junit.Test

class PlayEventTest {

    /** A seek event is not taken for the end of a radio next. */
    @Test
    fun seekEventIsNotRadioNext() {
        assertFalse(PlayEvent(PlayEvent.EVENT_SEEK_CHANGE, null, null).isRadioNextChanged)
    }
}
