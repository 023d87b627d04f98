package com.tencent.qqmusicwatch.event

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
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
