/*
 * Checks that EventBusUtil calls onEventMainThread only for a PlaySongEvent, once although the
 * subscriber registered twice, and not after unregister.
 */
package com.tencent.qqmusicwatch.event

import org.junit.Assert.assertEquals
import org.junit.Test

class EventBusUtilTest {
    class Subscriber {
        var songs = 0
        fun onEventMainThread(event: PlaySongEvent) { songs++ }
    }

    @Test
    fun deliversByEventTypeUntilUnregistered() {
        val s = Subscriber()
        EventBusUtil.register(s)
        EventBusUtil.register(s)
        EventBusUtil.post(PlaySongEvent())
        EventBusUtil.post(StopSongEvent())
        assertEquals(1, s.songs)
        EventBusUtil.unregister(s)
        EventBusUtil.post(PlaySongEvent())
        assertEquals(1, s.songs)
    }
}
